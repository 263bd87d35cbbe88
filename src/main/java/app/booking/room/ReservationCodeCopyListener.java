/*
 * Long-pressing the reservation code view copies the text it shows at that moment to the clipboard
 * and then shows the Copied message. Returning true marks the long press as consumed.
 */
package app.booking.room;

import android.view.View;

import app.util3.AppUtils;
import accessibility.AccessibilityActionArgs;
import com.globus.avalon.guides.R;

public final class ReservationCodeCopyListener implements View.OnLongClickListener {
    public final RoomViewHolder holder;

    public ReservationCodeCopyListener(RoomViewHolder holder) { this.holder = holder; }

    @Override
    public boolean onLongClick(View v) {
        String code = holder.reservationCodeView.getText().toString();
        AppUtils.copyToClipboard(code, () -> AccessibilityActionArgs.showMessage(R.string.Copied, v.getContext(), 0), v);
        return true;
    }
}
