/*
 * Tests the U helpers for layout offsets, screenshots and gallery saving. Before each test, the
 * same clicks and waits as the game tests open a live green radar scene. Screenshot checks probe
 * single pixels and call a pixel green by its channel margins, so they depend on where the radar's
 * green drawing falls.
 */
package com.ixritec.moneyradardetectorsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UTest {

    private SceneControllerActivity activity;
    private View circle;
    private View radar;

    @Before
    public void openGreenRadar() throws Exception {
        activity = Host.<SceneControllerActivity>start().get();
        Host.idle(100);
        activity.findViewById(R.id.but_start).performClick();
        Host.idle(500);
        activity.findViewById(R.id.choose_radar_green).performClick();
        Host.idle(500);
        circle = activity.findViewById(R.id.radar_circle);
        // The circle's parent is the view screenshotted whole and with the circle left out.
        radar = (View) circle.getParent();
    }

    @After
    public void clearAnimations() {
        ValueAnimator.clearAllAnimations();
    }

    private static boolean isGreen(int pixel) {
        // Green must exceed both red and blue by more than 40: (30, 200, 60) counts as green,
        // (120, 140, 130) does not.
        return Color.green(pixel) > Color.red(pixel) + 40 && Color.green(pixel) > Color.blue(pixel) + 40;
    }

    @Test
    public void relativeLeftAndTopSumTheOffsetsUpToTheAncestor() {
        int[] at = new int[2];
        int[] ancestor = new int[2];
        circle.getLocationInWindow(at);
        activity.mSceneFlipper.getLocationInWindow(ancestor);
        // Each offset must equal the difference between the circle's and the flipper's window
        // positions.
        assertEquals(at[0] - ancestor[0], U.layout.getRelativeLeft(circle, R.id.scene_flipper));
        assertEquals(at[1] - ancestor[1], U.layout.getRelativeTop(circle, R.id.scene_flipper));
        // The offset is strictly greater because the sum includes offsets beyond the parent's own
        // top.
        assertTrue(U.layout.getRelativeTop(circle, R.id.scene_flipper) > radar.getTop());
    }

    @Test
    public void viewScreenShotDrawsTheLaidOutViewAtItsSize() {
        Bitmap shot = U.screenshot.takeViewScreenShot(circle);
        assertEquals(circle.getWidth(), shot.getWidth());
        assertEquals(circle.getHeight(), shot.getHeight());
        // The point at half width and a quarter height must fall on the circle's green drawing.
        assertTrue(isGreen(shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 4)));
        assertNull(U.screenshot.takeViewScreenShot(null));
        // A view never laid out has zero size and, like null, gives no bitmap.
        assertNull(U.screenshot.takeViewScreenShot(new View(activity)));
    }

    @Test
    public void screenShotWithoutElementsLeavesThemOutAndDrawsThemAgainAfter() {
        int x = radar.getWidth() / 2;
        int y = radar.getHeight() / 4;
        Integer[] ids = {R.id.radar_circle};
        Bitmap shot = U.screenshot.takeScreenShotWithoutElements(radar, ids);
        assertEquals(radar.getWidth(), shot.getWidth());
        // With the circle left out, the same point is not green.
        assertFalse(isGreen(shot.getPixel(x, y)));
        // The circle must draw again afterwards, which a plain screenshot confirms at the same
        // point.
        assertFalse(circle.willNotDraw());
        assertTrue(isGreen(U.screenshot.takeViewScreenShot(radar).getPixel(x, y)));

        // Asking for half the size scales the picture, so the probed point halves too, to (x/2,
        // y/2).
        Bitmap half = U.screenshot.takeScreenShotWithoutElements(radar, ids, radar.getWidth() / 2, radar.getHeight() / 2);
        assertEquals(radar.getWidth() / 2, half.getWidth());
        assertEquals(radar.getHeight() / 2, half.getHeight());
        assertFalse(isGreen(half.getPixel(x / 2, y / 2)));
        assertFalse(circle.willNotDraw());

        FrameLayout notLaidOut = new FrameLayout(activity);
        View child = new View(activity);
        child.setId(R.id.radar_circle);
        notLaidOut.addView(child);
        // A container never laid out gives null, and the child's drawing must still be restored on
        // that path.
        assertNull(U.screenshot.takeScreenShotWithoutElements(notLaidOut, ids, 10, 10));
        assertFalse(child.willNotDraw());
    }

    @Test
    public void saveImageToGalleryWritesAJpegTellsTheScannerAndSaysOk() throws Exception {
        Bitmap shot = U.screenshot.takeViewScreenShot(circle);
        // app_name names the folder under the public Pictures directory, and the ok string becomes
        // the dialog's message.
        U.gallery.saveImageToGallery(activity, R.string.app_name, android.R.string.ok, shot);

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
        File[] files = folder.listFiles();
        // Exactly one file must be written, named t_ plus digits, and its first two bytes must be
        // the JPEG start-of-image marker FF D8.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("t_\\d+\\.jpg"));
        byte[] jpeg = Files.readAllBytes(files[0].toPath());
        assertEquals(shot.getWidth(), BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The last broadcast must ask the media scanner to scan that file's URI.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(files[0]), scan.getData());

        // The latest alert dialog must be showing, with the ok text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(android.R.string.ok), shadowOf(dialog).getMessage().toString());
    }
}
