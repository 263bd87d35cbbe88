/*
 * Row holder for the guide list. It looks up the title and icon text views, colours the title dark
 * grey, and gives the icon the main colour and the ancillaries font. It then hooks the row's
 * waiting button to an ActionHandler built from this holder, the context and the given callback.
 */
package app.guide.holder;

import app.guide.TripAction;
import v1.ColorUtils;
import app.dispatch5.TaltaNixHolder;
import app.guide.ui.ActionHandler;
import app.util3.FontCache;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.WaitingButton;

public final class GuideViewHolder extends RecyclerView.ViewHolder {

    /**
     * Not assigned here; it stays null until other code sets it.
     */
    public TripAction waitingTask;
    public final TextView titleView;
    public final TextView iconView;

    public GuideViewHolder(View itemView, TaltaNixHolder callback) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.itemBtn1);
        Context ctx = itemView.getContext();

        titleView.setTextColor(ColorUtils.getColor(ctx, R.color.darkGreyColor));
        iconView = (TextView) itemView.findViewById(R.id.iconITV);
        Typeface myTypeface = FontCache.getAncillariesFont(ctx);
        iconView.setTypeface(myTypeface);
        iconView.setTextColor(ColorUtils.getColor(ctx, R.color.mainColor));

        ((WaitingButton) itemView.findViewById(R.id.waitingButton)).setWaitingTask(new ActionHandler(this, ctx, callback, 5));
    }
}
