/*
 * Holds the views of one AR marker's info overlay, plus a load task and a state value; other
 * classes read and toggle these fields directly.
 */
package app.ar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevik.view.component.RatingTextView;

import java.util.concurrent.Future;

public final class ArOverlayViews {
    public String title;
    public TextView titleView;
    public TextView subtitleView;
    public RatingTextView ratingView;
    public View imageView;
    public TextView priceView;
    public LinearLayout detailsLayout;
    public TextView durationView;
    public int state;
    public Future loadTask;
    public View detailsView;
}
