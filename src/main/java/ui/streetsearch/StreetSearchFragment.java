/*
 * Runs a three-step address search through an SKSearchManager: city, then street within the chosen
 * city, then house number within the chosen street. Each EditText's tag holds the result chosen
 * for that level. A level searches only when its typed text differs, ignoring case, from the tag's
 * c text. Street and house searches need the previous level's tag to be of type CITY or STREET,
 * and they send its a value as the parent id. While one level searches, the other rows and the
 * search button are hidden. Results come back through onReceivedSearchResults and are handed to
 * the UI thread.
 */
package ui.streetsearch;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.zentatec.ngx.search.SKMultiStepSearchSettings;
import com.zentatec.ngx.search.SKSearchListener;
import com.zentatec.ngx.search.SKSearchManager;
import com.zentatec.ngx.search.SKSearchResult;

import java.util.List;

import app.util.AppUtils;

import app.util3.AnalyticsLogger2;
import app.util3.StringUtils;

import app.support.TripHelper;

import app.viewmodel6.DefaultViewModelFactory;

import viewmodel.LiveDataHolder;

import app.search.item.SearchItem;

import search.SearchResultInfo;

import app.store.StoreProvider;
import app.store.EmptyStore;

import app.task.TaskExecutor;

import app.jobs.JobTask;

import app.trip.ui.FragmentObserver;

import app.dispatch3.DispatchRunnable;

import fragments.BaseFragment;

public class StreetSearchFragment extends BaseFragment implements SKSearchListener {
    /**
     * Text from the "msg" argument, or empty when absent, used as the address of an opened result.
     */
    public String message;
    public View searchButton;
    public View cityLayout;
    public EditText cityEditText;
    public View cleanCityButton;
    public EditText streetEditText;
    public View streetLayout;
    public View cleanStreetButton;
    public EditText houseEditText;
    public View houseLayout;
    public View cleanHouseButton;

    /**
     * Country code sent with the search at every level.
     */
    public String countryCode;
    public StickyListHeadersRecyclerGridView resultsView;
    public SKSearchManager searchManager;

    /**
     * CitySearchLoader sets this when the guide name it finds is blank.
     */
    public boolean emptyQuery = false;

