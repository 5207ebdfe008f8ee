/*
 * Runs the app from its launcher activity with no input and reports every screen it reaches.
 * start() finds the launcher through the package manager and opens it. It then loops, and each
 * pass moves the main looper's clock forward 100 ms, opens the next activity the app started, and
 * reports any newly showing dialog. Either of those events, or a busy backend, resets a
 * three-second quiet timer, and the run ends when that timer runs out. open() and show() share the
 * counter shown, which numbers the pictures in the order the screens appear.
 */
package com.talrorel.student.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start under Robolectric (run by {@link StartRunner}): the Application made from the
 * manifest, the launcher activity started with the MAIN/LAUNCHER intent, the main looper run so that
 * the program goes on by itself. Each screen (activity or dialog) is printed with its visible texts
 * and saved as a picture under target/start/; it ends when the program waits for the user (no new
 * screen and no request for three seconds).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    private final File dir = new File("target/start");
    /**
     * Count of screens reported so far; show() pre-increments it, so the first picture gets number
     * 01.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first match is used; with no launcher declared, get(0) throws and the run fails
        // before anything opens.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The component is set explicitly because open() loads the activity class from the
        // intent's component name.
        main.setClassName(main.getPackage(), launchers.get(0).activityInfo.name);
        open(main);
        List<Dialog> dialogs = new ArrayList<>();
        long quietSince = System.currentTimeMillis();
        // The loop ends only after 3000 ms of real time pass with no new activity, no new dialog
        // and no busy backend, since each of those resets quietSince.
        while (System.currentTimeMillis() - quietSince < 3000) {
            Thread.sleep(20);
            // idleFor advances the looper's clock by 100 ms, so delayed messages such as splash
            // timers come due while only 20 ms of real time pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Only one started activity is taken per pass; any others stay queued for later
            // passes.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                open(next);
                quietSince = System.currentTimeMillis();
            }
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // getShownDialogs keeps returning dialogs already reported, so the list of seen
                // dialogs keeps each one from being printed twice.
                if (d.isShowing() && !dialogs.contains(d)) {
                    dialogs.add(d);
                    show("dialog", d.getWindow().getDecorView());
                    quietSince = System.currentTimeMillis();
                }
            }
            // A false answer from awaitIdle(0, 0) counts as activity and restarts the quiet
            // period.
            if (!Backend.awaitIdle(0, 0)) {
                quietSince = System.currentTimeMillis();
            }
        }
        System.out.println("== the program waits for the user");
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        // An intent without a component makes getComponent() return null, which throws here.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling runs the work the screen posted during create and resume, so the picture shows
        // its state after that work.
        shadowOf(Looper.getMainLooper()).idle();
        show(screen.getSimpleName(), activity.getWindow().getDecorView());
    }

    private void show(String name, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        System.out.println("== " + name + ": " + String.join(" | ", texts));
        // Before layout the root can measure 0, so 320 by 470 is used instead of an empty bitmap.
        int w = root.getWidth() > 0 ? root.getWidth() : 320;
        int h = root.getHeight() > 0 ? root.getHeight() : 470;
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // For example, the third screen reported, named SplashActivity, is saved as
        // 03-SplashActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shown, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    /**
     * Walks depth first and skips invisible and gone views together with all their children, so
     * hidden texts are left out.
     */
    private static void texts(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
