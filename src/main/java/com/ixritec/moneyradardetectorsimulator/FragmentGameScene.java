/*
 * Runs the game scene, where a ViewSwitcher fades between a radar-colour chooser at child 0 and
 * the radar screen. Picking a colour sets up RadarView, switches to the radar, starts its sweep
 * and asks the activity for an ad. Back returns to the chooser, stops the sweep and zeroes the
 * total. The banknote total on screen is kept in mSum, which the radar's detection callbacks
 * update.
 */
package com.ixritec.moneyradardetectorsimulator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class FragmentGameScene extends SceneControllerActivity.FragmentScene implements View.OnClickListener{

    private AlphaAnimation mChooserOutAnim;
    private AlphaAnimation mChooserInAnim;
    private ViewSwitcher mSwitcher;

    private RadarView mRadar;
    private ImageView mRadarCircle;
    private TextView mBanknoteSum;
    /**
     * Running sum of the banknote values now shown: detecting 5 and 20 gives 25$, and losing the 5
     * then leaves 20$.
     */
    private int mSum;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.layout_game_scene, container, false);
        
		//Навешиваю онклики
		v.findViewById(R.id.but_back).setOnClickListener(this);
        v.findViewById(R.id.choose_radar_red).setOnClickListener(this);
        v.findViewById(R.id.choose_radar_blue).setOnClickListener(this);
        v.findViewById(R.id.choose_radar_green).setOnClickListener(this);

        mRadarCircle = v.findViewById(R.id.radar_circle);

        mRadar = v.findViewById(R.id.radar_view);
        // The listener writes to mBanknoteSum, which is assigned further down, so the listener
        // must not fire before this method ends.
        mRadar.setBanknoteDetectionListener(new RadarView.ObjDetectionListener() {
            @Override
            public void onObjectDetected(int value) {
                mSum += value;
                mBanknoteSum.setText(mSum + "$");
            }

            @Override
            public void onObjectLost(int value) {
                mSum -= value;
                mBanknoteSum.setText(mSum + "$");
            }
        });

        mSwitcher = v.findViewById(R.id.switcher);

        mBanknoteSum = v.findViewById(R.id.banknote_sum);

        mChooserOutAnim = new AlphaAnimation(1f, 0f);
        mChooserInAnim = new AlphaAnimation(0f, 1f);
        mChooserOutAnim.setDuration(250);
        mChooserInAnim.setDuration(250);
        mSwitcher.setOutAnimation(mChooserOutAnim);
        mSwitcher.setInAnimation(mChooserInAnim);



        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_radar_red:
                // The colour constant is the image column RadarView uses for banknotes on its next
                // object update.
                mRadar.setRadarColor(RadarView.RADAR_RED);
                mRadarCircle.setImageResource(R.drawable.radar_red);
                mSwitcher.showNext();
                mRadar.start();
                ((SceneControllerActivity) getActivity()).showAd();
                break;

            case R.id.choose_radar_blue:
                mRadar.setRadarColor(RadarView.RADAR_BLUE);
                mRadarCircle.setImageResource(R.drawable.radar_blue);
                mSwitcher.showNext();
                mRadar.start();
                ((SceneControllerActivity) getActivity()).showAd();
                break;

            case R.id.choose_radar_green:
                mRadar.setRadarColor(RadarView.RADAR_GREEN);
                mRadarCircle.setImageResource(R.drawable.radar_green);
                mSwitcher.showNext();
                mRadar.start();
                ((SceneControllerActivity) getActivity()).showAd();
                break;

            case R.id.but_back:
                // Goes through the activity's back handling instead of switching views here.
                mActivity.onBackPressed();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Child 0 is the chooser; any other child means a radar is showing.
        if (mSwitcher.getDisplayedChild() != 0) {
            mRadar.stop();
            mSwitcher.setDisplayedChild(0);
            // RadarView.stop() zeroes object alpha without calling onObjectLost, so the total is
            // reset here by hand.
            mSum = 0;
            mBanknoteSum.setText(mSum + "$");
            ((SceneControllerActivity) getActivity()).showAd();
            // true reports the back press as handled; false leaves it to the caller.
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the scaled banknote and scanner bitmaps, which the radar cannot draw after this.
        mRadar.recycleBitmaps();
    }
}
