/*
 * Robolectric tests of the game scene, run on Host's frame-by-frame clock. openChooser launches
 * the app, taps start and waits out the slide. Each test then picks a radar colour and reads
 * RadarView's private fields by reflection: the scanner rotation, the rotating animator, the notes
 * and their bitmaps. The expected sum text is rebuilt from the notes' own state, so the checks
 * follow whatever layout the seeded Random produces.
 */
package com.ixritec.moneyradardetectorsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentGameSceneTest {

    /**
     * Note values indexed by a note's imgI: a visible, detected note with imgI 3 adds 10 to the
     * expected sum.
     */
    private static final int[] VALUES = {1, 2, 5, 10, 20, 50, 100};

    private ActivityController<SceneControllerActivity> controller;
    private SceneControllerActivity activity;
    private RadarView radar;

    /** The running radar's animator outlives the test in nineoldandroids' own lists. */
    @After
    public void clearAnimations() {
        ValueAnimator.clearAllAnimations();
    }

    private void openChooser() throws Exception {
        controller = Host.start();
        activity = controller.get();
        // 100 ms lets the launch's posted callbacks run, so the start scene is up before its
        // button is clicked. The 500 ms after the click lets the slide to the game scene end.
        Host.idle(100);
        activity.findViewById(R.id.but_start).performClick();
        Host.idle(500);
        radar = activity.findViewById(R.id.radar_view);
    }

    private String sum() {
        return ((TextView) activity.findViewById(R.id.banknote_sum)).getText().toString();
    }

    private int scannerRotation() {
        // Fields are read by name, so renaming them in RadarView breaks these tests only when they
        // run.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(radar, "mScanner"), "rotation");
    }

    private boolean radarRunning() {
        return ((ValueAnimator) ReflectionHelpers.getField(radar, "radarRotator")).isRunning();
    }

    @Test
    public void eachColourButtonStartsTheRadarInThatColour() throws Exception {
        openChooser();
        int[][] choices = {
                {R.id.choose_radar_red, RadarView.RADAR_RED, R.drawable.radar_red},
                {R.id.choose_radar_blue, RadarView.RADAR_BLUE, R.drawable.radar_blue},
                {R.id.choose_radar_green, RadarView.RADAR_GREEN, R.drawable.radar_green}};
        ViewSwitcher switcher = activity.findViewById(R.id.switcher);
        for (int[] choice : choices) {
            activity.findViewById(choice[0]).performClick();
            Host.idle(500);
            assertEquals(choice[1], radar.mCurrRadarColor);
            ImageView circle = activity.findViewById(R.id.radar_circle);
            assertEquals(choice[2], shadowOf(circle.getDrawable()).getCreatedFromResId());
            assertEquals(1, switcher.getDisplayedChild());
            assertTrue(radarRunning());
            activity.onBackPressed();
            Host.idle(500);
        }
    }

    @Test
    public void radarTurnsDetectsNotesAndShowsTheSumOfThoseShown() throws Exception {
        openChooser();
        activity.findViewById(R.id.choose_radar_green).performClick();
        final int[] updates = {0};
        // Seeded with 1 so the notes repeat from run to run. It is swapped in right after the
        // click, and the count shows the first draw of notes still goes through it within 100 ms.
        ReflectionHelpers.setField(radar, "mRandom", new Random(1) {
            @Override
            public int nextInt(int bound) {
                // Each refresh of the notes draws how many of them to show.
                if (bound == RadarView.MAX_OBJECT_NUMBER + 1)
                    updates[0]++;
                return super.nextInt(bound);
            }
        });
        Host.idle(100);
        assertEquals("notes are made at the first turn", 1, updates[0]);
        int rotation = scannerRotation();
        Host.idle(1000);
        // One second turns the sweep 90 degrees, within 2, so a turn takes 4 s. Adding 360 before
        // the modulo keeps a wrap past 0 right: from 350 to 80 gives (80 - 350 + 360) % 360 = 90.
        assertEquals(90, (scannerRotation() - rotation + 360) % 360, 2);

        int lastSum = 0;
        boolean fell = false;
        // Sixty half-second steps cover 30 s. Counting from the click, step 20 ends at 0.1 + 1 +
        // 10 = 11.1 s, inside the third 4 s turn. Step 23 ends at 12.6 s, just after the fourth
        // turn begins at 12 s.
        for (int step = 1; step <= 60; step++) {
            Host.idle(500);
            int expected = 0;
            for (Object note : (Object[]) ReflectionHelpers.getField(radar, "mObjects")) {
                boolean visible = ReflectionHelpers.getField(note, "visible");
                boolean detected = ReflectionHelpers.getField(note, "isDetected");
                float angle = ReflectionHelpers.getField(note, "angle");
                if (visible && detected)
                    expected += VALUES[(Integer) ReflectionHelpers.getField(note, "imgI")];
                // A note that is shown but not yet detected must lie ahead of the sweep, at an
                // angle beyond the current rotation.
                if (visible && !detected)
                    assertTrue("the sweep has not reached it yet", angle > scannerRotation());
            }
            assertEquals(expected + "$", sum());
            fell |= expected < lastSum;
            lastSum = expected;
            if (step == 20)
                assertEquals("not at the second or third turn", 1, updates[0]);
            if (step == 23)
                assertEquals("again at the fourth turn", 2, updates[0]);
        }
        assertTrue("notes fade out and leave the sum", fell);
    }

    @Test
    public void backStopsTheRadarThenLeadsToTheStartSceneThenOut() throws Exception {
        openChooser();
        activity.findViewById(R.id.choose_radar_blue).performClick();
        ReflectionHelpers.setField(radar, "mRandom", new Random(1));
        // 4.5 s is more than one 4 s turn, so notes are expected to be detected and the sum to be
        // non-zero.
        Host.idle(4500);
        assertNotEquals("0$", sum());

        activity.findViewById(R.id.but_back).performClick();
        // There is no idle before these checks, so the click itself must stop the animator, return
        // to the chooser and reset the sum.
        assertFalse(radarRunning());
        assertEquals(0, ((ViewSwitcher) activity.findViewById(R.id.switcher)).getDisplayedChild());
        assertEquals("0$", sum());

        // The first Back leaves for the start scene after its 500 ms slide, and the second
        // finishes the activity.
        Host.pressBack(activity);
        Host.idle(500);
        assertEquals(0, activity.mCurrentSceneIndex);
        assertTrue(activity.findViewById(R.id.but_start).isShown());
        assertFalse(activity.isFinishing());

        Host.pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyRecyclesTheRadarBitmaps() throws Exception {
        openChooser();
        activity.findViewById(R.id.choose_radar_red).performClick();
        Host.idle(500);
        Bitmap[][] images = ReflectionHelpers.getField(radar, "mObjImages");
        // Runs the lifecycle in Android's order. The bitmap grid was read beforehand, and every
        // bitmap in it must then be recycled.
        controller.pause().stop().destroy();
        for (Bitmap[] row : images)
            for (Bitmap image : row)
                assertTrue(image.isRecycled());
    }
}
