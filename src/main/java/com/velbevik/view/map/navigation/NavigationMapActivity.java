/*
 * Hosts the routing map layout and turns selection callbacks into dialogs: an item selection opens
 * the NortaRia dialog, and a subject selection opens the add-POI dialog. A back press is taken
 * over and opens FensaRiaActivity.
 */
package com.velbevik.view.map.navigation;

import android.os.Bundle;

import place.AddPoiDialog;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import nortaRia.SubjectSelectListener;

import nortaria.NortaRiaDialog;
import nortaria.SubjectSelectionListener;

public class NavigationMapActivity extends BaseActivity implements SubjectSelectListener, SubjectSelectionListener {

    public static final int DEFAULT_VALUE = 0;


    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        setContentView(R.layout.map_view_routing_activity);
    }

    @Override
    public final void onItemSelected(int event) {
        NortaRiaDialog.showDialog(event, this.getSupportFragmentManager());
    }

    @Override
    public final void onSubjectSelected(int selectCode, int subjectCode, boolean addToPoi) {
        int indexPlace = -1;
        boolean isHomePOI = false;
        int subjectResult = -1;
        // The index and result are passed as -1 and the home flag as false, so the add-POI dialog
        // always starts from these fixed values; only the two codes come from the caller.
        AddPoiDialog.showAddPoi(indexPlace, selectCode, subjectCode, isHomePOI, subjectResult, this.getSupportFragmentManager());
    }

    @Override
    public final boolean requiredOnPressedButtonOverride() {
        return true;
    }

    @Override
    public final boolean onHandleOnBackPressed() {
        // Opens FensaRiaActivity with the flags true and false. Returning true reports the back
        // press as handled.
        FensaRiaActivity.launch(this, true, false);
        return true;
    }
}
