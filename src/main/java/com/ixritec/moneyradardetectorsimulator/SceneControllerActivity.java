/*
 * Hosts a fixed list of fragment scenes inside one ViewFlipper, moves between them with slide
 * animations and decides when to show full-screen ads. onCreate builds the scenes in order as
 * children of the flipper, so flipper child i and mSceneList[i] are meant to be the same scene.
 * Every transition follows one order: disable and hide the current scene, switch the flipper, read
 * the new index back, then notify the new scene. An incoming scene is enabled only when its
 * slide-in animation ends, through the listener that linkSceneAnimation attaches, while pause and
 * resume reuse the same hide, show, enable and appear hooks.
 */
package com.ixritec.moneyradardetectorsimulator;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;

import org.wazzapps.sdk.WazzAdvertising;
import org.wazzapps.sdk.WazzTrackedActivity;

public class SceneControllerActivity extends AppCompatActivity implements WazzTrackedActivity {

    /**
     * Counts calls to showAd, so that only calls made at counts 0, 3, 6 and so on try to show an
     * ad.
     */
    private int countGames;

    /**
     * Set in onDestroy and never cleared, so other code can check whether this activity is gone.
     */
    public boolean isDestroyed;
    public AdmobLoader mAdLoader;

    /**
     * Scenes in the order given to initScenes, indexed the same way as the flipper's children.
     */
    public FragmentScene[] mSceneList;
    public ViewFlipper mSceneFlipper;
    /**
     * Index of the visible scene, starting at 0, the first class passed to initScenes.
     */
    public int mCurrentSceneIndex;
    public SFun sFun;
    /**
     * Animations loaded once and keyed by animation resource id, each instance shared by every
     * scene that uses it.
     */
    protected SparseArray<Animation> mFlipAnims;
    private static final int FLIP_DIRECTION_NEXT = -1;
    private static final int FLIP_DIRECTION_PREV = -2;
    public WazzAdvertising wazzAdvertising;
    public Handler WazzWaitHdl = new Handler();
    /**
     * Checks every 500 ms until an ad is ready, then shows it and stores the current time in
     * milliseconds under "wazzad_showtime"; it reposts itself until then, so the loop stops only
     * when an ad shows or its callbacks are removed.
     */
    public Runnable WazzWaitRun = new Runnable() {
        @Override
        public void run() {
                if(wazzAdvertising.isAdReady()) {
                    wazzAdvertising.showAd();
                    sFun.setVar("wazzad_showtime", String.valueOf(Calendar.getInstance().getTimeInMillis()));
                } else {
                    WazzWaitHdl.postDelayed(WazzWaitRun, 500);
                }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_controller);

        sFun = new SFun(this);
        mSceneFlipper = findViewById(R.id.scene_flipper);

        wazzAdvertising = new WazzAdvertising(this);
        wazzAdvertising.loadAd(sFun.checkWazzAdShow());

        mAdLoader = new AdmobLoader(true).loadAd(this, R.id.down_ad_banner, false);

        // The order of classes fixes the indices: the start scene is 0 and the game scene is 1,
        // and onBackPressed finishes the activity at index 0.
        initScenes(R.id.scene_flipper,
                FragmentStartScene.class,
                FragmentGameScene.class
        );

        initSceneFlipAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right
        );
    }

    /**
     * Creates each class through its public no-argument constructor and adds it under the tag
     * "Scene_" plus its index, all in one transaction committed at the end; a class that fails to
     * construct only prints a stack trace and leaves its slot null.
     */
    private void initScenes(int container, Class... scenes) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        mSceneList = new FragmentScene[scenes.length];
        for (int i = 0; i < scenes.length; i++) {
            try {
                FragmentScene scene = (FragmentScene) scenes[i].getConstructor().newInstance();
                mSceneList[i] = scene;
                trans.add(container, scene, "Scene_" + i);
            }
            catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        trans.commit();
    }

    private void initSceneFlipAnimations(int ...animIds) {
        mFlipAnims = new SparseArray<Animation>();
        for (int i = 0; i < animIds.length; i++) {
            mFlipAnims.append(animIds[i], AnimationUtils.loadAnimation(this, animIds[i]));
        }
    }

    /**
     * flipDirection is one of the two negative FLIP_DIRECTION constants or, for any other value, a
     * scene index; the incoming scene gets the end listener before the flipper gets the animation.
     * With two scenes and index 1 current, FLIP_DIRECTION_NEXT links scene 0.
     */
    public void setSceneFlipInAnim(int animId, int flipDirection) {
        Animation anim = mFlipAnims.get(animId);
        switch (flipDirection) {
            case FLIP_DIRECTION_PREV: {
                mSceneList[getPreviousSceneIndex()].linkSceneAnimation(anim);
                break;
            }
            case FLIP_DIRECTION_NEXT: {
                mSceneList[getNextSceneIndex()].linkSceneAnimation(anim);
                break;
            }
            default: {
                mSceneList[flipDirection].linkSceneAnimation(anim);
                break;
            }
        }
        mSceneFlipper.setInAnimation(anim);
    }

    public void setSceneFlipOutAnim(int animId) {
        mSceneFlipper.setOutAnimation(mFlipAnims.get(animId));
    }
    
    public void showNextScene() {
        setSceneFlipInAnim(R.anim.slide_in_right, FLIP_DIRECTION_NEXT);
        setSceneFlipOutAnim(R.anim.slide_out_left);
        // The outgoing scene is disabled before the switch; the incoming one is enabled later,
        // when its in-animation ends.
        mSceneList[mCurrentSceneIndex].disable();
        mSceneList[mCurrentSceneIndex].onSceneHide(false);
        mSceneFlipper.setDisplayedChild(getNextSceneIndex());
        // The index is read back from the flipper rather than using getNextSceneIndex(), so it
        // always matches the child that is actually displayed.
        mCurrentSceneIndex = mSceneFlipper.getDisplayedChild();
        mSceneList[mCurrentSceneIndex].onSceneShow(false);

        showAd();

        // Cancels any pending WazzWaitRun retry so it cannot show an ad after this scene change.
        WazzWaitHdl.removeCallbacks(WazzWaitRun);
    }
    
    /**
     * Mirror of showNextScene one scene back; from index 0 it wraps to the last scene.
     */
    public void showPreviousScene() {
        setSceneFlipInAnim(R.anim.slide_in_left, FLIP_DIRECTION_PREV);
        setSceneFlipOutAnim(R.anim.slide_out_right);
        mSceneList[mCurrentSceneIndex].disable();
        mSceneList[mCurrentSceneIndex].onSceneHide(false);
        mSceneFlipper.setDisplayedChild(getPreviousSceneIndex());
        mCurrentSceneIndex = mSceneFlipper.getDisplayedChild();
        mSceneList[mCurrentSceneIndex].onSceneShow(false);

        showAd();
    }
    
    /**
     * Jumps straight to sceneIndex, always with the slide-from-left animations, and unlike the
     * next and previous moves it does not call showAd.
     */
    public void showSceneByIndex(int sceneIndex) {
        setSceneFlipInAnim(R.anim.slide_in_left, sceneIndex);
        setSceneFlipOutAnim(R.anim.slide_out_right);
        mSceneList[mCurrentSceneIndex].disable();
        mSceneList[mCurrentSceneIndex].onSceneHide(false);
        mSceneFlipper.setDisplayedChild(sceneIndex);
        mCurrentSceneIndex = mSceneFlipper.getDisplayedChild();
        mSceneList[mCurrentSceneIndex].onSceneShow(false);
    }

    /**
     * Wraps past the end: with two scenes, index 0 gives 1 and index 1 gives 0.
     */
    private int getNextSceneIndex() {
        return (mCurrentSceneIndex != mSceneList.length-1) ? mCurrentSceneIndex+1 : 0;
    }

    /**
     * Wraps below zero: index 0 gives mSceneList.length-1.
     */
    private int getPreviousSceneIndex() {
        return (mCurrentSceneIndex != 0) ? mCurrentSceneIndex-1 : mSceneList.length-1;
    }

    @Override
    public void onPause() {
        super.onPause();
        mSceneList[mCurrentSceneIndex].disable();
        // Passes true so the scene can tell a pause from a scene change.
        mSceneList[mCurrentSceneIndex].onSceneHide(true);
        mAdLoader.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // No flip animation runs on resume, so the scene is enabled and told it appeared here
        // directly rather than by the animation listener.
        mSceneList[mCurrentSceneIndex].onSceneShow(true);
        mSceneList[mCurrentSceneIndex].enable();
        mSceneList[mCurrentSceneIndex].onSceneAppear();

        mAdLoader.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        mAdLoader.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A scene returning true has handled the key itself; otherwise index 0 closes the activity
        // and any other index steps back one scene.
        if (!mSceneList[mCurrentSceneIndex].onBackPressed()) {
            switch (mCurrentSceneIndex) {
                case 0: {
                    finish();
                    break;
                }
                default: {
                    showPreviousScene();
                    break;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public String getActivityName() {
        return "MainActivity";
    }

    /**
     * Shows an ad only when countGames is a multiple of 3, preferring wazzAdvertising and falling
     * back to mAdLoader's interstitial when no ad is ready; the count rises on every call. Calls
     * one to four see counts 0, 1, 2, 3, so the first and fourth show an ad.
     */
    public void showAd() {
        if(countGames % 3 == 0) {
            if(wazzAdvertising.isAdReady()) {
                wazzAdvertising.showAd();
            } else {
                mAdLoader.showInterstitial();
            }
        }
        countGames++;
    }

    /**
     * Base for scenes: keeps an enabled flag that gates touches, holds its host activity while
     * attached, and offers empty hooks the activity calls during scene changes and lifecycle
     * events.
     */
    public static class FragmentScene extends Fragment {

        protected SceneControllerActivity mActivity;
        private boolean isEnabled = false;

        public boolean isEnabled() {
            return isEnabled;
        }

        public void enable() {
            isEnabled = true;
        }

        public void disable() {
            isEnabled = false;
        }

        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The cast means every scene must be attached to a SceneControllerActivity, or it
            // throws ClassCastException.
            mActivity = (SceneControllerActivity) activity;

        }

        public void onViewCreated(final View v, Bundle savedInstanceState) {
            ViewTreeObserver vto = v.getViewTreeObserver();
            // Waits for the first layout that gives the view a non-zero size, then removes itself
            // so onLayoutInflated runs once.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (v.getWidth() > 0 && v.getHeight() > 0) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        else
                            v.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        onLayoutInflated();
                    }
                }
            });

            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The root view consumes touches while the scene is enabled and leaves them
                    // unhandled while it is disabled.
                    return isEnabled;
                }
            });
        }

        public void onDetach() {
            super.onDetach();
            mActivity = null;
        }

        public void onLayoutInflated() {
            
        }

        public void onSceneShow(boolean isResuming) {
            
        }
        
        public void onSceneHide(boolean isPausing) {
            
        }

        public void onSceneAppear() {
            
        }
        
        /**
         * One Animation object is shared across scenes, so the listener is reattached to the
         * incoming scene on every flip.
         */
        public void linkSceneAnimation(Animation anim) {
            anim.setAnimationListener(mInAnimListener);
        }

        public boolean onBackPressed() {
            return false;
        }
        
        private Animation.AnimationListener mInAnimListener = new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the listener keeps this scene from being enabled again when the same
                // animation later plays for another scene.
                animation.setAnimationListener(null);
                enable();
                onSceneAppear();
            }
        };


        public float getDimen(int dimenId) {
            return getResources().getDimension(dimenId);
        }

        public View findViewById(int viewId) {
            return (getView() != null) ? getView().findViewById(viewId) : null;
        }
    }
}
