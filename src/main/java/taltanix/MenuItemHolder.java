/*
 * A list row holder for trip menu actions. The constructor finds the row's views, styles the title
 * and icon, and prepares enabled and disabled color lists. It also gives the row's waiting button
 * a task built from this holder, the lock flag, the context and the menu callback. Binding stores
 * the trip action as the current item and shows its localized title and symbol. The title is
 * colored as enabled only for the book-new-trip link.
 */
package taltanix;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.WaitingButton;

import app.guide.TripAction;
import app.guide.ui.ActionHandler;
import app.util3.FontCache;
import v1.ColorUtils;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

public final class MenuItemHolder extends BaseViewHolder {
  
  public final TextView iconText;
  public final TextView titleText;
  public final ColorStateList enabledColor;
  public final ColorStateList disabledColor;
  
  public MenuItemHolder(boolean isLocked, View view, MenuCallback callback) {
    super(view);
    TextView text = (TextView) view.findViewById(R.id.itemBtn1);
    Context context = view.getContext();
    // This dark grey is only the starting color; every bind overwrites the title color with one of
    // the two state lists.
    text.setTextColor(ColorUtils.getColor(context, R.color.darkGreyColor));
    this.titleText = text;
    this.iconText = view.findViewById(R.id.iconITV);
    this.iconText.setTypeface(FontCache.getAncillariesFont(context));
    this.enabledColor = ColorUtils.getColorStateList(context, R.drawable._txt_icon_button_main_color);
    this.disabledColor = ColorUtils.getColorStateList(context, R.drawable._txt_icon_dark_gray_color);
    // The icon keeps the enabled colors for every row, because bind changes only the title's
    // color.
    this.iconText.setTextColor(this.enabledColor);
    WaitingButton openMenuWaitingButton = view.findViewById(R.id.openMenuWaitingButton);
    openMenuWaitingButton.setWaitingTask(new ActionHandler(this, isLocked, context, callback));
  }
  
  @Override
  public final void bind(DiffItem diffItem) {
    TripAction action = (TripAction) diffItem;
    item = action;
    String title = action.localizedTitle();
    TextView titleView = titleText;
    titleView.setText(title);
    iconText.setText(action.symbol);
    String url = action.url;
    titleView.setTextColor("mtrip://book_new_trip".equalsIgnoreCase(url) ? enabledColor : disabledColor);
  }
}
