/*
 * Loads a banner and an interstitial through Google Mobile Ads, and hides the loading overlay once
 * an interstitial loads or five seconds pass. loadAd must run before any other call, because it
 * stores the activity that hideLoad reads. The first hideLoad that finds the overlay also reveals
 * the scene flipper. The lifecycle methods forward to the banner and do nothing when ads were off
 * and no banner was created.
 */
package com.ixritec.moneyradardetectorsimulator;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AdmobLoader {

    private AdView mAdView;
    private InterstitialAd mInterstitial;
    private SceneControllerActivity mActivity;
    /**
     * Read only in loadAd; when false, no ad objects are created and only the five-second overlay
     * timer runs.
     */
    public boolean isAdEnabled;

    /**
     * Cleared by the first successful hideLoad, so the flipper reveal and the delayed post happen
     * once although hideLoad can run several times.
     */
    private boolean startApp = true;

    public AdmobLoader(boolean enable) {
        isAdEnabled = enable;
    }


    /**
     * The context must be a SceneControllerActivity that contains ad_view_id, or the casts fail;
     * returns this so calls can be chained.
     */
    public AdmobLoader loadAd(Context context, int ad_view_id, boolean showAtStart) {
        mActivity = (SceneControllerActivity) context;
        if (isAdEnabled && GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {

            // Cria o interstitial.
            mInterstitial = new InterstitialAd(context);
            mInterstitial.setAdUnitId(context.getString(R.string.ad_banner_id_interstitial));

            // Cria o ad request.
            final AdRequest adRequest = new AdRequest.Builder().build();

            mInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Requests the next interstitial as soon as one is dismissed, so a later
                    // showInterstitial can find one loaded.
                    mInterstitial.loadAd(adRequest);
                }

                @Override
                public void onAdLoaded() {
                    // Also fires after every reload; hiding an overlay that is already hidden
                    // changes nothing.
                    hideLoad();
                }
            });

            mInterstitial.loadAd(adRequest);


            mAdView = ((Activity) context).findViewById(ad_view_id);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Slides the banner up from one own height below its place to its place in 400
                    // ms; fillAfter keeps it at the end position.
                    TranslateAnimation anim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    anim.setDuration(400);
                    anim.setFillAfter(true);
                    mAdView.startAnimation(anim);
                }

                @Override
                public void onAdFailedToLoad(int error) {
                }
            });
            mAdView.loadAd(new AdRequest.Builder().build());
        }
        // Runs whether or not ads are on, so the overlay is hidden after five seconds even if no
        // ad ever loads; the Handler posts to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoad();
            }
        }, 5000);
        
        return this;
    }

    private void hideLoad() {
        View loading = mActivity.findViewById(R.id.loading);
        if (loading != null) {
            loading.setVisibility(View.INVISIBLE);
            // Sits inside the null check, so the one-time reveal waits for a call that actually
            // finds the loading view.
            if (startApp) {
                startApp = false;
                mActivity.findViewById(R.id.scene_flipper).setVisibility(View.VISIBLE);
                if (mActivity.sFun.checkWazzAdShow())
                    mActivity.WazzWaitHdl.postDelayed(mActivity.WazzWaitRun, 1000);
            }
        }
    }




    protected void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();
    }




    public void onResume() {
        if (mAdView != null)
            mAdView.resume();
    }




    public void onPause() {
        if (mAdView != null)
            mAdView.pause();
    }

    public void showInterstitialDelayed(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial();
            }
        }, delay);
    }


    public void showInterstitial() {
        // Does nothing if no interstitial exists or none has loaded yet; the request is not queued
        // for later.
        if (mInterstitial != null && mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
    }
}
