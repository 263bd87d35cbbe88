/*
 * Shows the share-journal-link dialog, in which the mail button and the PDF button each get a
 * ShareLinkClickListener.
 */
package app.journal3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.dialog.BaseDialogFragment;

import com.globus.avalon.guides.R;

public class ShareJournalLinkDialog extends BaseDialogFragment {
    public static void showDialog(FragmentManager fragmentManager) {
        ShareJournalLinkDialog shareJournalLinkDialog = new ShareJournalLinkDialog();
        // Style 0 is DialogFragment.STYLE_NORMAL, used with the translucent theme; the class name
        // string serves as the fragment tag.
        shareJournalLinkDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        shareJournalLinkDialog.show(fragmentManager, ShareJournalLinkDialog.class.toString());
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.journal_share_journal_link_dialog, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.shareByMailBtn).setOnClickListener(new ShareLinkClickListener(this, 0));
        View findViewById = view.findViewById(R.id.sharePdfBtn);
        // The PDF button is made VISIBLE (0) here before its type 1 listener is attached, while
        // the mail button uses type 0.
        findViewById.setVisibility(0);
        findViewById.setOnClickListener(new ShareLinkClickListener(this, 1));
    }
}
