package upselling;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;

import app.notification.message.UpsellingData;
import app.web.ContentDialog;
import webdialog.UpsellingDialog;
import webdialog.WebViewDialog;

/**
 * The dialog of the upselling offers (a tapped offer message of the notification centre): it puts an
 * UpsellingDialog in the default dialog layout, which shows the tapped offer ("upsellingData") and then the
 * traveller's other unread offers one by one.
 */
public final class UpsellingLauncher extends ContentDialog {

    public static void launch(UpsellingData data, FragmentManager manager) {
        if (data == null || manager == null) return;
        UpsellingLauncher dialog = new UpsellingLauncher();
        dialog.setStyle(0, R.style.m_theme_top_none_bottom_none);
        Bundle args = new Bundle();
        args.putParcelable("upsellingData", data);
        dialog.setArguments(args);
        dialog.show(manager, UpsellingLauncher.class.toString());
    }

    @Override
    public WebViewDialog createContent() {
        return new UpsellingDialog();
    }
}
