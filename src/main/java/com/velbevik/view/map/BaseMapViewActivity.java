/*
 * Base for map screens that hold a generic view binding. onCreateValidate runs in a fixed order:
 * the subclass binding is created and set as the content view, the cached flag is delivered to a
 * MultiCallback, and then setupViews runs, so setupViews can rely on viewBinding. The subject and
 * POI preference keys are built from getActivityClass, and a subclass can override it to read
 * another screen's stored values.
 */
package com.velbevik.view.map;

import android.content.Context;
import android.os.Bundle;

import com.velbevik.view.BaseActivity;

import androidx.viewbinding.ViewBinding;

import app.map7.StateListener;

import app.jobs.JobTask;

import app.task.TaskExecutor;

import app.util3.AppSettings;

import app.guide.view.TitleProvider;

import guide.coupon.MultiCallback;

import offline.OfflineRegion;

public abstract class BaseMapViewActivity<VIEW_BINDING extends ViewBinding> extends BaseActivity
        implements TitleProvider {
    /**
     * Set in setupBinding and cleared in onDestroy.
     */
    public VIEW_BINDING viewBinding;

    /** The screen whose stored subject and keys this map shares; by default this activity. */
    public Class getActivityClass() {
        return getClass();
    }

    @Override
    public String getCurrentSubjectKey() {
        // Example: for a subclass class named N, the key is "KY_CURRENT_SUBJECT_" + N + "_" +
        // keySuffix.
        String name = getActivityClass().getName();
        OfflineRegion.getInstance(getApplicationContext()).getClass();
        return "KY_CURRENT_SUBJECT_" + name + "_" + OfflineRegion.keySuffix;
    }

    @Override
    public String getPoiIdKey() {
        // The same pattern with the "id_poi_key_of_br_" prefix, so both keys follow
        // getActivityClass.
        String name = getActivityClass().getName();
        OfflineRegion.getInstance(getApplicationContext()).getClass();
        return "id_poi_key_of_br_" + name + "_" + OfflineRegion.keySuffix;
    }

    @Override
    public void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        setupBinding();
        deliverCached(new MultiCallback(this, 7), getApplicationContext());
        setupViews();
    }

    public void setupBinding() {
        // The cast is unchecked, so a createBinding result of the wrong type only fails where a
        // subclass uses it as VIEW_BINDING.
        viewBinding = (VIEW_BINDING) createBinding();
        setContentView(viewBinding.getRoot());
    }

    public abstract ViewBinding createBinding();

    public abstract void setupViews();

    public abstract void setLoading(boolean loading);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The binding is dropped after the base teardown, so any later access sees null.
        viewBinding = null;
    }

    public void updateLoading(boolean loading) {
        // A screen that is finishing does not get setLoading, so subclasses do not touch views
        // that are closing.
        if (isFinishing()) return;
        setLoading(loading);
    }

    public static void deliverCached(StateListener listener, Context ctx) {
        // When a flag is cached, the listener is called at once on the caller's thread. Otherwise
        // JobTask mode 5 is run on the image thread with the context and the listener.
        Boolean cached = AppSettings.cachedFlag;
        if (cached != null) {
            listener.onStateChanged(cached);
            return;
        }
        TaskExecutor.runOnImageThread(new JobTask(ctx, listener, 5));
    }

}
