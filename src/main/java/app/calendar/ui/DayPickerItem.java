/*
 * Steps through one of DayListLoader's day lists with a previous view and a next view, showing the
 * current item in a TextView. Two are built per loader: mode 0 holds the day values and is stored
 * as startPicker, and mode 1 holds the labels and is stored as endPicker. Once calendarState.ready
 * is true, a change made through the mode 1 picker moves the mode 0 picker to the same position.
 * Except in setPosition, it also calls CalendarState.updateRange with currentIndex + 1. The mode 0
 * picker only refreshes its own label.
 */
package app.calendar.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextView;

import state.CalendarState;

import app.guide.nav.ListGuideNavigator;

import v1.ColorUtils;

import java.util.ArrayList;

public final class DayPickerItem extends ListGuideNavigator {

    public final int mode;

    public final DayListLoader owner;
    {
        singleMode = false;
    }

    public DayPickerItem(DayListLoader inOwner, ArrayList pItems, View pPrevious, View pNext,
                         int position, TextView label, int inMode) {
        mode = inMode;
        owner = inOwner;
        // mode and owner are assigned first because the overridden setItems switches on mode and
        // reads owner. label is still null during setItems, so the updateLabel there does nothing
        // and the text is set by the call below.
        bindViews(pPrevious, pNext);
        setItems(pItems, position);
        this.label = label;
        updateLabel(currentItem);
    }

    public TextView label;

    /**
     * Empties and drops the item list and the label, after which updateLabel does nothing until a
     * label is set again.
     */
    public final void release() {
        if (items != null) items.clear();
        currentItem = null;
        items = null;
        label = null;
    }

    @Override
    public final int getInactiveColor(Context context) {
        switch (mode) {
            case 0: {
                return owner.showDays ?
                    ColorUtils.getColor(context, R.color.ultraLightGreyColor) : ColorUtils.getColor(context, R.color.ultraLightGreyColor);
            }
            case 1: {
                return owner.showDays ?
                    ColorUtils.getColor(context, R.color.ultraLightGreyColor) : ColorUtils.getColor(context, R.color.ultraLightGreyColor);
            }
            default:
                return owner.showDays ?
                    ColorUtils.getColor(context, R.color.ultraLightGreyColor) : ColorUtils.getColor(context, R.color.ultraLightGreyColor);
        }
    }

    @Override
    public final int getActiveColor(Context context) {
        switch (mode) {
            case 0: {
                return owner.showDays ?
                        ColorUtils.getColor(context, R.color.white) : ColorUtils.getColor(context, R.color.darkGreyColor);
            }
            case 1: {
                return owner.showDays ?
                        ColorUtils.getColor(context, R.color.white) : ColorUtils.getColor(context, R.color.darkGreyColor);
            }
            default:
                return owner.showDays ?
                    ColorUtils.getColor(context, R.color.white) : ColorUtils.getColor(context, R.color.darkGreyColor);
        }
    }

    @Override
    public void setNextEnabled(View view, boolean enabled) {
        if (view instanceof IconTextView) {
            if (enabled) {
                ((IconTextView) view).setTextColor(activeColor);
            } else {
                ((IconTextView) view).setTextColor(inactiveColor);
            }
        }
        view.setEnabled(enabled);
    }

    @Override
    public final void setPrevEnabled(View view, boolean enabled) {
        if (view instanceof IconTextView) {
            if (enabled) {
                ((IconTextView) view).setTextColor(activeColor);
            } else {
                ((IconTextView) view).setTextColor(inactiveColor);
            }
        }
        view.setEnabled(enabled);
    }

    @Override
    public void onStepForward() {
        switch (mode) {
            default: {
                refreshLabel();
                break;
            }
            case 1: {
                refreshLabel();

                // The mode 1 picker keeps the mode 0 picker and the range in step with it.
                CalendarState calendarState = owner.calendarState;
                // ready guards the cast of startPicker, which DayListLoader stores before setting
                // ready.
                if (calendarState.ready) {
                    ((DayPickerItem) calendarState.startPicker).setPosition(currentIndex);
                    // Steps pass false as the last argument, while setItems and DayListLoader pass
                    // true.
                    CalendarState.updateRange(calendarState, currentIndex + 1, CalendarState.getLastIndex(calendarState), false);
                }
                break;
            }
        }
    }

    public final void refreshLabel() {
        updateLabel(currentItem);
    }

    @Override
    public void onStepBackward() {
        switch (mode) {
            default: {
                refreshAfterChange();
                break;
            }
            case 1: {
                refreshAfterChange();

                CalendarState calendarState = owner.calendarState;
                if (calendarState.ready) {
                    ((DayPickerItem) calendarState.startPicker).setPosition(currentIndex);
                    CalendarState.updateRange(calendarState, currentIndex + 1, CalendarState.getLastIndex(calendarState), false);
                }
                break;
            }
        }
    }

    public final void refreshAfterChange() {
        updateLabel(currentItem);
    }

    @Override
    public void setPosition(int pPosition) {
        switch (mode) {
            default: {
                super.setPosition(pPosition);
                break;
            }
            case 1: {
                super.setPosition(pPosition);

                CalendarState calendarState = owner.calendarState;
                if (calendarState.ready) {
                    ((DayPickerItem) calendarState.startPicker).setPosition(pPosition);
                }

                break;
            }
        }
    }

    @Override
    public void setItems(ArrayList pItems, int pSelectedPosition) {
        switch (mode) {
            default: {
                setItemsAndRefresh(pSelectedPosition, pItems);
                break;
            }
            case 1: {
                setItemsAndRefresh(pSelectedPosition, pItems);

                CalendarState calendarState = owner.calendarState;
                // Moves the mode 0 picker to the requested position rather than to currentIndex,
                // then updates the range from currentIndex.
                if (calendarState.ready) {
                    ((DayPickerItem) calendarState.startPicker).setPosition(pSelectedPosition);
                    CalendarState.updateRange(calendarState, currentIndex + 1, CalendarState.getLastIndex(calendarState), true);
                }
                break;
            }
        }
    }

    /**
     * The arguments come in the reverse order of setItems; the label is refreshed after the base
     * class sets the items.
     */
    public final void setItemsAndRefresh(int pSelectedPosition, ArrayList pItems) {
        super.setItems(pItems, pSelectedPosition);
        updateLabel(currentItem);
    }

    public final void updateLabel(Object item) {
        TextView label = this.label;
        // A null label or a null item leaves the text unchanged.
        if (label != null && item != null) {
            label.setText(item.toString());
        }
    }
}
