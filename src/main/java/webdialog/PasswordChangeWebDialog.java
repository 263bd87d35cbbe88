/*
 * Password-change web dialog that watches for the app link reporting a changed password. On that
 * link it stores the token from the query on the saved user, saves the user and posts an update
 * for the travel id from the arguments, consuming the navigation. Any other URL loads normally.
 */
package webdialog;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.globus.avalon.guides.R;

import app.guide.poi.ClickDispatcher;

import app.poi2.PoiDisplayName;

import app.support.TripHelper;

import app.viewmodel18.MainViewModelFactory;

import app.schedule2.WebUtils;

import util.AppUtils;
import app.util3.UserSessionManager;

public class PasswordChangeWebDialog extends WebViewDialog {
    @Override
    public final int getLayoutId() {
        return R.layout.web_view_dialog;
    }

    @Override
    public final View.OnClickListener createBackClickListener() {
        // Back clicks go through ClickDispatcher with code 6.
        return new ClickDispatcher(this, 6);
    }

    @Override
    public final boolean shouldOverrideUrl(WebView view, String url) {
        // A null URL is treated as empty and so never matches.
        if (AppUtils.nonNullOr(url, "").startsWith("tripguide://user_changed_password")) {
            Context c = getContext();
            PoiDisplayName user = UserSessionManager.getInstance(c).loadUserFromPrefs(c);
            // The loaded user is flagged unresolved, and its zone is replaced by the token, or by
            // null when the link has no token.
            user.isResolved = false;
            String token = (String) WebUtils.parseQueryParams(url).get("token");
            user.zone = token == null ? null : token;
            UserSessionManager.getInstance(c).saveUser(user, c);
            ((MainViewModelFactory) TripHelper.getViewModelForActivity(MainViewModelFactory.class, getActivity())).postUpdate(TripHelper.getIntOrDefault(getArguments(), "travelId"));
            // Returning true stops the WebView from loading the app link.
            return true;
        }
        return false;
    }
}
