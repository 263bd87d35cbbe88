/*
 * Turns a risk alert given as JSON text into HTML and shows it in a web dialog. showRiskAlert
 * picks the layout by provider: worldaware alerts go through buildRiskHtml, and others are built
 * from content, advice and links. The raw JSON is also stored under risk_data, so the
 * RiskAlertWebFragment returned by createContent can bind its header from it.
 */
package app.risk;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.web.BaseWebDialog;

import app.util3.AppUtils;

import app.schedule2.WebUtils;

import com.globus.avalon.guides.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import webdialog.WebViewDialog;

public class RiskAlertDialog extends BaseWebDialog
{
	public static void showRiskAlert(final String riskData,
		FragmentManager fragmentManager, Context context)
	{
		// The same random number goes into the tag and into buildArguments, so successive alerts
		// get distinct tags unless two draws collide.
		var randomInt = new Random().nextInt();
		var riskAlertDialog = RiskAlertDialog.class.toString() + randomInt;
		var riskAlertDialog2 = new RiskAlertDialog();
		riskAlertDialog2.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
		String content = "";

		try
		{
			var jsonObject = new JSONObject(riskData);
			if ("worldaware".equalsIgnoreCase(jsonObject.optString("provider")))
			{
				content = " <div style=\"padding:0px 10px\"> <br> " + buildRiskHtml(jsonObject) + " </div> ";
			}
			else
			{
				// optString returns an empty string for a missing key, so absent fields add
				// nothing.
				var nonNullOr = AppUtils.nonNullOr(jsonObject.optString("content"), "");
				var optString = jsonObject.optString("advice");
				if (!AppUtils.isNullOrEmpty(optString))
				{
					// The bold Advice heading is added only when there is content to separate it
					// from. For example, content A and advice B yield A, two breaks, the heading,
					// a break, then B.
					if (!AppUtils.isNullOrEmpty(nonNullOr))
					{
						var str = nonNullOr + "<br><br>";
						nonNullOr = str + WebUtils.bold(context.getString(R.string.Advice))
							+ "<br>";
					}
					nonNullOr += AppUtils.nonNullOr(optString, "");
				}
				var str2 = nonNullOr + "<br><br>";
				// Links are separated by semicolons. Empty pieces, as from a missing key or a
				// doubled separator, are skipped, and each kept link is followed by a space.
				for (var s2 : jsonObject.optString("links").split(";"))
				{
					if (!AppUtils.isNullOrEmpty(s2))
					{
						str2 = str2 + WebUtils.link(s2) + " ";
					}
				}
				content = " <div style=\"padding:0px 10px\"> <br> " + str2 + " </div> ";
			}
		}
		catch (JSONException ignored)
		{}
		var buildArguments = BaseWebDialog.buildArguments(randomInt, null, false, content, "", false, -18, null, false, -1, false, false, null, true);
		buildArguments.putString("risk_data", riskData);
		riskAlertDialog2.setArguments(buildArguments);
		riskAlertDialog2.show(fragmentManager, riskAlertDialog);
	}

	public static String buildRiskHtml(JSONObject jsonObject)
	{
		var stringBuilder = new StringBuilder();
		stringBuilder.append(jsonObject.optString("gist") + "<br><br>");
		var optJSONArray = jsonObject.optJSONArray("contents");
		for (var i = 0; (optJSONArray != null) && (i < optJSONArray.length()); ++i)
		{
			var g = optJSONArray.optJSONObject(i);
			var optJSONArray2 = g.optJSONArray(("listContents"));
			for (int i2 = 0; (optJSONArray2 != null) && (i2 < optJSONArray2.length()); ++i2)
			{
				var g2 = optJSONArray2.optJSONObject(i2);
				var optString = g2.optString("subTitle");
				var optJSONArray3 = g2.optJSONArray("descriptions");
				// An entry with no descriptions is dropped entirely, subtitle included;
				// listContents descriptions run inline, separated by spaces.
				if ((optJSONArray3 != null) && (optJSONArray3.length() > 0))
				{
					if (!AppUtils.isNullOrEmpty(optString))
					{
						stringBuilder.append("<br><strong>" + optString + "</strong>");
					}
					for (var i3 = 0; i3 < optJSONArray3.length(); ++i3)
					{
						var i4 = optJSONArray3.optString(i3);
						if (!AppUtils.isNullOrEmpty(i4))
						{
							stringBuilder.append(" " + i4 + " ");
						}
					}
				}
			}
			var optJSONArray4 = g.optJSONArray("subContents");
			for (int i5 = 0; (optJSONArray4 != null) && (i5 < optJSONArray4.length()); ++i5)
			{
				var g3 = optJSONArray4.optJSONObject(i5);
				var optString2 = g3.optString("subTitle");
				var optJSONArray5 = g3.optJSONArray("descriptions");
				// subContents put each description on its own line and close the group with a
				// break.
				if ((optJSONArray5 != null) && (optJSONArray5.length() > 0))
				{
					if (!AppUtils.isNullOrEmpty(optString2))
					{
						stringBuilder.append("<br><strong>" + optString2 + "</strong>");
					}
					for (int i6 = 0; i6 < optJSONArray5.length(); ++i6)
					{
						var i7 = optJSONArray5.optString(i6);
						if (!AppUtils.isNullOrEmpty(i7))
						{
							stringBuilder.append("<br> " + i7 + " ");
						}
					}
					stringBuilder.append("<br>");
				}
			}
			stringBuilder.append("<br>");
		}

		stringBuilder.append("<br> Valid from " + jsonObject.optString("beginDate") + " to " + jsonObject.optString("endDate"));

		return stringBuilder.toString();
	}

	@Override
	public final WebViewDialog createContent()
	{
		return new RiskAlertWebFragment();
	}
}
