/*
 * Shows a place search dialog whose text field drives a Google Places autocomplete list.
 * showDialog packs the session id, initial text and hint into the arguments, and onCreate reads
 * the session id back. onCreateView inflates the layout into a binding holder. onViewCreated
 * builds a second holder, presenter, that wires the text field, clear button and list adapter
 * together, then fills in hint and text. onDestroy releases the list and adapter through the
 * presenter and drops both holders, so they are usable only between view creation and destruction.
 */
package places;

import android.content.Context;
import android.os.Bundle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.TextChangeListener;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import app.dialog.BaseAlertDialogFragment;
import app.dispatch2.TaggedDelegate;
import autocomplete.PlaceSearchViews;
import app.dispatch6.MultiRoleAdapter;
import app.dispatch6.TaskHolder;
import app.guide.poi.ClickDispatcher;
import app.guide.sync.GuideSyncHelper;
import app.support.TripHelper;
import app.util3.AppUtils;
import autocomplete.PlaceAutocompleteAdapter;
import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import guide.coupon.MultiCallback;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;

public class PlaceSearchDialog extends BaseAlertDialogFragment {
    
    /**
     * Holder from onCreateView: primary is the root LinearLayout, secondary the
     * EditTextFrameLayout, and quaternary the list binding.
     */
    public TaskHolder binding;
    public int sessionId;
    /**
     * Holder from onViewCreated: primary is the binding, secondary the autocomplete adapter,
     * tertiary a TaggedDelegate, and quaternary the text listener.
     */
    public TaskHolder presenter;
    
    /**
     * Nothing is shown unless d_2.h, given the not-connected message and the owner, returns true
     * and a fragment manager is found for the owner.
     */
    public static void showDialog(int sessionId, String text, CharSequence hint, LifecycleOwner fragment) {
        if (d_2.h(R.string.You_are_not_connected_to_the_Internet, fragment)) {
            FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(fragment);
            if (fragmentManager != null) {
                PlaceSearchDialog autoCompleteDialogFragment = new PlaceSearchDialog();
                autoCompleteDialogFragment.setStyle(0, R.style.m_theme_top_none_bottom_none);
                Bundle args = new Bundle();
                // These keys must match the ones read back in onCreate and onViewCreated.
                args.putInt("facebook-session", sessionId);
                args.putString("KEY_C_TEXT", text);
                args.putString("KEY_C_HINT", AppUtils.nonNullOr(hint.toString(), ""));
                autoCompleteDialogFragment.setArguments(args);
                autoCompleteDialogFragment.show(fragmentManager, PlaceSearchDialog.class.toString());
            }
        }
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = TripHelper.getIntOrDefault(getArguments(), "facebook-session");
    }
    
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.auto_complete_place_dialog, viewGroup, false);
        int id = R.id.editTextFL;
        EditTextFrameLayout editTextFrameLayout = (EditTextFrameLayout) ViewBindings.findChildViewById(view, R.id.editTextFL);
        if (editTextFrameLayout != null) {
            id = R.id.googleAttributionIV;
            AppCompatImageView attributionImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.googleAttributionIV);
            if (attributionImageView != null) {
                id = R.id.recyclerViewInc;
                View recyclerViewInc = ViewBindings.findChildViewById(view, R.id.recyclerViewInc);
                if (recyclerViewInc != null) {
                    MultiRoleAdapter recyclerBinding = MultiRoleAdapter.bind(recyclerViewInc);
                    // The root is cast to LinearLayout, so the layout's top element must be one.
                    LinearLayout root = (LinearLayout) view;
                    binding = new TaskHolder(root, editTextFrameLayout, attributionImageView, recyclerBinding, 18);
                    return root;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The list is released first because it is reached through presenter.primary, which is
        // cleared next. After that the adapter is released and every slot is emptied, so the
        // dialog keeps no view references.
        TaskHolder presenter = this.presenter;
        AppUtils.releaseList((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) ((TaskHolder) presenter.primary).quaternary).content);
        presenter.primary = null;
        AppUtils.releaseAdapter((PlaceAutocompleteAdapter) presenter.secondary);
        presenter.secondary = null;
        presenter.tertiary = null;
        presenter.quaternary = null;
        this.presenter.primary = null;
        this.presenter = null;
        binding = null;
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseInAppActivity.setupSystemMargin((EditTextFrameLayout) binding.secondary, new MultiCallback(this, 6));
        TaskHolder binding = this.binding;
        // A new presenter is built each time the view is created. The text listener and the
        // clear-button dispatcher receive it before its slots are filled.
        TaskHolder presenter = new TaskHolder(13);
        presenter.quaternary = new TextChangeListener(presenter, 11);
        presenter.primary = binding;
        Context context = ((LinearLayout) binding.primary).getContext();
        ClickDispatcher cleanClickListener = new ClickDispatcher(presenter, 11);
        ((EditTextFrameLayout) ((TaskHolder) presenter.primary).secondary).setCleanBtnOnClickListener(cleanClickListener);
        StickyListHeadersRecyclerGridView listView = (StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) binding.quaternary).content;
        app.util.AppUtils.setupRecyclerView(listView, false, 1, context);
        // Places is initialized at most once per process, and later dialogs reuse the existing
        // client.
        if (!Places.isInitialized()) {
            // the API key is assembled from three string resources
            Places.initializeWithNewPlacesApiEnabled(context,
                    AppUtils.resolveApiKey(R.string.mga_sk, R.string.mga_em, R.string.mga_ss, context));
        }
        PlaceAutocompleteAdapter adapter = new PlaceAutocompleteAdapter();
        // Each dialog gets a fresh session token, so its autocomplete requests are grouped into
        // one Places session.
        adapter.sessionToken = AutocompleteSessionToken.newInstance();
        adapter.predictions = new ArrayList<>();
        adapter.context = context;
        // StyleSpan(1) is Typeface.BOLD.
        adapter.boldStyle = new StyleSpan(1);
        presenter.secondary = adapter;
        adapter.binding = new PlaceSearchViews(presenter, binding);
        listView.setAdapter(adapter);
        ((EditTextFrameLayout) binding.secondary).addTextListener((TextChangeListener) presenter.quaternary);
        // Assigned here, before the hint and text steps that read it back through this.presenter.
        this.presenter = presenter;
        presenter.tertiary = new TaggedDelegate(this, 26);
        String hint = TripHelper.getStringOrDefault("KEY_C_HINT", "", getArguments());
        ((EditTextFrameLayout) ((TaskHolder) presenter.primary).secondary).setHint(hint);
        TaskHolder currentPresenter = this.presenter;
        String text = TripHelper.getStringOrDefault("KEY_C_TEXT", "", getArguments());
        TaskHolder presenterBinding = (TaskHolder) currentPresenter.primary;
        // The initial text, empty when the argument is absent, is applied only when the presenter
        // holds a binding.
        if (presenterBinding != null) {
            ((EditTextFrameLayout) presenterBinding.secondary).setText(text);
        }
        // Focus and the keyboard come last, after the hint and text are in place.
        AppUtils.focusAndShowKeyboard(((EditTextFrameLayout) ((TaskHolder) this.presenter.primary).secondary).getEditText());
    }
    
}
