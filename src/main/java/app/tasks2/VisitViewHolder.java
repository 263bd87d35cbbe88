/*
 * Holds one visit row of an itinerary list, plus static helpers that fill parts of it from a
 * VisitItem. The constructor finds the row's views by id and wires three VisitClickListener kinds:
 * 0 on the comment text, 1 on the whole row and 2 on the delete button. It also creates the photo
 * ImageViewController and the two row binders. It then points a second set of fields at objects it
 * already holds, so imageController, detailsBinder, infoView, scheduleView, categoryIconView,
 * addressContainer and editIndicator each reach the same object as another field. bindInfo and
 * bindSubtitle only write to the view they are given.
 */
package app.tasks2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.google.android.flexbox.FlexboxLayout;
import com.velbevik.view.component.PositionImageView;

import app.guide.poi.PoiDetailListener;
import app.ui2.VisitDocumentsRow;
import app.ui2.VisitWebsiteRow;
import app.image.ImageViewController;
import app.parcel.ImageLoadHandler;
import trip.visit.VisitItem;
import app.util3.AppSettings;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import v1.ColorUtils;

import java.util.concurrent.Future;

import app.section.ListSection;
import app.tags.TagListAdapter;

public final class VisitViewHolder extends BaseItemViewHolder {
    public final VisitDocumentsRow commentBinder;
    public final View contentLayout;
    /**
     * Light-grey colour resource converted once through AppUtils.toHexColor.
     */
    public final String colorHex;
    public int boundPosition;
    /**
     * Taken from UserSessionManager.getShareId when the holder is built, not measured from the
     * view.
     */
    public final int displayWidth;
    public final ImageViewController photoLoader;
    public final VisitWebsiteRow tagsBinder;
    public final TextView commentView;
    public final TextView categoryView;
    public final PoiDetailListener callbacks;
    public final TextView titleView;
    public final TextView startTimeView;
    public final View startTimeLayout;
    public final TextView subjectIcon;
    public final FlexboxLayout tagsLayout;
    public final FlexboxLayout tipTagsLayout;
    public final View deleteButton;
    public final View shadowView;
    public Future pendingTask;
    /** Itinerary day list (DayVisitAdapter): the row's state and the views it fills. */
    public int mode;
    public int visitId;
    public int guideId;
    public int categoryId;
    public String poiName;
    public String startTime;
    public String endTime;
    public boolean hasImage;
    public Future clickTask;
    public View disabledMask;
    public View addressContainer;
    public TextView addressView;
    public View editIndicator;
    public TextView positionView;
    /**
     * Same object as photoLoader, assigned once in the constructor.
     */
    public ImageViewController imageController;
    public VisitDocumentsRow detailsBinder;
    public View infoView;
    public View scheduleView;
    public View categoryIconView;
    /** The marker the adapter shows on the visits the traveller may not edit, in edit mode: none in this row. */
    public View editView;
    public ListSection tagsSection;

    @Override
    public final String toString() {
        // Falls back to the BaseItemViewHolder summary only when the layout has no poiTitleTV
        // view.
        if (this.titleView != null) {
            return this.titleView.getText().toString();
        }
        return super.toString();
    }

