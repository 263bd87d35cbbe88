package upselling;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.notification.message.UpsellingData;

/**
 * Answers an upselling message: opens its response page when it has one, else starts an e-mail
 * to its return address with its subject and body. Needs a Context host; anything else does nothing.
 */
public final class UpsellingLauncher {
    private UpsellingLauncher() {
    }

    public static void launch(UpsellingData data, Object host) {
        if (!(host instanceof Context) || data == null) return;
        Context context = (Context) host;
        Intent intent;
        String url = data.getResponse_url();
        if (url != null && !url.trim().isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            String address = data.getEmail_return_address();
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (address == null ? "" : address)));
            intent.putExtra(Intent.EXTRA_SUBJECT, data.getEmail_subject());
            intent.putExtra(Intent.EXTRA_TEXT, data.getEmail_body());
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) context.startActivity(intent);
    }
}
