/*
 * Fragment for the explorer map screen. It binds the map_explorator_fragment layout by hand, hosts
 * a child map fragment in map_fragment_container, and answers search-info queries with keys built
 * from ExplorerMapActivity's class name. onMapVisibilityChanged adds ExplorerMapFragment2 or
 * MapFragmentFactory under the tag "CURRENT_FRAGMENT_MAP", or shows the one already there.
 * initMapContent starts background work for the top bar and the subject button and registers
 * searchController, which onDestroy releases.
 */
package com.velbevik.view.map.explorer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.tasks2.MultiPurposeTask;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconSubjectTextView;
import com.velbevik.view.component.IconTextView;

import search.SearchResultInfo;

import app.layouts.ExplorerMapFragmentBinding;

import app.ui.action2.MapFragmentBase;

import app.login2.MultiActionClickListener;

import viewmodel2.ViewModelHolder;

import app.dispatch6.DialogItineraryNameBinding;

import app.dispatch7.SwitchObserver;

import app.guide.view.DispatchTask;

import app.map11.ExplorerMapFragment2;

import app.map.ui.MapFragmentFactory;

import app.task.TaskExecutor;

import accessibility.AccessibilityActionArgs;

import offline.OfflineRegion;

import androidx.viewbinding.ViewBindings;

public class ExplorerMapFragment extends MapFragmentBase implements SearchResultInfo {
    @Override
    public final Class getActivityClass() {
        // The base class can build further keys from this, which point at the activity rather than
        // this fragment.
        return ExplorerMapActivity.class;
    }

    @Override
    public final String getCurrentSubjectKey() {
        String name = ExplorerMapActivity.class.getName();
        OfflineRegion.getInstance(getContext()).getClass();
        return "KY_CURRENT_SUBJECT_" + name + "_" + OfflineRegion.keySuffix;
    }

    @Override
    public final String getAddress() {
        // Address, phone and house number are always empty. Only the search query comes from
        // stored data.
        return "";
    }

    @Override
    public final String getSearchQuery() {
        // The query stored under getMessageKey is returned, or "" when nothing is stored.
        return preferences.getString(getMessageKey(), "");
    }

    @Override
    public final String getPhone() {
        return "";
    }

    @Override
    public final String getHouseNumber() {
        return "";
    }

    @Override
    public final String getPoiIdKey() {
        String name = ExplorerMapActivity.class.getName();
        OfflineRegion.getInstance(getContext()).getClass();
        return "id_poi_key_of_br_" + name + "_" + OfflineRegion.keySuffix;
    }

    @Override
    public final String getMessageKey() {
        String name = ExplorerMapActivity.class.getName();
        OfflineRegion.getInstance(getContext()).getClass();
        // E.g. "mess_com.velbevik.view.map.explorer.ExplorerMapActivity_" plus the offline region
        // suffix. All three keys here use ExplorerMapActivity's name, so they are tied to the
        // activity class, not this fragment.
        return "mess_" + name + "_" + OfflineRegion.keySuffix;
    }

