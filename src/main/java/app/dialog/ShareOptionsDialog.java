/*
 * Builds a list alert offering Email, plus Visit page when the user has a profile URL. The URL
 * goes to the click listener, and the show listener gets this fragment and the built dialog.
 */
package app.dialog;

import com.globus.avalon.guides.R;




import app.util3.AppUtils;

public class ShareOptionsDialog extends AlertDialogFragment {
    @Override
    public final androidx.appcompat.app.AlertDialog createAlertDialog() {
        app.state2.AlertDialogBuilder b = new app.state2.AlertDialogBuilder(getActivity(), R.style.MtripAlertDialogStyle);
        String site = AppUtils.getUserProfileUrl(getContext());
        final CharSequence[] items;
        // A blank or missing URL leaves Email as the only entry, so the list has either one or two
        // items.
        if (!AppUtils.isBlank(site)) {
            items = new CharSequence[]{getString(R.string.Email), getString(R.string.Visit_page)};
        } else {
            items = new CharSequence[]{getString(R.string.Email)};
        }
        MultiActionClickListener listener = new MultiActionClickListener(ShareOptionsDialog.this, site, 1);
        app.state2.AlertParams params = b.params;
        params.items = items;
        params.onClickListener = listener;

        androidx.appcompat.app.AlertDialog ad = b.create();
        ad.setOnShowListener(new DialogShowListener(ShareOptionsDialog.this, ad, 4));
        return ad;
    }
}
