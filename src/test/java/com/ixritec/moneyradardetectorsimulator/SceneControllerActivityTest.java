/*
 * Robolectric tests of the scene activity: the loading overlay, when each of the two ad networks
 * shows, scene flips, and the lifecycle calls it passes on. The tests read the ad objects' state
 * directly, and reach the interstitial by reflection on mAdLoader. The Wazz ad's daily limit goes
 * through SFun's preferences, which later launches within one test share.
 */
package com.ixritec.moneyradardetectorsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneControllerActivityTest {

    /**
     * The same day length SFun's checkWazzAdShow compares against: a show stored at least this
     * long ago lets the ad show again.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static InterstitialAd interstitial(SceneControllerActivity activity) {
        return ReflectionHelpers.getField(activity.mAdLoader, "mInterstitial");
    }

    @Test
    public void launchShowsLoadingUntilTheInterstitialLoadsThenTheStartScene() throws Exception {
        // launch only builds the controller, so create can run alone and the state before start
        // and resume can be checked.
        ActivityController<SceneControllerActivity> controller = Host.launch();
        SceneControllerActivity activity = controller.create().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(View.INVISIBLE, activity.mSceneFlipper.getVisibility());

        controller.start().resume().visible();
        // The interstitial's load is posted to the main looper. Idling runs it, after which the
        // overlay must be gone and scene 0 shown.
        Host.idle(100);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, activity.mSceneFlipper.getVisibility());
        assertEquals(0, activity.mCurrentSceneIndex);
        assertTrue(activity.findViewById(R.id.but_start).isShown());
    }

    @Test
    public void wazzAdShowsAfterTheRevealAtMostOnceADay() throws Exception {
        // A first launch has no stored show time, so checkWazzAdShow is true and the Wazz ad is
        // ready. By 1.5 s it must have been shown, which clears ready and stores the time.
        SceneControllerActivity first = Host.<SceneControllerActivity>start().get();
        assertTrue(first.wazzAdvertising.isAdReady());
        Host.idle(1500);
        assertFalse(first.wazzAdvertising.isAdReady());
        assertFalse(first.sFun.checkWazzAdShow());

        // A second launch reads the same preferences, where the show time is under a day old.
        assertFalse(Host.<SceneControllerActivity>start().get().wazzAdvertising.isAdReady());

        // A time stored a day ago differs from any later current time by at least DAY, so
        // checkWazzAdShow's >= test holds.
        first.sFun.setVar("wazzad_showtime", String.valueOf(System.currentTimeMillis() - DAY));
        assertTrue(Host.<SceneControllerActivity>start().get().wazzAdvertising.isAdReady());
    }

    @Test
    public void startButtonFlipsToTheGameSceneWhichIsEnabledWhenTheSlideEnds() throws Exception {
        SceneControllerActivity activity = Host.<SceneControllerActivity>start().get();
        Host.idle(100);
        activity.findViewById(R.id.but_start).performClick();
        assertEquals(1, activity.mCurrentSceneIndex);
        assertEquals(1, activity.mSceneFlipper.getDisplayedChild());
        // The game scene stays disabled while the 500 ms slide runs.
        assertFalse(activity.mSceneList[1].isEnabled());
        Host.idle(500);
        assertTrue(activity.mSceneList[1].isEnabled());
        assertTrue(activity.findViewById(R.id.choose_radar_red).isShown());
    }

    @Test
    public void showAdShowsOnEveryThirdCallTheWazzAdBeforeTheInterstitial() throws Exception {
        SceneControllerActivity activity = Host.<SceneControllerActivity>start().get();
        Host.idle(100);
        InterstitialAd interstitial = interstitial(activity);
        // Calls 1, 4 and 7 act. Call 1 finds the Wazz ad ready and shows it. Call 4 finds it used
        // up and shows the interstitial instead. Call 7 finds the Wazz ad reloaded, shows it and
        // leaves the interstitial loaded.
        activity.showAd();
        assertFalse(activity.wazzAdvertising.isAdReady());
        assertTrue(interstitial.isLoaded());
        activity.showAd();
        activity.showAd();
        assertTrue(interstitial.isLoaded());
        activity.showAd();
        assertFalse(interstitial.isLoaded());

        // Lets the interstitial's posted close callback run, after which the loader must have
        // loaded it again, as the final assertion checks.
        Host.idle(100);
        activity.wazzAdvertising.loadAd(true);
        activity.showAd();
        activity.showAd();
        assertTrue(activity.wazzAdvertising.isAdReady());
        activity.showAd();
        assertFalse(activity.wazzAdvertising.isAdReady());
        assertTrue(interstitial.isLoaded());
    }

    @Test
    public void menuKeyIsSwallowed() throws Exception {
        SceneControllerActivity activity = Host.<SceneControllerActivity>start().get();
        // A true return means the activity consumed the key.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
    }

    @Test
    public void showSceneByIndexShowsThatScene() throws Exception {
        SceneControllerActivity activity = Host.<SceneControllerActivity>start().get();
        Host.idle(100);
        activity.showSceneByIndex(1);
        Host.idle(500);
        assertEquals(1, activity.mCurrentSceneIndex);
        assertTrue(activity.findViewById(R.id.choose_radar_green).isShown());
        activity.showSceneByIndex(0);
        Host.idle(500);
        assertTrue(activity.findViewById(R.id.but_start).isShown());
    }

    @Test
    public void showInterstitialDelayedShowsTheLoadedAdAfterTheDelay() throws Exception {
        SceneControllerActivity activity = Host.<SceneControllerActivity>start().get();
        Host.idle(100);
        InterstitialAd interstitial = interstitial(activity);
        // Without the loader's listener a shown ad is not loaded again.
        interstitial.setAdListener(new AdListener());
        // At 1.9 s the ad is still loaded; by 2.1 s it has been shown.
        activity.mAdLoader.showInterstitialDelayed(2000);
        Host.idle(1900);
        assertTrue(interstitial.isLoaded());
        Host.idle(200);
        assertFalse(interstitial.isLoaded());
    }

    @Test
    public void pauseResumeAndDestroyReachTheSceneAndTheBanner() throws Exception {
        ActivityController<SceneControllerActivity> controller = Host.start();
        SceneControllerActivity activity = controller.get();
        AdView banner = activity.findViewById(R.id.down_ad_banner);
        SceneControllerActivity.FragmentScene scene = activity.mSceneList[0];
        assertTrue(scene.isEnabled());
        // The banner's flags record only the last call made on it, so pause and resume are checked
        // in turn.
        controller.pause();
        assertFalse(scene.isEnabled());
        assertTrue(banner.isPaused);
        controller.resume();
        assertTrue(scene.isEnabled());
        assertFalse(banner.isPaused);
        controller.pause().stop().destroy();
        assertTrue(banner.isDestroyed);
    }
}
