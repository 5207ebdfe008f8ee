package com.talrorel.student.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.talrorel.student.R;
import com.talrorel.student.common.AppPrefs;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.SplashActivity;
import com.talrorel.student.home.HomeActivity;
import com.talrorel.student.common.widget.dialog.ConfirmDialogFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the start tests share: running the main looper (its clock too, so that the splash's delays
 * and the guide's pages pass), the screens the program starts, and its confirm dialogs.
 */
public class Start {

    /**
     * Static and shared by every test, so closeAll must run after each test, or screens and
     * skipped intents carry over into the next one.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Creates, starts and resumes the screen for the intent. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        opened.add(c);
        return c.setup().get();
    }

    /** Destroys the screens opened (they leave the event bus and stop their timers). */
    public static void closeAll() {
        for (ActivityController<?> c : opened) {
            try {
                // Screens that are already finished or destroyed may throw here; the loop ignores
                // that and goes on with the rest.
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        opened.clear();
        // Clears passed too, so intents skipped in one test never come back from next() in
        // another.
        passed.clear();
    }

    /** Leaves the opened screen for another app and comes back to it. */
    public static void leaveAndComeBack(Activity screen) {
        for (ActivityController<?> c : opened) {
            if (c.get() == screen) {
                // A restart keeps the same instance, unlike recreating the screen.
                c.pause().stop().restart().start().resume();
            }
        }
    }

    /** Runs the main looper 100 ms at a time until the condition holds (at most 15 s of real time). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Each round moves the looper clock 100 ms, so delayed tasks fire; within 15 s at
            // about 20 ms per round, that is up to roughly 750 rounds, or about 75 s of looper
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static final List<Intent> passed = new ArrayList<>();

    /** An activity the program started (and no test opened), or null. */
    public static Intent next() {
        // Intents that open(Class) skipped come first, in the order they were started, before any
        // new ones.
        return passed.isEmpty() ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : passed.remove(0);
    }

    /** Waits for the program to start an activity of that class, and creates, starts and resumes it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(final Class<T> screen) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            // Drains the started intents; those for other screens, and intents with no component,
            // are kept in passed so next() can still return them.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                    return true;
                }
                passed.add(i);
            }
            return false;
        });
        return open(screen, started[0]);
    }

    /** The confirm dialog the screen shows, once it is shown. */
    public static ConfirmDialogFragment dialog(final Activity activity) throws Exception {
        final ConfirmDialogFragment[] shown = new ConfirmDialogFragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getFragmentManager().getFragments()) {
                // Only a dialog fragment whose dialog exists counts as shown; if several match,
                // the last one wins.
                if (f instanceof ConfirmDialogFragment && ((ConfirmDialogFragment) f).getDialog() != null) {
                    shown[0] = (ConfirmDialogFragment) f;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** A start with the stored account of the seed's first student: it logs in by itself. */
    public static HomeActivity startLoggedIn() throws Exception {
        AppPrefs.getInstance().setVersionCode(CommonUtils.getCurrentVersionCode());
        AppPrefs.getInstance().setUserAccount("13800000000");
        AppPrefs.getInstance().setUserPassword("PASSWORD_PLACEHOLDER");
        // The splash shows a confirm dialog and the left button is pressed; after that, the
        // program logs in by itself and starts HomeActivity.
        press(dialog(open(SplashActivity.class, new Intent(Intent.ACTION_MAIN))), false);
        return open(HomeActivity.class);
    }

    /** Hands the result the child screen set to the screen that started it for a result. */
    public static void back(Activity caller, Activity child) {
        // child.getIntent() is the intent the caller started it with, which is what receiveResult
        // matches against the pending request.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the dialog's left (false) or right (true) button. */
    public static void press(ConfirmDialogFragment dialog, boolean right) {
        assertNotNull(dialog.getDialog());
        dialog.getDialog().findViewById(right ? R.id.right_button : R.id.left_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