    public VisitViewHolder(View view, PoiDetailListener poiDetailListener) {
        super(view);
        this.callbacks = poiDetailListener;
        this.contentLayout = view.findViewById(R.id.contentLayoutLL);
        this.subjectIcon = (TextView) view.findViewById(R.id.iconSubjectTV);
        this.titleView = (TextView) view.findViewById(R.id.poiTitleTV);
        this.categoryView = (TextView) view.findViewById(R.id.poiCategoryTV);
        this.startTimeView = (TextView) view.findViewById(R.id.startTimeTV);
        // The width factor is fixed at 1.0, while the height factor comes from the
        // appBrowserPicturePercentHeight dimension.
        this.photoLoader = new ImageViewController(1.0f, AppUtils.getFloatResource(R.dimen.appBrowserPicturePercentHeight, view.getContext()), (PositionImageView) view.findViewById(R.id.photoIV));
        this.photoLoader.setImageCallBack(new ImageLoadHandler(this, 11));
        this.shadowView = view.findViewById(R.id.shadowPhotoView);
        Context context = view.getContext();
        this.commentView = (TextView) view.findViewById(R.id.commentTV);
        // Kind 0 ignores taps that leave a selection in the comment. The root view gets kind 1
        // below, which forwards every tap.
        this.commentView.setOnClickListener(new VisitClickListener(this, poiDetailListener, 0));
        this.startTimeLayout = view.findViewById(R.id.startTimeLL);
        view.setOnClickListener(new VisitClickListener(this, poiDetailListener, 1));
        // Starts empty and GONE, so a comment appears only after binding code sets both text and
        // visibility.
        this.commentView.setText(null);
        this.commentView.setVisibility(8);
        this.tipTagsLayout = (FlexboxLayout) view.findViewById(R.id.tagTipFL);
        this.tagsLayout = (FlexboxLayout) view.findViewById(R.id.tagFL);
        this.tagsBinder = new VisitWebsiteRow(view, poiDetailListener);
        this.deleteButton = view.findViewById(R.id.deleteVisitBtn);
        // Kind 2 removes the visit only when the PoiDetailListener's kind is outside 0 to 2.
        this.deleteButton.setOnClickListener(new VisitClickListener(this, poiDetailListener, 2));
        this.colorHex = AppUtils.toHexColor(ColorUtils.getColor(context, R.color.light_gray));
        this.displayWidth = UserSessionManager.getShareId(context);
        AppSettings.getInstance(context);
        this.commentBinder = new VisitDocumentsRow(view, poiDetailListener);
        this.addressView = (TextView) view.findViewById(R.id.addressTV);
        // addressContainer and addressView refer to the same TextView.
        this.addressContainer = this.addressView;
        this.positionView = (TextView) view.findViewById(R.id.positionTV);
        this.imageController = this.photoLoader;
        this.detailsBinder = this.commentBinder;
        this.infoView = this.contentLayout;
        this.scheduleView = this.startTimeLayout;
        this.categoryIconView = this.subjectIcon;
        // Tags placed in tagFL are managed by a ListSection with a new TagListAdapter.
        this.tagsSection = new ListSection(this.tagsLayout, new TagListAdapter());
        // The adapter shows the indicator on the visits the traveller may edit, in edit mode: their delete button.
        this.editIndicator = this.deleteButton;
    }

    /** Shows the info view only for rows with a visit behind them. */
    public static void bindInfo(VisitItem visitItem, View infoView) {
        // A null view is skipped. A visitId of 1 or more shows the view, and 0 or a negative value
        // sets it to GONE.
        if (infoView != null) {
            infoView.setVisibility(visitItem.visitId > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Starts from the uppercased category. Only if that is not empty does it first pass str
     * through a_2.i with " • ". It then passes str through a_2.i with category2, or with
     * municipality when category2 is empty. When both are empty, a_2.i is not called and the
     * uppercased category, possibly empty, is applied as it is.
     */
    public static void bindSubtitle(VisitItem visitItem, TextView textView) {
        String str2 = visitItem.label;
        String str = AppUtils.defaultIfNull(visitItem.category, "").toUpperCase();
        String str3 = visitItem.category2;
        // Falls back to the secondary detail when the primary one is empty
        if (AppUtils.isEmpty(str3)) {
            String str4 = visitItem.municipality;
            if (!AppUtils.isEmpty(str4)) {
                if (!AppUtils.isEmpty(str)) {
                    str = com.google.android.gms.maps.model.a_2.i(str, " \u2022 ");
                }
                str = com.google.android.gms.maps.model.a_2.i(str, str4);
            }
        } else {
            if (!AppUtils.isEmpty(str)) {
                str = com.google.android.gms.maps.model.a_2.i(str, " \u2022 ");
            }
            str = com.google.android.gms.maps.model.a_2.i(str, str3);
        }
        AppUtils.applyText(textView, str);
    }
}
