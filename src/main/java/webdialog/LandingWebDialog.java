/*
 * Landing variant of WebViewDialog with its own layout, no top bar and a login button. It applies
 * the status bar appearance after the base view setup. Its onWebViewReady is empty, which replaces
 * the base hook. When the negative button of the log-out message is pressed, the user is logged
 * out.
 */
package webdialog;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;

import app.guide.poi.ClickDispatcher;

import app.support.TripHelper;

public class LandingWebDialog extends WebViewDialog {
    @Override
    public final void onNegativeBtnClick(int messageId, String tag, Object data) {
        super.onNegativeBtnClick(messageId, tag, data);
        // Other message ids get only the base handling.
        if (messageId == R.string.Log_out_from_account) {
            ((BaseActivity) getActivity()).logout();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TripHelper.applyStatusBarAppearance(true, getResources().getBoolean(R.bool.is_mostly_white_topBarBkgColor), this);
        TextView goLoginButton = (TextView) view.findViewById(R.id.goLoginBtn);
        // The layout may lack the login button, so the listener is set only when the button
        // exists.
        if (goLoginButton != null) {
            goLoginButton.setOnClickListener(new ClickDispatcher(this, 5));
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.web_view_landing_dialog;
    }

    @Override
    public final boolean shouldShowTopBar() {
        return false;
    }

    @Override
    public final void onWebViewReady(WebView webView) {
    }

    @Override
    public final void applySystemMargin(View contentView) {
        // Passes 0 to DelegatingAdapter, where UpsellingDialog passes 1.
        BaseInAppActivity.setupSystemMargin(contentView, new DelegatingAdapter(this, contentView, 0));
    }
}
