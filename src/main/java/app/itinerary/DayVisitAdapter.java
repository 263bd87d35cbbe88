/*
 * Feeds a sticky-header RecyclerView list of one itinerary's visits. Each VisitItem is mapped to a
 * view type by resolveViewType, and getItemViewType, onBindViewHolder and isHeader all call it, so
 * the holder that is created and the cast made at bind time agree. createViewHolder inflates one
 * layout per type and gives each holder the click handler, and onBindViewHolder fills that holder
 * from the item. Header rows (type 0) are drawn by bindHeader, both inline and as the pinned
 * sticky header, and getHeaderId groups rows by the item's day-period position. The shared
 * typeface field is read at bind time and is cleared by refresh together with the list.
 */
package app.itinerary;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.VisitViewBinder;
import app.decor.StickyHeaderAdapter;
import app.chat.data.CallbackAdapter;
import app.guide.poi.PoiDetailListener;
import app.icons.CategoryIconHelper;
import app.image.ImageViewController;
import app.poi.holder.PoiViewHolder;
import app.poi2.GuideQueries;
import app.section.ListSection;
import app.support.TripHelper;
import app.tags.TagListAdapter;
import app.task.TaskExecutor;
import app.tasks2.MultiPurposeTask;
import app.tasks2.SeparatorViewHolder;
import app.tasks2.TagsViewHolder;
import app.tasks2.UiTask;
import app.tasks2.VisitViewHolder;
import app.travel.model.DayPeriod;
import app.ui2.ActivityHolder;
import app.ui2.PoiTitleHolder;
import app.util3.AppUtils;
import app.widget.ImageLoader;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.PositionImageView;

import java.util.ArrayList;

import trip.visit.VisitItem;

import ui.listadapter.BaseListAdapter;

public final class DayVisitAdapter extends BaseListAdapter implements StickyHeaderAdapter {
    /**
     * Used for the position label of place and accommodation rows. It stays null until a caller
     * sets it, and refresh resets it to null.
     */
    public Typeface typeface;

    @Override
    public int getItemViewType(int position) {
        VisitItem item = (VisitItem) getItem(position);
        return resolveViewType(item);
    }

    /**
     * View types: 0 header, 1 place, 3 activity, 4 free text, 5 text-only day activity,
     * 10 day activity with details, 15 accommodation.
     */
    public static int resolveViewType(VisitItem item) {
        if (item == null) {
            return RecyclerView.INVALID_TYPE;
        }
        // Checks run in a fixed order and the first match wins. Created items are headers before
        // anything else, and free text is tested before the day-activity check, so an item whose
        // visitType is "FREE_TEXT" (case ignored) gets type 4 even if it is a day activity.
        if (item.isCreated) {
            return 0;
        }
        final String visitType = item.visitType;
        if ("free_text".equalsIgnoreCase(visitType)) {
            return 4;
        }
        if (item.isDayActivity()) {
            // A day activity gets the detailed type 10 when it has any picture URL, a travel type
            // or a non-blank travel note. With all three empty it falls back to the text-only type
            // 5.
            if (!AppUtils.isEmpty(item.pictureUrls) || !GuideQueries.isEmpty(item.travelType) || !AppUtils.isBlank(item.travelNote)) {
                return 10;
            }
            return 5;
        }
        if ("activity".equalsIgnoreCase(visitType)) {
            return 3;
        }
        // Only items that are neither free text, day activities nor activities reach this check.
        // One whose position equals the accommodation period id gets type 15, which shares the
        // place layout and binding branch with type 1.
        if (item.position == DayPeriod.ACCOMMODATION.id) {
            return 15;
        }
        return 1;
    }

