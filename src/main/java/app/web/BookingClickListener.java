/*
 * Handles clicks on BookingActivity buttons, chosen by action. Action 0 wraps the page URL from
 * the intent in link markup and hands it to an ActivityActionTask on the IO thread. Any other
 * value opens the copy-info dialog for the intent's transport id.
 */
package app.web;

import android.content.Intent;
import android.view.View;

import com.velbevik.view.web.BookingActivity;

import java.util.regex.Pattern;

import app.support.TripHelper;
import app.task.TaskExecutor;
import app.text.TextPatterns;
import app.fensaria.ActivityActionTask;
import travel.copy.CopyInfoDialog;

public final class BookingClickListener implements View.OnClickListener
{
	public final int action;
	public final BookingActivity activity;

	public BookingClickListener(BookingActivity activity, int kind)
	{
		action = kind;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		final BookingActivity activity = this.activity;
		switch (action)
		{
			case 0:
				final int id = BookingActivity.NO_VALUE;
				final Intent intent = activity.getIntent();
				final String url = intent.getStringExtra("url_web_view_key");
				final Pattern pattern = TextPatterns.PATTERN;
				// small grey link markup around the page url
				String info = android.support.v4.media.a_2.r(" <a href=\"", url,
						"\" style=\"font-family:Arial, Helvetica, sans-serif;font-size: 10px;font-weight: normal;color: #999;text-decoration: underline;\"> </a>");
				// The task is only queued while the activity is still usable, so a click during
				// teardown does nothing.
				if (!TripHelper.isFragmentActivityUnavailable(activity))
				{
					final ActivityActionTask task = new ActivityActionTask(info, activity, 4);
					TaskExecutor.runOnIoThread(task);
				}
				break;
			default:
				final int idx = BookingActivity.NO_VALUE;
				final Intent other = activity.getIntent();
				// A missing TRANSPORT_ID falls back to -1.
				int typeId = other.getIntExtra("TRANSPORT_ID", -1);
				CopyInfoDialog.showForTransport(typeId, activity.getSupportFragmentManager());
				break;
		}
	}
}
