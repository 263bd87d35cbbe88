package app.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.globus.avalon.guides.R;

import app.dialog.BaseAlertDialogFragment;
import webdialog.WebViewDialog;

/**
 * Dialog that puts the web view fragment a subclass chooses into the default dialog layout
 * (BookingDialog: PlainWebDialog, ChildWebDialog: LandingWebDialog). The web fragment gets the
 * dialog's arguments (url, title …).
 */
public abstract class ContentDialog extends BaseAlertDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.default_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Added once; after a configuration change the restored child is kept.
        if (savedInstanceState == null) {
            Fragment content = createContent();
            content.setArguments(getArguments());
            getChildFragmentManager().beginTransaction()
                    .add(R.id.default_container_fragment, content, null)
                    .commit();
        }
    }

    /** A new web view fragment on each call. */
    public abstract WebViewDialog createContent();
}
