/*
 * Click handler whose mode picks the action: mode 0 calls the owner's initMapContent, and any
 * other mode opens a fixed web page through an ACTION_VIEW intent.
 */
package app.map7;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

public final class ActionClickListener implements View.OnClickListener {

    public final MapFragment owner;
    public final int mode;

    public ActionClickListener(MapFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
        case 0: {
            owner.initMapContent();
            return;
        }
        default:
            Fragment owner = this.owner;
            Uri link = Uri.parse("https://www.telenav.com/home");
            Intent intent = new Intent(Intent.ACTION_VIEW, link);
            // The new-task flag lets the viewer start in a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.startActivity(intent);
        }
    }
}
