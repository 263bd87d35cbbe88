package forwarding;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.globus.avalon.guides.R;

import accessibility.AccessibilityActionArgs;
import app.guide.task.GuideTask;

/**
 * Click on the trip's forwarding e-mail view (GuideTask type 3): the forwarding address goes to
 * the clipboard and the user is told so.
 */
public final class ForwardClickListener implements View.OnClickListener {
    public final GuideTask task;
    public final String address;
    public final int kind;

    public ForwardClickListener(GuideTask task, String address, int kind) {
        this.task = task;
        this.address = address;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("email", address));
            AccessibilityActionArgs.showToast(R.string.Email_has_been_copied_to_your_clipboard, context, 0);
        }
    }
}
