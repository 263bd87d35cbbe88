/*
 * Binds a place row of the day list. The constructor looks up its views once and attaches touch
 * and click handlers that report to the given FragmentHolder. bind first copies the shared fields
 * through DayItemViewHolder.bind, then uses them to decide the drag button and the edit-mode
 * background. Only after that does it load the picture, symbol, title, subtitle and tags from the
 * item.
 */
package app.journal.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.image.ImageViewController;
import app.poilist.TaggedPoiViewHolder;
import app.tasks2.VisitViewHolder;
import app.ui.actions.ClickDispatcher;
import app.util3.AppSettings;
import app.util3.AppUtils;
import app.widget.ImageLoader;
import app.widget.ToggleTouchListener;

import com.globus.avalon.guides.R;
import com.google.android.flexbox.FlexboxLayout;
import com.velbevik.view.component.PositionImageView;

import guide.ui.FragmentHolder;


import trip.visit.VisitItem;

import v1.ColorUtils;

public final class PoiViewHolder extends DayItemViewHolder {

    public final View contentLayout;

    public final TextView poiTitleView1;

    public final TextView poiCategoryView1;

    public final ImageViewController photoBinder1;

    public final View dragButton;

    public final FlexboxLayout tagsLayout;

    public final int disabledColor;

    public PoiViewHolder(View view, FragmentHolder holder) {
        super(view);
        this.contentLayout = view.findViewById(R.id.contentLayoutLL);
        this.poiTitleView1 = (TextView) view.findViewById(R.id.poiTitleTV);
        this.poiCategoryView1 = (TextView) view.findViewById(R.id.poiCategoryTV);
        // The image controller gets two fractions read from float dimension resources and the
        // row's PositionImageView, which bind later casts back to set the item's symbol.
        this.photoBinder1 = new ImageViewController(AppUtils.getFloatResource(R.dimen.dorriVoPercentWidth, view.getContext()), AppUtils.getFloatResource(R.dimen.appBrowserPicturePercentHeight, view.getContext()), ((PositionImageView)view.findViewById(R.id.photoIV)));
        this.dragButton = view.findViewById(R.id.dragBtn);
        Context context = view.getContext();
        this.tagsLayout = (FlexboxLayout) view.findViewById(R.id.tagTipFL);
        AppSettings.getInstance(context).getClass();
        this.disabledColor = ColorUtils.getColor(context, R.color.view_edit_disable_mode);
        // Touches on the drag handle go to the holder with action code 2, and clicks on the whole
        // row go with action code 23.
        this.dragButton.setOnTouchListener(new ToggleTouchListener(this, holder, 2));
        view.setOnClickListener(new ClickDispatcher(this, holder, 23));
    }

    @Override
    public final void bind(VisitItem item) {
        super.bind(item);
        // This reads fields that super.bind has just copied, so the call order matters. A
        // startMinute of 0 shows the handle; a startMinute of 540 with expanded false hides it.
        boolean showDragButton = this.startMinute < 1 || this.expanded;

        // 8 is View.GONE and 0 is View.VISIBLE; the edit-mode background is turned on exactly when
        // the handle is hidden.
        int visibility = !showDragButton ? 8 : 0;
        this.dragButton.setVisibility(visibility);
        app.dispatch3.AppUtils.setEditModeBackground(this.contentLayout, !showDragButton);
        ImageViewController photoBinder = this.photoBinder1;
        ((PositionImageView)photoBinder.imageView).setSymbol(item.symbol);
        ImageLoader.loadImageWithPlaceholder(item.picture, -1, null, photoBinder.imageView);
        // A null title is shown as an empty string.
        String title = AppUtils.nonNullOr(item.title, "");
        this.poiTitleView1.setText(title);
        VisitViewHolder.bindSubtitle(item, this.poiCategoryView1);
        TaggedPoiViewHolder.bindTags(this.tagsLayout, item.tags);
    }

    @Override
    public final String toString() {
        // The base text with the ids is used only when the title view is null.
        TextView titleView = this.poiTitleView1;
        if(titleView != null) {
            return titleView.getText().toString();
        }

        return super.toString();
    }
}
