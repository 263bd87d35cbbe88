package app.model;

import com.velbevik.dao.model.container.travel.TripRole;

/** The voyage a Branch link opened: its id (position) and the user's stored role. */
public final class TripIO {
    public int position;
    public TripRole container;
}
