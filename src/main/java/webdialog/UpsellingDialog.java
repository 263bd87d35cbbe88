/*
 * Web dialog that shows an upselling offer as HTML, with a cancel button and an action button. The
 * current offer comes from the arguments or from saved state and is bound to the buttons and web
 * view once the view exists. Offers kept in upsellingItems let the cancel button move to the first
 * one. While alive, it observes a message feed from the activity's view model and removes that
 * observer when destroyed.
 */
package webdialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;

import jl.GuideUtils;

import app.notification.message.UpsellingData;

import app.messages2.MessageFeedViewModel;
import app.messages2.MessageFeedViewModelFactory;

import app.trip.util.TripUtils;

import app.support.TripHelper;

import app.guide.task.LiveDataObserver;

import util.AppUtils;

import viewmodel.BaseAndroidViewModel;

import java.util.HashMap;
import java.util.Map;

public class UpsellingDialog extends WebViewDialog {
    public TextView actionButton;
    public TextView cancelButton;
    /**
     * The offer shown now; set by bindUpsellingData and cleared by the cancel button.
     */
    public UpsellingData upsellingData;
    public MessageFeedViewModelFactory upsellingViewModel;
    /**
     * HashMap has no defined order, so when several offers are stored, which one counts as first
     * is unspecified.
     */
    public final HashMap upsellingItems = new HashMap<>();
    public final LiveDataObserver upsellingObserver = new LiveDataObserver(this, 25);

    public final UpsellingData getFirstUpsellingData() {
        HashMap items = this.upsellingItems;
        if (items == null || items.isEmpty()) {
            // An empty map gives null, which callers treat as no offer.
            return null;
        }
        return (UpsellingData) ((Map.Entry) items.entrySet().iterator().next()).getValue();
    }

    public final void bindUpsellingData(UpsellingData upsellingData) {
        // Needs the buttons found in onViewCreated; a null offer only clears this field.
        this.upsellingData = upsellingData;
        if (upsellingData != null) {
            String cancelBtnText = upsellingData.getCancel_button_text();
            // Blank texts fall back to the Cancel and OK strings.
            if (AppUtils.isBlank(cancelBtnText)) {
                this.cancelButton.setText(R.string.Cancel);
            } else {
                this.cancelButton.setText(cancelBtnText);
            }
            String proceedBtnText = upsellingData.getAction_button_text();
            if (AppUtils.isBlank(proceedBtnText)) {
                this.actionButton.setText(R.string.OK);
            } else {
                this.actionButton.setText(proceedBtnText);
            }
            loadUrl(upsellingData.getOffer_text_html(), "", Boolean.FALSE);
            // The read mark is sent at most once per offer object, because the local flag is set
            // right after.
            if (!upsellingData.isRead()) {
                GuideUtils.markMessageRead(upsellingData.getDocumentSnapshotId());
                this.upsellingData.setRead(true);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments win; saved state is read only when the arguments hold no offer.
        this.upsellingData = (UpsellingData) TripHelper.getParcelableCompat(getArguments(), "upsellingData", UpsellingData.class);
        if (this.upsellingData == null) {
            this.upsellingData = (UpsellingData) TripHelper.getParcelableCompat(savedInstanceState, "upsellingData", UpsellingData.class);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        BaseAndroidViewModel viewModel = this.upsellingViewModel;
        if (viewModel != null) {
            // The observer was registered with the activity as owner, so it is removed here or it
            // would keep calling this fragment after destruction.
            viewModel.removeObserver(this.upsellingObserver);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UpsellingData upsellingData = this.upsellingData;
        if (upsellingData != null) {
            // Saved state keeps the current offer, so onCreate can restore it when the arguments
            // had none.
            outState.putParcelable("upsellingData", upsellingData);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Inflates the small or normal bottom bar before super.onViewCreated and the button
        // lookups run.
        if (TripUtils.isSmallScreen(view.getContext())) {
            ((ViewStub) view.findViewById(R.id.bottomBarSmallViewStub)).inflate();
        } else {
            ((ViewStub) view.findViewById(R.id.bottomBarNormalViewStub)).inflate();
        }
        super.onViewCreated(view, savedInstanceState);
        this.cancelButton = (TextView) view.findViewById(R.id.cancelBtn);
        this.actionButton = (TextView) view.findViewById(R.id.actionBtn);
        // Binds the restored offer now that the buttons exist.
        if (this.upsellingData != null) {
            bindUpsellingData(this.upsellingData);
        }
        FragmentActivity activity = getActivity();
        MessageFeedViewModelFactory viewModel = (MessageFeedViewModelFactory) TripHelper.getViewModelForActivity(MessageFeedViewModelFactory.class, activity);
        ((MessageFeedViewModel) viewModel.getLiveData(true)).observe(activity, this.upsellingObserver);
        // Kept so onDestroy can remove the observer.
        this.upsellingViewModel = viewModel;
        this.cancelButton.setOnClickListener(new UpsellingClickListener(this, 0));
        this.actionButton.setOnClickListener(new UpsellingClickListener(this, 1));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.web_view_up_selling_fragment;
    }

    @Override
    public final String getWebViewData(Bundle arguments) {
        UpsellingData upsellingData = getFirstUpsellingData();
        // Uses the first stored offer, not the current upsellingData; returns an empty string when
        // none is stored.
        return upsellingData == null ? "" : upsellingData.getOffer_text_html();
    }

    @Override
    public final void applySystemMargin(View contentView) {
        // Passes 1 to DelegatingAdapter, where LandingWebDialog passes 0.
        BaseInAppActivity.setupSystemMargin(contentView, new DelegatingAdapter(this, contentView, 1));
    }
}
