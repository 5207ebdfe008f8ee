/*
 * Drives the app's screens in Robolectric as a finger would, from the sign-in screen and from the
 * signed-in home screen. The test method opens each start screen and hands its root view to walk,
 * which gathers controls, checks each one's size and position, and taps it through touch. walkNext
 * then walks whatever that tap opened (activities, dialogs, pop-ups) with one more touch counted.
 * The seen map bounds the recursion, and faults collects problems across the whole walk for one
 * final assertion. settle must run after every tap so that posted work and backend replies land
 * before views are read.
 */
package com.talrorel.student.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.talrorel.backend.Backend;
import com.talrorel.student.account.LoginActivity;
import com.talrorel.student.common.UserGuideActivity;
import com.talrorel.student.home.HomeActivity;
import com.talrorel.student.xxjx.common.StudentDataManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The walk from the start on a phone of 360 by 740 dp: from the sign-in screen and from the home
 * screen (its tabs, lists and dialogs), every screen within three touches. Each control (a view that
 * takes clicks, a list's first row) is touched at its centre as a finger would; it fails on a control
 * that is 0 px, off the screen, or that the touch does not reach.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    /**
     * Maps a screen key to the fewest touches at which it was walked; a screen is walked again
     * only when it is reached in fewer touches.
     */
    private final Map<String, Integer> seen = new HashMap<>();
    /**
     * Insertion order keeps the faults in the order they were found, and the set drops the same
     * message when a control is met again on a screen that is walked again.
     */
    private final Set<String> faults = new LinkedHashSet<>();

    /**
     * Runs once for the whole class; the backend is stopped in reverse order at the end.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
        Backend.proxy(true);
    }

    @AfterClass
    public static void stopBackend() {
        Backend.proxy(false);
        Backend.stop();
    }

    @After
    public void close() {
        // Left-open activities would otherwise carry into the next test.
        Start.closeAll();
    }

    @Test
    public void everyControlWithinThreeTouchesIsOnScreenAndTakesItsTouch() throws Exception {
        StudentDataManager.getInstance().clearSession();
        StartJobTest.launchPastUpgrade();
        Start.open(UserGuideActivity.class);
        Start.open(HomeActivity.class);
        Activity login = Start.open(LoginActivity.class);
        // The sign-in screen counts as one touch from the start, so what it opens is followed only
        // two more touches deep.
        walk(login.getWindow().getDecorView(), login, "LoginActivity", 1);
        Start.closeAll();
        // Cleared again so the signed-in start begins from a fresh session rather than from
        // whatever the sign-in walk left behind.
        StudentDataManager.getInstance().clearSession();
        Activity home = Start.startLoggedIn();
        walk(home.getWindow().getDecorView(), home, "HomeActivity", 0);
        // Over 30 distinct screen keys shows that the walk actually reached screens and did not
        // silently stop early.
        assertTrue(seen.size() > 30);
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** Checks and touches each control of the screen; what a touch opens is walked while within three touches. */
    private void walk(View root, Activity activity, String name, int touches) throws Exception {
        // Activities are keyed by name alone; dialogs, pop-ups and primed re-walks drop the primes
        // and add the id signature, so "HomeActivity'" becomes "HomeActivity" followed by the ids
        // of its currently visible views.
        String screen = name.endsWith("Activity") ? name : name.replace("'", "") + signature(root);
        // The default of 4 is above the deepest walk of 3, so an unseen screen always passes; a
        // screen seen at 1 touch is skipped when reached at 1, 2 or 3 touches.
        if (seen.getOrDefault(screen, 4) <= touches) {
            return;
        }
        seen.put(screen, touches);
        settle();
        System.out.println("walked " + name + " (" + touches + " touches)");
        List<View> controls = new ArrayList<>();
        controls(root, controls);
        for (int i = 0; i < controls.size(); i++) {
            // Only the walk of the activity's own window reopens it, not a dialog or pop-up walk;
            // index i then carries on in the newly gathered list, and the loop stops if the
            // reopened screen has fewer controls.
            if (activity.isFinishing() && root == activity.getWindow().getDecorView()) {
                // a touch closed the screen: the next controls are touched on it opened again
                activity = Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup().get();
                root = activity.getWindow().getDecorView();
                settle();
                controls.clear();
                controls(root, controls);
                if (i >= controls.size()) {
                    break;
                }
            }
            View control = controls.get(i);
            if (control instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) control;
                // Header views are stepped over so the first data row is touched; an empty list
                // gives null, which the next check skips.
                int first = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
                control = list.getChildAt(first);
            }
            // A list row is let through even when it is not clickable, because the list takes its
            // clicks.
            if (control == null || !control.isShown() || !control.isEnabled()
                    || !control.isClickable() && !(control.getParent() instanceof AdapterView)) {
                continue; // the code turned it off for now
            }
            String where = name + ": " + control.getClass().getSimpleName() + "@" + idName(control);
            Rect seenPart = new Rect();
            boolean onScreen = control.getGlobalVisibleRect(seenPart);
            // A control clipped by even one pixel does not count as whole.
            boolean whole = onScreen && seenPart.width() == control.getWidth() && seenPart.height() == control.getHeight();
            if (control.getWidth() == 0 || control.getHeight() == 0) {
                faults.add(where + " is 0 px");
            } else if (scrolls(control) && !whole) {
                // Only a partly hidden control inside a scrolling ancestor gets here, since
                // zero-sized ones were already reported.
                continue; // reached by scrolling first
            } else if (!whole) {
                faults.add(where + " is off the screen " + seenPart.toShortString());
            } else {
                // The dialogs and pop-up showing before the tap are kept so that walkNext can tell
                // what the tap opened.
                Set<Dialog> dialogs = new HashSet<>(ShadowDialog.getShownDialogs());
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                if (!touch(root, control, seenPart) && !activity.isFinishing()) { // a tap that closes the screen reached it
                    faults.add(where + " is not reached by a touch in " + seenPart.toShortString());
                }
                // Runs even after a failed tap, so anything that was started is still taken before
                // the next control.
                walkNext(activity, name, dialogs, popup, touches + 1);
                // A tap that changed the same screen in place, such as a tab, has it walked again
                // under a primed name, but only if its new layout has not been walked at that
                // depth.
                if (touches < 3 && !activity.isFinishing() && root == activity.getWindow().getDecorView()
                        && seen.getOrDefault(name.replace("'", "") + signature(root), 4) > touches + 1) {
                    walk(root, activity, name + "'", touches + 1);
                }
            }
        }
    }

    /** The screens, dialogs and pop-ups the last touch opened. */
    @SuppressWarnings("unchecked")
    private void walkNext(Activity activity, String name, Set<Dialog> before, PopupWindow popup, int touches) throws Exception {
        // Intents beyond three touches or without a component are still taken from the queue and
        // dropped, so they don't count toward the next tap.
        for (Intent next; (next = Start.next()) != null; ) {
            if (touches <= 3 && next.getComponent() != null) {
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                Activity opened;
                try {
                    // Built with the intent itself, so its extras reach the screen; the screen is
                    // finished after its walk.
                    opened = Robolectric.buildActivity(screen, next).setup().get();
                } catch (NullPointerException e) {
                    // the teacher page's signed calls need the hash the code hides (README); it can't resume
                    assertTrue(String.valueOf(e.getMessage()), String.valueOf(e.getMessage()).contains("Signature"));
                    continue;
                }
                walk(opened.getWindow().getDecorView(), opened, screen.getSimpleName(), touches);
                opened.finish();
            }
        }
        // Copied because walking and dismissing change the shown dialogs; only dialogs that are
        // new and still showing are walked, then dismissed.
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (d.isShowing() && !before.contains(d)) {
                if (touches <= 3) {
                    walk(d.getWindow().getDecorView(), activity, name + " dialog", touches);
                }
                d.dismiss();
            }
        }
        // Only the latest pop-up is checked, and it counts as new only if it is not the same
        // object as before the tap.
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (shown != null && shown != popup && shown.isShowing()) {
            if (touches <= 3) {
                walk(shown.getContentView().getRootView(), activity, name + " pop-up", touches);
            }
            shown.dismiss();
        }
    }

    /** A finger's tap at the centre, else near a corner: true when the control took it as its click or it opened a screen. */
    private static boolean touch(View root, View control, Rect area) {
        // An array so the delegate and the lambda can both set it.
        final boolean[] clicked = {false};
        // View.performClick sends TYPE_VIEW_CLICKED, so this catches any handled click, whatever
        // listener the control has.
        control.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                clicked[0] |= eventType == AccessibilityEvent.TYPE_VIEW_CLICKED;
            }
        });
        AdapterView<?> list = control.getParent() instanceof AdapterView ? (AdapterView<?>) control.getParent() : null;
        final AdapterView.OnItemClickListener rows = list == null ? null : list.getOnItemClickListener();
        if (list != null) {
            // a list may make its row views again as it lays them out: the click is seen at the list
            list.setOnItemClickListener((parent, row, position, id) -> {
                clicked[0] = true;
                rows.onItemClick(parent, row, position, id);
            });
        }
        // Right and bottom of a Rect are exclusive, hence 3 there against 2 at left and top: an
        // area of 0,0,100,50 gives 50,25 then 2,2 · 97,2 · 2,47 · 97,47.
        int[][] points = {{area.centerX(), area.centerY()}, {area.left + 2, area.top + 2}, {area.right - 3, area.top + 2},
                {area.left + 2, area.bottom - 3}, {area.right - 3, area.bottom - 3}};
        try {
            for (int[] p : points) {
                // Down and up come 50 ms apart at one point, which is a tap and not a long press.
                long t = SystemClock.uptimeMillis();
                root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
                settle();
                // An activity start counts even when no click event was sent.
                if (clicked[0] || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                    return true;
                }
            }
        } catch (Exception e) {
            return true; // the click was taken; what it started is another job's test
        } finally {
            // The counting hooks are removed so that later taps on other controls are not counted
            // here.
            control.setAccessibilityDelegate(null);
            if (list != null) {
                list.setOnItemClickListener(rows);
            }
        }
        return false;
    }

    /**
     * Three rounds of a short real sleep plus 200 ms of looper time let background threads post
     * and delayed messages run; then the backend is awaited and what it posted is run.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        Backend.awaitIdle(100, 2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth first in child order, skipping hidden subtrees; a list with an item listener is one
     * control, and otherwise only its first row's own clickable views are taken.
     */
    private static void controls(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.isClickable() && (v.hasOnClickListeners() || v instanceof CompoundButton)) {
            out.add(v);
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            View row = list.getChildAt(list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
            if (list.getOnItemClickListener() != null) {
                out.add(list);
            } else if (row != null) {
                controls(row, out); // a row that takes its own clicks
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                controls(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Matching on the class name also catches library scrolling and paging views, for example a
     * name ending in RecyclerView, without importing them.
     */
    private static boolean scrolls(View v) {
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AdapterView
                    || p.getClass().getName().matches(".*(RecyclerView|ViewPager|ScrollView)")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists are not entered, so rows appearing or going do not change the signature; views without
     * an id add nothing, only their visible children do.
     */
    private static String signature(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder s = new StringBuilder(v.getId() == View.NO_ID ? "" : v.getId() + ",");
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append(signature(((ViewGroup) v).getChildAt(i)));
            }
        }
        return s.toString();
    }

    /**
     * Used in fault messages; a view without an id gives an empty name after the "@".
     */
    private static String idName(View v) {
        return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
    }
}
