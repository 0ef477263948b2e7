/*
 * open builds and resumes each activity through Robolectric from the intent the previous screen
 * started. print then walks its view tree with collect and prints only text that differs from what
 * was printed last. start polls the current screen until it starts the next one, letting the
 * virtual main looper and real background threads both move on. It stops at MainActivity and reads
 * that screen's engine field by reflection.
 */
package com.sp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sp.base.MainActivity;
import com.sp.cytpw.mi.R;
import com.sp.sdk.activity.AgreeDialogActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Starts the app as a user would, with Robolectric as its host: it presses Agree, then opens each
 * activity that the app asks to start and prints each screen and its text, up to the game screen
 * and the URL that it hands the Egret engine. Not a test: the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * The text printed last for the current screen; open resets it so each new screen prints in
     * full.
     */
    private String shown = "";

    @Test
    public void start() throws Exception {
        Activity screen = open(new Intent().setClass(org.robolectric.RuntimeEnvironment.getApplication(), AgreeDialogActivity.class));
        screen.findViewById(R.id.btn_agree).performClick();
        System.out.println("-> pressed Agree");
        while (!(screen instanceof MainActivity)) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            long end = System.currentTimeMillis() + 60000;
            while (next == null && System.currentTimeMillis() < end) {
                // idleFor advances the main looper's virtual clock by 50 ms so timers and posted
                // callbacks run; the real sleep lets network and other background threads make
                // progress.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
                print(screen);
                next = shadowOf(screen).getNextStartedActivity();
            }
            // Sixty real seconds with no new activity end the run with an error that names the
            // stuck screen.
            if (next == null) {
                throw new AssertionError(screen.getClass().getSimpleName() + " opened nothing");
            }
            screen = open(next);
        }
        EgretNativeAndroid engine = ReflectionHelpers.getField(screen, "nativeAndroid");
        System.out.println("game URL handed to the engine: " + engine.getGameUrl());
        System.out.println("engine preload path: " + engine.config.preloadPath);
    }

    private Activity open(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the intent's class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== screen " + type.getSimpleName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what creation and resume posted, so the first print shows the screen's initial
        // text.
        shadowOf(Looper.getMainLooper()).idle();
        shown = "";
        print(activity);
        return activity;
    }

    private void print(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        if (!text.toString().equals(shown)) {
            shown = text.toString();
            System.out.print(shown);
        }
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each line of a multi-line text gets the same prefix.
            text.append("   | ").append(((TextView) view).getText().toString().replace("\n", "\n   | ")).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
        // ImageView is not a ViewGroup, so the marker stands for one image view, whatever it
        // shows.
        if (view instanceof android.widget.ImageView) {
            text.append("   [image]\n");
        }
    }
}
