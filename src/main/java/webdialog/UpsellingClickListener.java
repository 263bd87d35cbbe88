/*
 * Click handler for the two buttons of an UpsellingDialog, chosen by type: 0 for cancel, any other
 * value for the action button. Cancel clears the current offer, then shows the first stored offer
 * or closes the dialog. The action button opens the offer's response URL, or composes an email
 * from the offer's fields when there is no URL.
 */
package webdialog;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;

import com.globus.avalon.guides.R;

import accessibility.AccessibilityActionArgs;

import app.notification.message.UpsellingData;

import util.AppUtils;

public final class UpsellingClickListener implements View.OnClickListener {
    public final int type;
    public final UpsellingDialog owner;

    public UpsellingClickListener(UpsellingDialog upsellingDialog, int i) {
        this.type = i;
        this.owner = upsellingDialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0: {
                UpsellingDialog dialog = this.owner;
                // Cleared first; bindUpsellingData sets it again when the map holds an offer.
                dialog.upsellingData = null;
                if (!AppUtils.isMapEmpty(dialog.upsellingItems)) {
                    dialog.bindUpsellingData(dialog.getFirstUpsellingData());
                } else {
                    dialog.dismissParentDialog();
                }
                return;
            }
            default: {
                UpsellingDialog dialog = this.owner;
                UpsellingData upsellingData = dialog.upsellingData;
                // With no current offer, the click does nothing.
                if (upsellingData != null) {
                    String response_url = upsellingData.getResponse_url();
                    if (!AppUtils.isBlank(response_url)) {
                        // The URL is opened only if this call, given the offline message, returns
                        // true; id -1 is passed instead of a dialog id.
                        if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, dialog)) {
                            AppUtils.handleUrlClick(response_url, -1, true, true, false, true, dialog.getActivity());
                        }
                    } else {
                        // With no response URL, SENDTO with a bare mailto: URI targets email apps.
                        // Recipient, subject and body are added only when present.
                        Intent intent = new Intent("android.intent.action.SENDTO");
                        intent.setData(Uri.parse("mailto:"));
                        String email_return_address = upsellingData.getEmail_return_address();
                        if (!AppUtils.isBlank(email_return_address)) {
                            intent.putExtra("android.intent.extra.EMAIL", new String[]{email_return_address});
                        }
                        String email_subject = upsellingData.getEmail_subject();
                        if (!AppUtils.isBlank(email_subject)) {
                            intent.putExtra("android.intent.extra.SUBJECT", email_subject);
                        }
                        Spanned iText = AppUtils.htmlToSpanned(upsellingData.getEmail_body());
                        if (iText != null) {
                            intent.putExtra("android.intent.extra.TEXT", iText);
                        }
                        AccessibilityActionArgs.startIntentSafely(intent, dialog.getActivity());
                    }
                }
                return;
            }
        }
    }
}