    public ExplorerMapFragmentBinding binding;

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_explorator_fragment, container, false);
        // id always names the view currently being checked, so when a lookup fails it names the
        // first missing view for the exception message.
        int id = R.id.cityAreaFragment;
        // cityAreaFragment must exist, but it is not kept in the binding.
        if ((FragmentContainerView) ViewBindings.findChildViewById(view, R.id.cityAreaFragment) != null) {
            id = R.id.displayOptionMapBtn;
            IconTextView displayOptionMapBtn = (IconTextView) ViewBindings.findChildViewById(view, R.id.displayOptionMapBtn);
            if (displayOptionMapBtn != null) {
                id = R.id.focusOnAccommodationBtn;
                IconTextView focusOnAccommodationBtn = (IconTextView) ViewBindings.findChildViewById(view,
                        R.id.focusOnAccommodationBtn);
                if (focusOnAccommodationBtn != null) {
                    id = R.id.map_fragment_container;
                    // map_fragment_container is checked the same way and is not kept, since
                    // onMapVisibilityChanged finds it by id.
                    if ((FrameLayout) ViewBindings.findChildViewById(view, R.id.map_fragment_container) != null) {
                        id = R.id.metroMapBtn;
                        IconTextView metroMapBtn = (IconTextView) ViewBindings.findChildViewById(view, R.id.metroMapBtn);
                        if (metroMapBtn != null) {
                            id = R.id.searchBtn;
                            IconTextView searchBtn = (IconTextView) ViewBindings.findChildViewById(view, R.id.searchBtn);
                            if (searchBtn != null) {
                                id = R.id.subjectBtn;
                                IconSubjectTextView subjectBtn = (IconSubjectTextView) ViewBindings.findChildViewById(view,
                                        R.id.subjectBtn);
                                if (subjectBtn != null) {
                                    id = R.id.top_bar_layout;
                                    LinearLayout topBarLayout = (LinearLayout) ViewBindings.findChildViewById(view,
                                            R.id.top_bar_layout);
                                    if (topBarLayout != null) {
                                        ConstraintLayout root;
                                        this.binding = new ExplorerMapFragmentBinding(root = (ConstraintLayout) view,
                                                displayOptionMapBtn, focusOnAccommodationBtn, metroMapBtn, searchBtn,
                                                subjectBtn, topBarLayout, 6);
                                        return root;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if searchBtn is missing, id is R.id.searchBtn and the message ends with the
        // full resource name, such as "com.globus.avalon.guides:id/searchBtn".
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The location holder is dropped, and the search registration is released before its field
        // is cleared.
        locationService = null;
        DialogItineraryNameBinding.release(searchController);
        searchController = null;
    }

    public DialogItineraryNameBinding searchController;

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The returned contexts are not used.
        getContext();
        getContext();
    }

    @Override
    public final void onMapVisibilityChanged(boolean isMap) {
        // An existing child under this tag is reused. In that case it is shown whatever isMap is,
        // and no new fragment is created.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        if (fragment == null) {
            if (isMap) {
                Context context = getActivity().getApplicationContext();
                try {
                    // Throws NameNotFoundException when the Google Maps app is not installed.
                    context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
                } catch (PackageManager.NameNotFoundException exception) {
                    // When the app is missing, a message is shown, dismissOrGoBack is called
                    // twice, and no map fragment is added.
                    AccessibilityActionArgs.showMessage(R.string.can_t_find_google_api, getActivity(), 1);
                    this.dismissOrGoBack();
                    this.dismissOrGoBack();
                    fragment = null;
                    return;
                }

                // This branch is reached only when the package lookup succeeded.
                fragment = new ExplorerMapFragment2();
            } else {
                fragment = new MapFragmentFactory();
            }
        }

        if (fragment != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // A reused fragment is shown as it is. Only a new one gets arguments and the tag.
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                // The map reads the centre it is opened on (center_latitude_key, ...) from these.
                fragment.setArguments(getArguments());
                ft.add(R.id.map_fragment_container, fragment, "CURRENT_FRAGMENT_MAP");
            }

            ft.commit();
            // Running the commit now means the next findFragmentByTag already sees this fragment,
            // so a quick second call does not create another map.
            getChildFragmentManager().executePendingTransactions();
        }
    }

    public int selectedIndex = 0;
    public int selectedDirection = 0;

    @Override
    public final void initMapContent() {
        // Applies system margins to the top bar.
        this.applySystemMargins((LinearLayout) this.binding.topBarLayout);
        // DispatchTask mode 2 runs on the disk thread.
        TaskExecutor.runOnDiskThread(new DispatchTask(this, 2));
        ExplorerMapFragmentBinding binding = this.binding;
        Object searchBtn = binding.searchBtn;
        IconTextView subjectBtn = (IconTextView) binding.subjectBtn;
        MultiActionClickListener listener = new MultiActionClickListener(
                this, 22);
        // The subject button and a listener in mode 22 are handed to a MultiPurposeTask, which
        // runs on the fetch thread.
        TaskExecutor.runOnFetchThread(new MultiPurposeTask(this, subjectBtn, listener, false, 11));
        locationService = ViewModelHolder.getInstance(getActivity());
        // The SwitchObserver (mode 13) is registered against the activity, and the returned
        // binding is kept so that onDestroy can release it.
        this.searchController = DialogItineraryNameBinding.register(new SwitchObserver(this, 13), getActivity());
    }

    public ViewModelHolder locationService;

}
