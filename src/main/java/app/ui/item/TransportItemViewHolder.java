/*
 * Holds one recycler row of three kinds chosen by viewType: an airline row, a geofence switch, or
 * a plain menu title. The constructor looks up the row's views once and stores them in binding and
 * extra, whose runtime types depend on the kind, and bind casts them back using the same viewType.
 * Each bind also stores the bound item in the base holder's item field.
 */
package app.ui.item;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.airline.AirlineItem;
import androidx.viewbinding.ViewBindings;
import app.config.ImageUrls;
import app.geofence.settings.GeofenceItem;
import app.image.ImageViewController;
import app.misc.AirlineRowBinding;
import app.poi2.MenuItem2;
import app.support.GuidePaths;
import app.ui.actions.ClickDispatcher;
import app.util3.AppUtils;
import app.widget.ImageLoader;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.AirLineImageView;
import com.velbevik.view.component.SwitchButtonSmall;
import com.velbevik.view.component.police.TextViewStyleBase;
import java.io.File;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

public final class TransportItemViewHolder extends BaseViewHolder {

    public final int viewType;
    /**
     * The runtime types depend on viewType: a row binding and an image controller for airlines, a
     * switch and a label for geofences, or a title view and a prefix string for menu titles.
     */
    public final Object binding, extra;

    public TransportItemViewHolder(int type, View itemView, Consumer2 presenter) {
        super(itemView, presenter);
        viewType = type;
        switch (type) {
            default:
                // missingId is advanced before each lookup, so when a lookup returns null the
                // exception names the view that was missing. If the name and logo are found but
                // refIdTV is not, the message names refIdTV.
                int missingId = R.id.airLineNameTV;
                TextViewStyleBase tvBase =
                        (TextViewStyleBase) ViewBindings.findChildViewById(itemView, R.id.airLineNameTV);
                if (tvBase != null) {
                    missingId = R.id.headerTransportLogoIV;
                    AirLineImageView iv =
                            (AirLineImageView) ViewBindings.findChildViewById(itemView, R.id.headerTransportLogoIV);
                    if (iv != null) {
                        missingId = R.id.refIdTV;
                        TextViewStyleBase refIdBase =
                                (TextViewStyleBase) ViewBindings.findChildViewById(itemView, R.id.refIdTV);
                        if (refIdBase != null) {
                            binding = new AirlineRowBinding((ConstraintLayout) itemView, tvBase, iv, refIdBase);
                            extra = new ImageViewController(0.15F,
                                    0.15F, iv);
                            // The break is reached only when all three views are found; any other
                            // path falls through to the throw.
                            break;
                        }
                    }
                }
                String resourceName = itemView.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            case 1:
                extra = itemView.findViewById(R.id.titleTV);
                binding = itemView.findViewById(R.id.activeSB);
                // One dispatcher serves both the switch and the whole row, so a click on either
                // reaches the presenter the same way.
                ClickDispatcher click = new ClickDispatcher(this, presenter, 22);
                ((SwitchButtonSmall) binding).setOnClickListener(click);
                itemView.setOnClickListener(click);
                break;
            case 2:
                // The empty string is used in bind as the prefix before the menu title.
                extra = "";
                itemView.findViewById(R.id.itemIconIV).setVisibility(View.GONE);
                binding = itemView.findViewById(R.id.itemTitleTV);
                ((TextView) binding).setBackgroundColor(Color.TRANSPARENT);
                break;
        }
    }

    @Override
    public final void bind(DiffItem item) {
        switch (viewType) {
            case 0:
                AirlineItem airline = (AirlineItem) item;
                ImageViewController ivc = (ImageViewController) extra;
                this.item = airline;
                AirlineRowBinding rowBinding = (AirlineRowBinding) this.binding;
                rowBinding.firstStyledText.setText(airline.name);
                String imageTag = airline.code;
                rowBinding.secondStyledText.setText(imageTag);
                // An empty airline code clears the logo instead of loading one.
                if (AppUtils.isEmptyText(imageTag)) {
                    ivc.clearImage();
                } else {
                    String url = ImageUrls.airlineLogoUrl(imageTag);
                    // For example, the code "XY" gives the file name
                    // "picture_company_logo_img_XY.png" in the guide's image directory.
                    String filename = "picture_company_logo_img_" + imageTag + ".png";
                    GuidePaths appContext = GuidePaths.getInstance(ivc.imageView.getContext());
                    String file = appContext.getImageDir();
                    ImageLoader.loadImageAt(filename, url, file, ivc.imageView);
                }
                break;
            case 1:
                GeofenceItem amailNotifySwitchItem = (GeofenceItem) item;
                this.item = amailNotifySwitchItem;
                TextView label = (TextView) extra;
                label.setText(amailNotifySwitchItem.translation);
                ((SwitchButtonSmall) binding).setChecked(amailNotifySwitchItem.active);
                // An inactive geofence shows a disabled label next to an unchecked switch.
                label.setEnabled(amailNotifySwitchItem.active);
                break;
            default:
                MenuItem2 menuItem2 = (MenuItem2) item;
                this.item = menuItem2;
                ((TextView) binding).setText((String) extra + menuItem2.title);
        }
    }
}
