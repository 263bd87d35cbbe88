package com.velbevik.view.travel.menu.floating;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.component.ImageViewWithCallBack;

import app.dispatch5.TaltaNixObserver;
import app.dispatch5.TaltaNixViewModel;
import app.dispatch5.TaltaNixViewModelFactory;
import app.guide.TaltaNixState;
import app.image.ImageViewController;
import app.support.TripHelper;
import taltanix.MenuCallback;
import taltanix.MenuItemHolder;
import ui.listadapter.BaseListAdapter;
import ui.viewholder.BaseViewHolder;

/**
 * Trip menu as a full screen: the server-driven list of trip actions (TripAction rows, the same as
 * TaltaNixDialog shows) under a header with the trip's name, dates and client logo. The list comes
 * from TaltaNixViewModel; a trip without actions is downloaded again (TaltaNixObserver).
 */
public class TaltaNixActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;

    public RecyclerView recyclerView;
    public TaltaNixMenuController menuController;
    public TaltaNixHeader locationHelper;
    public BaseListAdapter menuAdapter;
    public TaltaNixViewModelFactory viewModel;
    public TaltaNixObserver stateObserver = new TaltaNixObserver(this, 0);

    @Override
    public final String getScreenName() {
        return "TripMenu";
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        setContentView(R.layout.trip_menu_activity);
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());
        ImageViewController logo = new ImageViewController((ImageViewWithCallBack) findViewById(R.id.logoIV));
        locationHelper = new TaltaNixHeader((TextView) findViewById(R.id.titleTV),
                (TextView) findViewById(R.id.tripDateTV), logo);
        menuController = new TaltaNixMenuController(this);

        recyclerView = findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        menuAdapter = new BaseListAdapter(new MenuCallback(null)) {
            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType, Object extra) {
                View row = TripHelper.inflateViewInGroup(parent, R.layout.more_trip_menu_items_row);
                TaltaNixState state = locationHelper.state;
                return new MenuItemHolder(state != null && state.isReadOnly, row, (MenuCallback) extra);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((BaseViewHolder) holder).bindItem(getItem(position));
            }
        };
        recyclerView.setAdapter(menuAdapter);

        viewModel = TripHelper.getViewModelForActivity(TaltaNixViewModelFactory.class, this);
        ((TaltaNixViewModel) viewModel.getLiveData(false)).observe(this, stateObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView = null;
        menuAdapter = null;
    }
}
