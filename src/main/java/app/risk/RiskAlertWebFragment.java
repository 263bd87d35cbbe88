/*
 * Header of the risk alert web dialog: it reads the JSON stored under risk_data and fills the
 * title, a speedometer with a risk label, a provider logo and a map button. It chooses a
 * worldaware or a generic binding by provider. The map button toggles a child map fragment through
 * showMapFragment, which flips mapExpanded, and setTitleMaxLines reads that flag together with the
 * motion progress. View fields are set in onViewCreated and released in onDestroy.
 * SystemMarginListener reads riskMotionLayout, so it relies on the view having been created.
 */
package app.risk;

import androidx.fragment.app.FragmentTransaction;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.github.anastr.speedviewlib.Speedometer;
import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;

import app.fensaria.TripMotionListener;

import webdialog.WebViewDialog;

import app.util3.AppUtils;

import app.util3.GeoUtils;

import app.notification.message.NotificationMessage;

import app.map.ui.ActionClickListener;

import app.trip2.MapClickListener;

import app.maps.risk.RiskAlertMapFragment;

import chart.RatingColorView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiskAlertWebFragment extends WebViewDialog
{
	public ViewGroup mapContainer;
	public TextView titleView;
	public MotionLayout riskMotionLayout;
	/**
	 * True while the map fragment is shown; only showMapFragment changes it.
	 */
	public boolean mapExpanded;

	@Override
	public final int getLayoutId()
	{
		return R.layout.web_view_risk_alert_dialog;
	}

	@Override
	public final void onPageReady()
	{
		dismissOrGoBack();
	}

	@Override
	public final boolean shouldOverrideUrl(WebView webView, String url)
	{
		// Only this URL, matched ignoring case, is consumed here; every other URL returns false.
		if ("mtrip://back_button".equalsIgnoreCase(url))
		{
			dismissOrGoBack();
			return true;
		}
		return false;
	}

	@Override
	public final void applySystemMargin(final View mainRootView)
	{
		BaseInAppActivity.setupSystemMargin(mainRootView, new SystemMarginListener(this));
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		if (mapContainer != null)
		{
			// Removing child views and dropping references lets the destroyed layout be collected
			// while the fragment object lives on.
			mapContainer.removeAllViews();
			mapContainer = null;
		}
		titleView = null;
		riskMotionLayout = null;
	}

	@Override
	public final void onViewCreated(View view, Bundle onCreated)
	{
		super.onViewCreated(view, onCreated);
		webView.setScrollContainer(false);
		mapContainer = view.findViewById(R.id.mapLL);
		mapContainer.setVisibility(GONE);
		titleView = view.findViewById(R.id.titleTV);
		riskMotionLayout = view.findViewById(R.id.riskAlertML);
		riskMotionLayout.rebuildScene();
		riskMotionLayout.setTransitionListener(new TripMotionListener(this, 3));
		var arguments = getArguments();
		// Without arguments the risk index block is hidden. With arguments but empty risk_data
		// nothing is bound, and a JSON error is ignored, leaving the layout as inflated.
		if (arguments != null)
			try
			{
				var riskData = arguments.getString("risk_data");
				if (!AppUtils.isNullOrEmpty(riskData))
				{
					var jsonObject = new JSONObject(riskData);
					if ("worldaware".equalsIgnoreCase(jsonObject.optString("provider")))
					{
						bindWorldAwareView(view, jsonObject);
					}
					else
					{
						bindRiskView(view, jsonObject);
					}
				}
			}
			catch (JSONException ignored)
			{}
		else
			view.findViewById(R.id.delayIndexLL).setVisibility(GONE);
	}

	public final void bindRiskView(View view, JSONObject jsonObject)
	{
		titleView.setText(jsonObject.optString("title"));
		view.findViewById(R.id.delayIndexLL).setVisibility(VISIBLE);
		// Negative or missing levels become 0. Percent is the level times 20, capped at 100; for
		// example, level 3 fills 60. Only levels 1 to 5 show the gauge and the labels.
		var riskLevel = Math.max(0, jsonObject.optInt("risk_level"));
		var percent = Math.max(0, Math.min(100, riskLevel * 20));
		var hasRiskDetail = ((riskLevel >= 1) && (riskLevel <= 5));
		if (hasRiskDetail)
		{
			Speedometer speedometer = view.findViewById(R.id.pointerSpeedometer);
			var ratingColorView = new RatingColorView(getContext(), 1);
			ratingColorView.speed = percent;
			speedometer.setIndicator(ratingColorView);
			speedometer.setVisibility(VISIBLE);
			speedometer.setSpeedAt(ratingColorView.speed);
		}

		var isStabilitas = "stabilitas".equalsIgnoreCase(jsonObject.optString("provider"));
		// Stabilitas maps 2 to moderate, 3 to medium, 4 to high, 5 to extreme and 1 to low. Other
		// providers map 2 and 3 to moderate, 4 and 5 to high, and 1 to low.
		if (hasRiskDetail)
		{
			((TextView) view.findViewById(R.id.delayIndexTV)).setText(NotificationMessage
				.getAdviceCategoryTranslation(jsonObject.optString("advice_category"), getContext())
				.toUpperCase());
			((TextView) view.findViewById(R.id.riskLevelTV)).setText(isStabilitas ? ((riskLevel != 2) ?
				((riskLevel != 3) ? ((riskLevel != 4) ? ((riskLevel != 5) ? getString(R.string.LOW_RISK) :
					getString(R.string.EXTREME_RISK)) : getString(R.string.HIGH_RISK)) :
					getString(R.string.MEDIUM_RISK)) : getString(R.string.MODERATE_RISK)) :
				((riskLevel != 2) && (riskLevel != 3)) ? (((riskLevel == 4) || (riskLevel == 5)) ?
					getString(R.string.HIGH_RISK) : getString(R.string.LOW_RISK)) : getString(R.string.MODERATE_RISK));
		}
		else
			view.findViewById(R.id.delayIndexLL).setVisibility(GONE);
		// The logo depends only on the provider, not on the level.
		if (isStabilitas)
		{
			view.findViewById(R.id.logoIV).setVisibility(VISIBLE);
		}

		// Missing coordinates come back as NaN from optDouble and are left for isValidCoordinate
		// to judge.
		var latitude = jsonObject.optDouble("latitude");
		var longitude = jsonObject.optDouble("longitude");
		if (GeoUtils.isValidCoordinate(latitude, longitude))
		{
			View mapBtn = view.findViewById(R.id.mapBtn);
			mapBtn.setVisibility(VISIBLE);
			mapBtn.setOnClickListener(new MapClickListener(this, jsonObject, latitude, longitude));
		}
	}

	public final void bindWorldAwareView(View view, JSONObject jsonObject)
	{
		titleView.setText(jsonObject.optString("name"));
		view.findViewById(R.id.delayIndexLL).setVisibility(VISIBLE);
		JSONObject optJSONObject = jsonObject.optJSONObject("intelType");
		// The level comes from intelType.id, and a missing intelType yields 0. So whenever
		// hasRiskDetail holds, optJSONObject is non-null and the label below can read it.
		int riskLevel = (optJSONObject != null) ? Math.max(0, optJSONObject.optInt("id")) : 0;
		int percent = Math.max(0, Math.min(100, riskLevel * 20));
		boolean hasRiskDetail = riskLevel >= 1 && riskLevel <= 5;
		if (hasRiskDetail)
		{
			Speedometer speedometer = view.findViewById(R.id.pointerSpeedometer);
			RatingColorView ratingColorView = new RatingColorView(getContext(), 1);
			ratingColorView.speed = percent;
			speedometer.setIndicator(ratingColorView);
			speedometer.setVisibility(VISIBLE);
			speedometer.setSpeedAt(ratingColorView.speed);
		}
		if (hasRiskDetail)
		{
			JSONObject optJSONObject2 = jsonObject.optJSONObject("category");
			((TextView) view.findViewById(R.id.delayIndexTV)).setText(NotificationMessage
				.getAdviceCategoryTranslation(AppUtils.nonNullOr(optJSONObject2 != null ? optJSONObject2.optString("name") : "", ""), getContext())
				.toUpperCase());
			((TextView) view.findViewById(R.id.riskLevelTV))
				.setText(AppUtils.nonNullOr(optJSONObject.optString("name"), "").toUpperCase());
		}
		else
		{
			view.findViewById(R.id.delayIndexLL).setVisibility(GONE);
		}
		// The map button appears only when at least one geo circle exists.
		JSONArray optJSONArray = jsonObject.optJSONArray("geoCircles");
		if (optJSONArray != null && optJSONArray.length() > 0)
		{
			View mapBtn = view.findViewById(R.id.mapBtn);
			mapBtn.setVisibility(VISIBLE);
			mapBtn.setOnClickListener(new ActionClickListener(this, jsonObject, 4));
		}
	}

	public final void showMapFragment(String data)
	{
		var fragmentManager = getChildFragmentManager();
		// An existing TC_MAP child is reused; only a new one gets the data, under risk-data rather
		// than risk_data.
		var fragmentByTag = fragmentManager.findFragmentByTag("TC_MAP");
		if (fragmentByTag == null)
		{
			fragmentByTag = new RiskAlertMapFragment();
			var arguments = new Bundle();
			arguments.putString("risk-data", data);
			fragmentByTag.setArguments(arguments);
		}

		var fragmentManager2 = fragmentManager.beginTransaction();
		mapContainer.setVisibility(VISIBLE);
		// Not added: add it and expand. Hidden: show it and expand. Shown: hide it and its
		// container, and collapse. Each branch rebuilds the motion scene so it follows the new
		// layout.
		if (!fragmentByTag.isAdded())
		{
			fragmentManager2.add(R.id.map_fragment_container, fragmentByTag, "TC_MAP");
			mapExpanded = true;
			riskMotionLayout.rebuildScene();
		}
		else if (fragmentByTag.isHidden())
		{
			fragmentManager2.show(fragmentByTag);
			mapExpanded = true;
			riskMotionLayout.rebuildScene();
		}
		else
		{
			mapContainer.setVisibility(GONE);
			fragmentManager2.hide(fragmentByTag);
			mapExpanded = false;
			riskMotionLayout.rebuildScene();
		}

		// executePendingTransactions applies the commit before returning, so the fragment's added
		// or hidden state is current for the next toggle.
		fragmentManager2.commit();
		fragmentManager.executePendingTransactions();
	}

	public final void setTitleMaxLines(float progress)
	{
		// The title gets two lines when the map is open or the transition passes 0.9, for example
		// at progress 0.95; otherwise it is unlimited.
		titleView.setMaxLines((mapExpanded || (progress > 0.9)) ? 2 : Integer.MAX_VALUE);
	}
}
