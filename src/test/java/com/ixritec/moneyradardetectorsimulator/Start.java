package com.ixritec.moneyradardetectorsimulator;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, under Robolectric, and plays the user's steps from the "steps"
 * property: a view id name to tap, "back" for the Back key, or "wait:N" to let N seconds pass.
 * The screen is written under target/screens/ once the loading overlay is gone and after each
 * step. It asserts nothing, and the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Activity activity = Host.start().get();
        // The loading overlay goes after 5 s at the latest.
        Host.idle(5000);
        new File("target/screens").mkdirs();
        write(0, "start");
        int n = 0;
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            if (step.isEmpty())
                continue;
            if (step.startsWith("wait:")) {
                Host.idle(1000 * Long.parseLong(step.substring(5)));
            } else {
                if (step.equals("back"))
                    Host.pressBack(activity);
                else
                    activity.findViewById(activity.getResources().getIdentifier(step, "id", activity.getPackageName())).performClick();
                // Lets the scene's slide or fade end.
                Host.idle(1000);
            }
            write(++n, step.replace(':', '-'));
        }
    }

    private static void write(int n, String name) throws IOException {
        File file = new File("target/screens", String.format("%02d-%s.png", n, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            Host.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file);
    }
}
