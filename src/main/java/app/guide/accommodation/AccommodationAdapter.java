package app.guide.accommodation;

import android.view.View;

import com.globus.avalon.guides.R;

import java.util.List;

import app.booking.room.RoomViewHolder;
import app.dispatch3.AppUtils;
import app.document.model.ReservationInfo;
import app.fensaria.RegistrationTaskListener;
import app.list.ClickableViewHolder;
import app.list2.DiffListAdapter;
import ui.listadapter.DiffItem;

/**
 * Mode 0 lists the reservations of an accommodation (ReservationInfo rows, each with its
 * travellers); mode 1 lists the travellers of one reservation (RoomInfo rows). The listener takes
 * the link clicks of the rows' texts.
 */
public final class AccommodationAdapter extends DiffListAdapter {

    public final RegistrationTaskListener linkHandler;
    public final int mode;

    public AccommodationAdapter(List items, RegistrationTaskListener linkHandler, int mode) {
        super(items, null);
        this.linkHandler = linkHandler;
        this.mode = mode;
    }

    @Override
    public int getItemLayoutId(int position) {
        return mode == 1 ? R.layout.accommodation_room_row : R.layout.accommodation_reservation_row;
    }

    @Override
    public ClickableViewHolder createViewHolder(View view, int type) {
        return mode == 1 ? new RoomViewHolder(view, linkHandler) : new ReservationRowHolder(view, linkHandler);
    }

    /** A reservation row binds its travellers through AppUtils.bindTravelers. */
    public static final class ReservationRowHolder extends ClickableViewHolder {
        public final RegistrationTaskListener linkHandler;

        public ReservationRowHolder(View view, RegistrationTaskListener linkHandler) {
            super(view);
            this.linkHandler = linkHandler;
        }

        @Override
        public void bindItem(DiffItem item) {
            if (item == null) return;
            super.bindItem(item);
            AppUtils.bindTravelers(itemView, ((ReservationInfo) item).items, linkHandler);
        }
    }
}
