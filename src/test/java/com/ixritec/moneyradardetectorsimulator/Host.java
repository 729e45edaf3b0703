package com.ixritec.moneyradardetectorsimulator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewAnimator;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, as Android plays it: starts the launcher activity, draws its window at each
 * frame, lets time pass and presses Back.
 */
public class Host {

    static final Duration FRAME = Duration.ofMillis(16);

    /** The window as the last frame drew it. */
    static Bitmap screen;

    /**
     * Frames come every 16 ms as time passes. Robolectric's default runs each frame at once and
     * moves the clock itself, which never lets the radar's endless animation go idle.
     */
    @SuppressWarnings("unchecked")
    static <A extends Activity> ActivityController<A> launch() throws ClassNotFoundException {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(FRAME);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return (ActivityController<A>) Robolectric.buildActivity(launcher, launch);
    }

    /** Launches the activity, brings it to the front and draws its frames. */
    static <A extends Activity> ActivityController<A> start() throws ClassNotFoundException {
        ActivityController<A> controller = launch();
        drawFrames(controller.setup().get());
        return controller;
    }

    /**
     * Robolectric lays the window out but never draws it. This draws it at each frame onto
     * screen, with the frame's time that views' animations read.
     */
    static void drawFrames(final Activity activity) {
        final View window = activity.getWindow().getDecorView();
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                if (activity.isDestroyed())
                    return;
                Choreographer.getInstance().postFrameCallback(this);
                if (window.getWidth() == 0)
                    return;
                if (screen == null || screen.getWidth() != window.getWidth() || screen.getHeight() != window.getHeight())
                    screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", frameTimeNanos / 1000000);
                screen.eraseColor(0);
                window.draw(new Canvas(screen));
            }
        });
    }

    /** Lets time pass a frame at a time, so that each frame comes when it is due. */
    static void idle(long millis) {
        for (long t = 0; t < millis; t += FRAME.toMillis())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(FRAME.toMillis(), millis - t)));
    }

    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Robolectric's own ViewAnimator shows a child without its in and out animations. This one,
     * named in robolectric.properties, leaves ViewFlipper and ViewSwitcher as Android has them.
     */
    @Implements(ViewAnimator.class)
    public static class AndroidViewAnimator extends ShadowViewGroup {
    }
}
