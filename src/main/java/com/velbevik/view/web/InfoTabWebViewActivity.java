/*
 * Web screen with its own layout. Its back press walks the WebView history and, when there is
 * nothing to go back to, deletes a directly loaded file and opens the exploration map.
 */
package com.velbevik.view.web;

import android.content.Intent;

import com.globus.avalon.guides.R;

import java.io.File;

import app.navigation2.AppUtils;
public class InfoTabWebViewActivity extends BaseWebViewActivity
{
	@Override
	public final boolean onHandleOnBackPressed()
	{
		// Unlike the base class, there is no about:blank check here. The fallback opens the
		// exploration map instead of calling closeActivity, and both paths return true.
		if( webView.isFocused() && webView.canGoBack() )
		{
			webView.goBack();
			return true;
		}
		else
		{
			final Intent intent = getIntent();
			if (null!=intent)
			{
				boolean isLoadWebViewFromInternal = intent.getBooleanExtra("is_load_web_view_key", false);
				if (isLoadWebViewFromInternal)
				{
					File cssFile = new File(intent.getStringExtra("url_web_view_key"));
					cssFile.delete();
				}
			}
			AppUtils.openExplorationMap(this);
			return true;
		}
	}
	
	@Override
	public final int getLayoutId()
    {
    	return R.layout.info_tab_web_view_activity;
    }
}
