/*
 * Binds a flight row: the base preview holder fills the shared fields, then this holder sets the
 * flight number and loads an airline logo. The airline code is fixed per holder at construction
 * and is not read from the item, so every item bound to one holder shows the same logo.
 */
package flight2;

import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import app.config.ImageUrls;
import app.guides.RowViewHolder;
import app.preview.PreviewHolder;
import app.dispatch5.MultiRoleHandler;
import app.support.GuidePaths;
import app.util3.FontCache;
import app.util3.AppUtils;
import app.widget.ImageLoader;
import app.notification.item.NotificationItem;
import ui.listadapter.DiffItem;

public final class FlightViewHolder extends PreviewHolder {

    public final String airlineCode;
    public final TextView flightNumberView;
    public final ImageViewWithCallBack airlineIcon;

    public FlightViewHolder(View itemView, String airlineCode) {
        super(itemView);

        // primaryText gets the icon font because it stands in as the logo's placeholder.
        primaryText.setTypeface(FontCache.getIconFont(itemView.getContext()));

        flightNumberView = itemView.findViewById(R.id.flightNumberTv);
        airlineIcon = itemView.findViewById(R.id.airlineIconIV);

        this.airlineCode = airlineCode;
        // Kind 23 shows the logo once it has loaded and keeps the icon-font glyph in its place until
        // then.
        contentView = airlineIcon;
        placeholderView = primaryText;

        // The icon starts hidden, and with a blank airline code bindDetails keeps it hidden.
        airlineIcon.setVisibility(View.GONE);
        airlineIcon.setImageCallBack(new MultiRoleHandler(this, 23));
    }

    @Override
    public final void bind(DiffItem diffItem) {
        bindDetails((NotificationItem) diffItem);
    }

    @Override
    public final void bindDetails(NotificationItem item) {
        super.bindDetails(item);
        // The item's sortOrder value is used directly as the text color.
        flightNumberView.setTextColor(item.sortOrder);
        flightNumberView.setText(item.subtitle);

        String airlineCode = this.airlineCode;
        boolean isBlank = AppUtils.isBlank(airlineCode);
        ImageViewWithCallBack airlineIcon1 = airlineIcon;
        if (isBlank) {
            airlineIcon1.setVisibility(View.GONE);
        } else {
            // For code XY the file is picture_company_logo_img_XY.png in the guide's graphics
            // directory.
            String fileName = "picture_company_logo_img_" + airlineCode + ".png";
            ImageLoader.loadImageAt(fileName, ImageUrls.airlineLogoUrl(airlineCode),
                    GuidePaths.getInstance(airlineIcon1.getContext()).getGraphicsDir(), airlineIcon1);
        }
    }
}
