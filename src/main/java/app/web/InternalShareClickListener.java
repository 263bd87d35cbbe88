/*
 * Handles clicks on InternalWebViewActivity buttons. Id 0 shares the page URL as plain text, id 1
 * opens the copy-info dialog for the intent's transport id, and any other value opens the URL
 * outside the app.
 */
package app.web;

import android.content.Intent;
import android.view.View;

import com.velbevik.view.web.InternalWebViewActivity;

import accessibility.AccessibilityActionArgs;
import app.navigation2.AppUtils;
import travel.copy.CopyInfoDialog;

public final class InternalShareClickListener implements View.OnClickListener
{
	public final int id;
	public final InternalWebViewActivity activity;

	public InternalShareClickListener(InternalWebViewActivity internalWebViewActivity, int action)
	{
		id = action;
		activity = internalWebViewActivity;
	}

	@Override
	public final void onClick(View v)
	{
		final InternalWebViewActivity activity = this.activity;
		int idx;
		// The default label sits between the cases, but Java still matches 0 and 1 by label, so
		// only other ids reach it.
		switch (id)
		{
			case 1:
				idx = InternalWebViewActivity.NO_VALUE;
				// A missing TRANSPORT_ID falls back to -1.
				int typeId = activity.getIntent().getIntExtra("TRANSPORT_ID", -1);
				CopyInfoDialog.showForTransport(typeId, activity.getSupportFragmentManager());
				break;
			default:
				idx = InternalWebViewActivity.NO_VALUE;
				final Intent intent = activity.getIntent();
				final String url = intent.getStringExtra("url_web_view_key");

				AppUtils.openUrlExternal(activity, url);
				break;
			case 0:
				idx = InternalWebViewActivity.NO_VALUE;
				final Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				String shareMessage = activity.getIntent().getStringExtra(
						"url_web_view_key");
				i.putExtra(Intent.EXTRA_TEXT, shareMessage);
				AccessibilityActionArgs.startActivitySafely(i, activity);
				break;
		}
	}
}
