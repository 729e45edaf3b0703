/*
 * Inflates the first scene's layout and hands a click on its start button to the hosting
 * activity's showNextScene.
 */
package com.ixritec.moneyradardetectorsimulator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The first scene. Its start button flips to the game scene.
 */
public class FragmentStartScene extends SceneControllerActivity.FragmentScene implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves adding the view to the fragment framework; the container only
        // supplies layout parameters.
        View v = inflater.inflate(R.layout.layout_start_scene, container, false);
        v.findViewById(R.id.but_start).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.but_start)
            mActivity.showNextScene();
    }
}