    /**
     * Returns whether the adapter currently holds no items.
     */
    @Override
    public boolean isEmpty() {
        return differ.getCurrentList().isEmpty();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType, Object clickHandler) {
        // The click handler argument must be a PoiDetailListener, because it is cast here before
        // any holder is built.
        PoiDetailListener onItemClickListener = (PoiDetailListener)clickHandler;
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            viewHolder = new SeparatorViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.itinerary_day_visit_header_holder));
        } else if (viewType == 5) {
            viewHolder = new PoiTitleHolder(TripHelper.inflateViewInGroup(parent, R.layout.itinerary_day_visit_activity_text_only_holder), viewType, onItemClickListener);
        } else if (viewType == 10) {
            viewHolder = new PoiViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.itinerary_day_visit_activity_first_all_day_holder), viewType, onItemClickListener);
        } else if (viewType == 4) {
            viewHolder = new TagsViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.itinerary_day_visit_free_text_holder), onItemClickListener);
        } else if (viewType == 3) {
            viewHolder = new ActivityHolder(TripHelper.inflateViewInGroup(parent, R.layout.itinerary_day_visit_activity_holder), viewType, onItemClickListener);
        } else if (viewType == 1 || viewType == 15) {
            viewHolder = new VisitViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.itinerary_day_visit_poi_large_pic_holder), onItemClickListener);
        } else {
             // Any other type, including RecyclerView.INVALID_TYPE returned for a null item,
             // yields no holder.
             viewHolder = null;
        }
        return viewHolder;
    }

    @Override
    public int getSpanCount() {
        return 1;
    }

    @Override
    public void onViewDetachedFromWindow(final RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() == 3) {
            ActivityHolder actionHolder = (ActivityHolder) holder;
        }
    }

    public DayVisitAdapter(Object clickHandler) {
        super(clickHandler);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VisitItem item = (VisitItem)getItem(position);
        // The type is recomputed from the item rather than read from the holder. Both come from
        // resolveViewType on the item at this position, so each cast below matches the holder
        // class that createViewHolder built for that type.
        final int viewType = resolveViewType(item);
        if (viewType == 0) {
            bindHeader((SeparatorViewHolder) holder, position);
        } else if (viewType == 5) {
            PoiTitleHolder viewHolder = (PoiTitleHolder) holder;
            viewHolder.visitId = item.visitId;
            viewHolder.loadCount = item.itemId;
            // The holder's current clickTask is passed along with the new UiTask, and the value
            // returned by TaskExecutor.execute replaces it. Each bind therefore swaps the task
            // kept on a recycled holder.
            viewHolder.clickTask = TaskExecutor.execute(new UiTask(viewHolder, item, new CallbackAdapter(viewHolder, item, 2)), viewHolder.clickTask);
            AppUtils.setText(viewHolder.titleView, item.title);
        } else if (viewType == 10) {
            PoiViewHolder viewHolder = (PoiViewHolder) holder;
            viewHolder.bind(item, position);

        } else if (viewType == 4) {
            TagsViewHolder viewHolder = (TagsViewHolder) holder;
            boolean editMode = item.editMode;
            // Free-text rows never show the header divider.
            viewHolder.headerBinding.dividerView.setVisibility(View.GONE);
            viewHolder.visitId = item.visitId;
            // The comments are shown only while the row is still bound to this item (UiTask type 1).
            viewHolder.loadedCount = item.itemId;
            viewHolder.clickTask = TaskExecutor.execute(new UiTask(viewHolder, item, new CallbackAdapter(viewHolder, item, 2)), viewHolder.clickTask);
            // The description, schedule and edit views follow the item's edit-mode flag directly.
            // Place rows differ: they also check whether the item itself is editable.
            VisitViewBinder.bindDescription(viewHolder.descriptionView, item.description, editMode);
            VisitViewBinder.bindSchedule(viewHolder.scheduleView, item.schedule, editMode);
            VisitViewBinder.bindEditState(viewHolder.editView, editMode);
        } else if (viewType == 3) {
            ActivityHolder viewHolder = (ActivityHolder) holder;
            viewHolder.bind(item, position);
        } else if (viewType == 1 || viewType == 15) {
            VisitViewHolder viewHolder = (VisitViewHolder) holder;
            Typeface currentTypeface = typeface;
            View disabledMask = viewHolder.disabledMask;
            View addressContainer = viewHolder.addressContainer;
            View editIndicator = viewHolder.editIndicator;
            int mode = viewHolder.mode;
            TextView titleView = viewHolder.titleView;
            boolean editMode = item.editMode;
            ArrayList tags = item.tags;
            // The values copied from the item onto the holder keep the visit's identity, location,
            // timing and period with the recycled holder after binding. The holder field named
            // note receives the visit type string.
            viewHolder.visitId = item.visitId;
            viewHolder.id = item.poiId;
            viewHolder.guideId = item.guideId;
            viewHolder.poiName = item.poiName;
            viewHolder.note = item.visitType;
            viewHolder.categoryId = item.categoryId;
            viewHolder.dayPeriod = item.position;
            viewHolder.startTime = item.startTime;
            viewHolder.endTime = item.endTime;
            viewHolder.latitude = item.latitude;
            viewHolder.longitude = item.longitude;
            int sortOrder = item.sortOrder;
            String imageName = item.imageName;
            // hasImage follows the same blank check that later hides or shows the image
            // controller.
            viewHolder.hasImage = !AppUtils.isBlank(imageName);
            TextView positionView = viewHolder.positionView;
            // The label view is hidden first because holders are recycled, and it is shown again
            // only for a non-blank label. The image view receives the label and typeface in every
            // case, even when the label is blank.
            positionView.setVisibility(View.GONE);
            String positionLabel = item.positionLabel;
            ImageViewController imageController = viewHolder.imageController;
            ((PositionImageView) imageController.imageView).setPosition(positionLabel, currentTypeface);
            if (!AppUtils.isBlank(positionLabel)) {
                positionView.setVisibility(View.VISIBLE);
                positionView.setText(positionLabel);
                positionView.setTypeface(currentTypeface);
            }
            // A blank image name hides the whole image controller. Otherwise the image is loaded
            // from the item's image folder into the controller's image view.
            if (AppUtils.isBlank(imageName)) {
                imageController.setVisibility(View.GONE);
            } else {
                imageController.setVisibility(View.VISIBLE);
                ImageLoader.load(imageName, item.imageFolder, null, imageController.imageView);
            }
            viewHolder.detailsBinder.bind(item);
            titleView.setText(AppUtils.orDefault(item.title, ""));
            VisitViewHolder.bindInfo(item, viewHolder.infoView);
            String address = item.address;
            if (AppUtils.isBlank(address)) {
                addressContainer.setVisibility(View.GONE);
            } else {
                addressContainer.setVisibility(View.VISIBLE);
                viewHolder.addressView.setText(address);
            }
            // As for the other row types, the returned task replaces the holder's previous
            // clickTask.
            viewHolder.clickTask = TaskExecutor.execute(new MultiPurposeTask(viewHolder, item), viewHolder.clickTask);
            // The schedule and edit views get edit mode only when the item is in edit mode and
            // isEditable returns false for the holder's mode and this item. For example, editMode
            // true with an editable item passes false.
            VisitViewBinder.bindSchedule(viewHolder.scheduleView, item.schedule, editMode && !VisitItem.isEditable(mode, item));
            CategoryIconHelper.bindIcon(viewHolder.categoryIconView, item.categoryIcon);
            viewHolder.sortOrder = sortOrder;
            VisitViewBinder.bindEditState(viewHolder.editView, editMode && !VisitItem.isEditable(mode, item));
            // The optional mask is reset to hidden on every bind, so a recycled row keeps no mask
            // from an earlier item. The null checks allow layouts that lack it.
            if (disabledMask != null) {
                disabledMask.setVisibility(View.GONE);
            }
            // There are three outcomes. In edit mode with an editable item, the title is enabled
            // and the edit indicator shown. In edit mode with a non-editable item, the title is
            // disabled, the indicator hidden and the mask shown. Outside edit mode, the title is
            // enabled and the indicator hidden.
            if (editMode) {
                if (VisitItem.isEditable(mode, item)) {
                    titleView.setEnabled(true);
                    editIndicator.setVisibility(View.VISIBLE);
                } else {
                    titleView.setEnabled(false);
                    editIndicator.setVisibility(View.GONE);
                    if (disabledMask != null) {
                        disabledMask.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                titleView.setEnabled(true);
                editIndicator.setVisibility(View.GONE);
            }
            // The tags section is hidden for an empty tag list, but the list is still submitted,
            // so its adapter gets this item's tags whether empty or not.
            ListSection tagsSection = viewHolder.tagsSection;
            ((View) tagsSection.container).setVisibility(AppUtils.isEmpty(tags) ? View.GONE : View.VISIBLE);
            ((TagListAdapter) tagsSection.adapter).submitList(tags, null);
        }
    }

    @Override
    public void refresh() {
        // Clears the list and the typeface together, so rows bound afterwards use a null typeface
        // until the field is set again.
        submitList(null, null);
        typeface = null;
    }

    @Override
    public boolean isHeader(int position) {
        // Header rows are those of type 0, which resolveViewType gives only to created items.
        return getItemViewType(position) == 0;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same day-period position share a header id. A position without an item
        // gives -1.
        VisitItem visitItem = (VisitItem)getItem(position);
        if (visitItem == null) {
            return -1L;
        }
        return visitItem.position;
    }

    @Override
    public long getHeaderKey(int position) {
        // Returns the same value as getHeaderId: the item's day-period position, or -1 when there
        // is no item.
        VisitItem visitItem = (VisitItem)getItem(position);
        if (visitItem == null) {
            return -1L;
        }
        return visitItem.position;
    }

    @Override
    public int getSpanIndex(int position) {
        return position;
    }

    @Override
    public int getHeaderPosition(int itemPosition) {
        // Each row counts as its own header position, and bindHeaderViewHolder then binds the
        // header from the item at that position.
        return itemPosition;
    }

    @Override
    public boolean isStickyEnabled() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        // Pinned headers use the same layout and holder class as inline type 0 rows, so bindHeader
        // serves both.
        return new SeparatorViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.itinerary_day_visit_header_holder));
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int headerPosition) {
        bindHeader((SeparatorViewHolder) viewHolder, headerPosition);
    }

    /**
     * The position must hold an item, since it is dereferenced without a null check. Both views
     * start hidden and stay so when hidden (the period header's show-title flag) is false.
     */
    public void bindHeader(SeparatorViewHolder holder, int position) {
        VisitItem adapterItem = (VisitItem) getItem(position);
        // Both views are reset before the checks because holders are recycled. Without this reset,
        // a previous item's title or image could stay visible.
        holder.separatorView.setVisibility(View.GONE);
        holder.emptyHeaderImage.setVisibility(View.GONE);
        if (adapterItem.hidden) {
            // An invisible period shows only the empty-header image. A period that is neither
            // invisible nor hidden shows its title in upper case, and only when the title is
            // non-blank.
            if (DayPeriod.isInvisible(adapterItem.position)) {
                holder.emptyHeaderImage.setVisibility(View.VISIBLE);
            } else if (!DayPeriod.isHidden(adapterItem.position))
                if (!AppUtils.isBlank(adapterItem.title)) {
                    holder.separatorView.setVisibility(View.VISIBLE);
                    holder.separatorView.setText(adapterItem.title.toUpperCase());
                }
        }
    }
}
