package layout;

import android.content.Context;

import util.AppUtils;

/** Layout sizes the browse lists share. */
public final class LayoutUtils {
    private LayoutUtils() {
    }

    /** The number of grid columns that fit the screen (AppUtils.getGridColumnCount). */
    public static int getGridColumnCount(Context context) {
        return AppUtils.getGridColumnCount(context);
    }
}