    /**
     * Resets the house field, empties the result list and shows all three rows. The search button
     * is shown only when both the city and street tags hold a result, so clearing a house number
     * can return the user to a street-level selection.
     */
    public final void clearHouseNumber() {
        this.houseEditText.setTag(null);
        this.houseEditText.setText("");
        this.resultsView.setAdapter(null);
        this.streetLayout.setVisibility(View.VISIBLE);
        this.cityLayout.setVisibility(View.VISIBLE);
        this.houseLayout.setVisibility(View.VISIBLE);
        this.cleanHouseButton.setVisibility(View.INVISIBLE);
        this.searchButton.setVisibility((this.cityEditText.getTag() == null)
                || (this.streetEditText.getTag() == null) ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is its own search listener, so every search it starts reports back through
        // onReceivedSearchResults.
        this.searchManager = new SKSearchManager(this);
        this.message = TripHelper.getStringOrDefault("msg", "", getArguments());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_street_sk_fragment, root, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.message = null;
        // The recycler items are cleared before resultsView is nulled, since the helper needs the
        // view.
        StringUtils.clearRecyclerItems(this.resultsView);
        this.resultsView = null;
        this.cityEditText = null;
        this.streetEditText = null;
        this.houseEditText = null;

    }

    @Override
    public final void onReceivedSearchResults(List results, boolean pending) {
        // Results that arrive after the fragment is unavailable are dropped; otherwise a
        // DispatchRunnable built with 8 handles them on the activity's UI thread.
        if (TripHelper.isFragmentUnavailable(this)) {
            return;
        }
        getActivity().runOnUiThread(new DispatchRunnable(this, results, 8));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Context context = getContext();

        this.resultsView = (StickyListHeadersRecyclerGridView) view
                .findViewById(R.id.recyclerViewList);
        AppUtils.setupRecyclerView(this.resultsView, false, 1, context);
        this.cityEditText = (EditText) view.findViewById(R.id.searchCityEditText);
        this.cleanCityButton = view.findViewById(R.id.cleanCityITV);
        this.streetEditText = (EditText) view.findViewById(R.id.searchStreetEditText);
        this.cleanStreetButton = view.findViewById(R.id.cleanStreetITV);
        this.houseEditText = (EditText) view.findViewById(R.id.searchHouseNumberEditText);
        this.cleanHouseButton = view.findViewById(R.id.cleanHouseNumberITV);
        this.searchButton = view.findViewById(R.id.searchBtn);
        this.cityLayout = view.findViewById(R.id.cityLL);
        this.streetLayout = view.findViewById(R.id.streetLL);
        this.houseLayout = view.findViewById(R.id.houseLL);
        // The clear buttons use codes 0 to 2 and start hidden until their field has text.
        this.cleanCityButton.setOnClickListener(new StreetSearchClickListener(this, 0));
        this.cleanStreetButton.setOnClickListener(new StreetSearchClickListener(this, 1));
        this.cleanHouseButton.setOnClickListener(new StreetSearchClickListener(this, 2));
        this.cleanCityButton.setVisibility(View.INVISIBLE);
        this.cleanStreetButton.setVisibility(View.INVISIBLE);
        this.cleanHouseButton.setVisibility(View.INVISIBLE);
        // The city watcher is attached before the fields are prefilled, so a prefilled city starts
        // a city search. The street and house watchers are attached afterwards, so their prefilled
        // text starts no search until it is touched or edited.
        this.cityEditText.addTextChangedListener(new StreetSearchTextWatcher(this, 0));
        this.cityEditText.setOnClickListener(new StreetSearchClickListener(this, 3));
        SearchResultInfo info = getNavigationHost();
        String phone, address, houseNumber;
        // Each value from the navigation host is copied into its field only when it is not blank.
        if (null != info) {
            phone = info.getPhone();
            if (!StringUtils.isBlank(phone)) {
                this.cityEditText.setText(phone);
            }
            address = info.getAddress();
            if (!StringUtils.isBlank(address)) {
                this.streetEditText.setText(address);
            }
            houseNumber = info.getHouseNumber();
            if (!StringUtils.isBlank(houseNumber)) {
                this.houseEditText.setText(houseNumber);
            }
        }
        this.streetEditText.addTextChangedListener(new StreetSearchTextWatcher(this, 1));
        // The touch listeners rerun the street or house search once, on the first finished tap
        // with non-blank text.
        this.streetEditText.setOnTouchListener(new StreetSearchTouchListener(this, 0));
        this.streetEditText.setOnClickListener(new StreetSearchClickListener(this, 4));
        this.houseEditText.addTextChangedListener(new StreetSearchTextWatcher(this, 2));
        this.houseEditText.setOnTouchListener(new StreetSearchTouchListener(this, 1));
        this.houseEditText.setOnClickListener(new StreetSearchClickListener(this, 5));
        // Code 6 falls to the click listener's default branch, which opens the most specific
        // chosen result.
        this.searchButton.setOnClickListener(new StreetSearchClickListener(this, 6));
        TaskExecutor.runOnDiskThread(new JobTask(this, context, false, 6));
        FragmentObserver observer = new FragmentObserver(this, 9);
        FragmentActivity activity = getActivity();
        StoreProvider storeProvider = (StoreProvider) TripHelper
                .getViewModelForActivity(StoreProvider.class, activity);

		((EmptyStore) storeProvider.liveData).observe(getViewLifecycleOwner(), observer);

		AnalyticsLogger2.logActivityView(context, "Search Street SK");
	}

	/**
	 * Wraps the result in a SearchItem built with 2, with rank -1 and the given address, sets it
	 * on the activity's DefaultViewModelFactory holder, and then closes the parent dialog.
	 */
	public final void openSearchResult(SKSearchResult result, String address) {
        LiveDataHolder holder =
                (DefaultViewModelFactory) TripHelper.getViewModelForActivity(DefaultViewModelFactory.class, getActivity());
        SearchItem item = new SearchItem(2);
        item.searchResult = result;
        item.address = address;
        item.rank = -1;
        holder.setValue(item);
        dismissParentDialog();
    }

    /**
     * The search button is always hidden here, because no street is chosen any more.
     */
    public final void clearStreet() {
        this.streetEditText.setTag(null);
        this.streetEditText.setText("");
        this.streetLayout.setVisibility(View.VISIBLE);
        this.cityLayout.setVisibility(View.VISIBLE);
        this.houseLayout.setVisibility(View.VISIBLE);
        this.cleanStreetButton.setVisibility(View.INVISIBLE);
        this.searchButton.setVisibility(View.GONE);
    }

    /**
     * The clear button follows whether the text is blank. A city search runs only when no city is
     * chosen, or when the text differs from the chosen city's c ignoring case. For example, typing
     * "paris" while the tag's c is "Paris" starts nothing.
     */
    public final void searchCity(CharSequence charseq) {
        boolean isBlank = StringUtils.isBlankSequence(charseq);
        this.cleanCityButton.setVisibility(isBlank ? View.INVISIBLE : View.VISIBLE);
        if (!isBlank) {
            SKSearchResult itemInCity = (SKSearchResult) this.cityEditText.getTag();
            if ((itemInCity == null) || !itemInCity.c.equalsIgnoreCase(charseq.toString())) {
                StringUtils.hideView(this.streetLayout);
                StringUtils.hideView(this.houseLayout);
                StringUtils.hideView(this.searchButton);
                SKMultiStepSearchSettings searchSettings = new SKMultiStepSearchSettings();
                searchSettings.d = charseq.toString();
                searchSettings.c = -1L;
                searchSettings.b = this.countryCode;
                searchSettings.a = SKSearchManager.SKListLevel.SK_LIST_LEVEL_CITY;
                this.searchManager.multistepSearch(searchSettings);
            }
        }
    }

    public final void searchHouseNumber(CharSequence charseq) {
        boolean isBlank = StringUtils.isBlankSequence(charseq);
        this.cleanHouseButton.setVisibility(isBlank ? View.INVISIBLE : View.VISIBLE);
        if (!isBlank) {
            SKSearchResult itemInHouse = (SKSearchResult) this.houseEditText.getTag();
            // A search runs only when a STREET result is chosen; its a value limits house numbers
            // to that street.
            if ((itemInHouse == null) || !itemInHouse.c.equalsIgnoreCase(charseq.toString())) {
                SKSearchResult itemInStreet = (SKSearchResult) this.streetEditText.getTag();
                if ((itemInStreet != null) && (itemInStreet.b == SKSearchResult.SKSearchResultType.STREET)) {
                    StringUtils.hideView(this.cityLayout);
                    StringUtils.hideView(this.streetLayout);
                    StringUtils.hideView(this.searchButton);
                    SKMultiStepSearchSettings searchSettings = new SKMultiStepSearchSettings();
                    searchSettings.d = charseq.toString();
                    searchSettings.c = itemInStreet.a;
                    searchSettings.b = this.countryCode;
                    searchSettings.a = SKSearchManager.SKListLevel.SK_LIST_LEVEL_HOUSENUMBER;
                    this.searchManager.multistepSearch(searchSettings);
                }
            }
        }
    }

    public final void searchStreet(CharSequence charseq) {
        boolean isBlank = StringUtils.isBlankSequence(charseq);
        this.cleanStreetButton.setVisibility(isBlank ? View.INVISIBLE : View.VISIBLE);
        if (!isBlank) {
            SKSearchResult itemInCity = (SKSearchResult) this.cityEditText.getTag();
            SKSearchResult itemInStreet = (SKSearchResult) this.streetEditText.getTag();
            // A search runs only when the text differs from any chosen street and a CITY result is
            // chosen, whose a value becomes the parent id.
            if (((itemInStreet == null) || !itemInStreet.c.equalsIgnoreCase(charseq.toString()))
                    && (itemInCity != null) && (itemInCity.b == SKSearchResult.SKSearchResultType.CITY)) {
                StringUtils.hideView(this.cityLayout);
                StringUtils.hideView(this.houseLayout);
                StringUtils.hideView(this.searchButton);
                SKMultiStepSearchSettings searchSettings = new SKMultiStepSearchSettings();
                searchSettings.d = charseq.toString();
                searchSettings.c = itemInCity.a;
                searchSettings.b = this.countryCode;
                searchSettings.a = SKSearchManager.SKListLevel.SK_LIST_LEVEL_STREET;
                this.searchManager.multistepSearch(searchSettings);
            }
        }
    }
}
