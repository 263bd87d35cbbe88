/*
 * Binds list rows of three kinds: a trip document (view type 0), a guide with a cover image and
 * download progress (1), and a clear-data row with a waiting button (2). The two-argument
 * constructor builds view type 0 and gives the open button an ActionHandler of kind 0 with the
 * row's context and the click forwarder, so a tap downloads or opens the document bound here. The
 * other constructor picks widgets by view type. bind then casts item, actionView and secondaryView
 * by the same type, so each holder must be bound with the matching item class.
 */
package app.guide.ui;

import app.guide.TalbeVo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconImageView;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.component.waiting.CircularDownloadProgressView;

import app.trip.util.TripUtils;
import app.util3.AppUtils;
import app.widget.ImageLoader;
import app.guide.zds.GuideItem;
import app.guides4.GuideSku;
import app.image.ImageViewController;
import app.support.GuidePaths;
import app.guides2.TypedHolder;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import v1.ColorUtils;
import ui.viewholder.BaseViewHolder;
import priritia.ClickDispatcher;

public final class ItemViewHolder extends BaseViewHolder {
    /**
     * Fixed at construction. It decides both which widgets are looked up and which casts bind
     * uses.
     */
    public final int viewType;
    /**
     * The chevron TextView for type 0, the ImageViewController for type 1, and the clear-data
     * button for type 2.
     */
    public final Object secondaryView;
    /**
     * A WaitingButton for types 0 and 2, and a CircularDownloadProgressView for type 1.
     */
    public final View actionView;
    public final TextView titleView;

    public ItemViewHolder(View view, DocumentClickForwarder forwarder) {
        super(view);
        this.viewType = 0;
        int color = ColorUtils.getColor(view.getContext(), R.color.darkGreyColor);
        TextView title = (TextView) view.findViewById(R.id.itemBtn1);
        this.titleView = title;
        title.setTextColor(color);
        TextView chevron = (TextView) view.findViewById(R.id.chevronTV);
        this.secondaryView = chevron;
        chevron.setTextColor(color);
        this.actionView = (WaitingButton) view.findViewById(R.id.openDocumentWaitingButton);
        // The handler keeps this holder, so at tap time it reads whichever document bind last
        // stored in item.
        Context context = view.getContext();
        ((WaitingButton) this.actionView).setWaitingTask(new ActionHandler(this, context, forwarder, 0));
    }

    public ItemViewHolder(int viewType, View view, Consumer2 consumer) {
        super(view, consumer);
        this.viewType = viewType;
        // Any view type other than 2 gets the guide-row widgets. The progress view starts stopped
        // and GONE (8) until bind sets its state.
        if (viewType != 2) {
            CircularDownloadProgressView progressView = (CircularDownloadProgressView) view.findViewById(R.id.circularDownloadProgressView);
            this.actionView = progressView;
            progressView.stopSpinning();
            progressView.setVisibility(8);
            this.titleView = (TextView) view.findViewById(R.id.itemBtn1);
            IconImageView imageView;
            // The controller sizes the image from two float dimension resources and reports image
            // loads back through a TypedHolder with code 10.
            ImageViewController controller = new ImageViewController(AppUtils.getFloatResource(R.dimen.dorriVoPercentWidth, view.getContext()), AppUtils.getFloatResource(R.dimen.appBrowserPicturePercentHeight, view.getContext()), imageView = (IconImageView) view.findViewById(R.id.travelImg));
            this.secondaryView = controller;
            imageView.setNoImageIcon("~");
            controller.setImageCallBack(new TypedHolder(this, 10));
        } else {
            this.titleView = (TextView) view.findViewById(R.id.poiTitleTV);
            View clearButton = view.findViewById(R.id.clearDataBtn);
            this.secondaryView = clearButton;
            // The clear button is made VISIBLE (0), and its clicks reach the consumer through a
            // ClickDispatcher with code 20.
            clearButton.setVisibility(0);
            this.actionView = (WaitingButton) view.findViewById(R.id.waitingClearDataBtn);
            clearButton.setOnClickListener(new ClickDispatcher(this, consumer, 20));
        }
    }

    @Override
    public final void bind(DiffItem diffItem) {
        switch (this.viewType) {
            // Documents of type text, link or file show the chevron. Any other or null type sets
            // it INVISIBLE (4), so the row keeps its width.
            case 0: {
                TalbeVo document = (TalbeVo) diffItem;
                this.item = document;
                ((WaitingButton) this.actionView).hideLoading();
                this.titleView.setText(document.name);
                View chevron = (TextView) this.secondaryView;
                String documentType = AppUtils.nonNullOr(document.document_type, "");
                int visibility;
                if (!"text".equals(documentType) && !"link".equals(documentType) && !"file".equals(documentType)) {
                    visibility = 4;
                } else {
                    visibility = 0;
                }
                chevron.setVisibility(visibility);
                return;
            }
            case 1: {
                GuideItem guideItem = (GuideItem) diffItem;
                CircularDownloadProgressView progressView = (CircularDownloadProgressView) this.actionView;
                this.item = guideItem;
                this.titleView.setText(guideItem.title);
                String sku = guideItem.sku;
                String subtitle = guideItem.subtitle;
                ImageViewWithCallBack imageView = ((ImageViewController) this.secondaryView).imageView;
                Context context = ((IconImageView) imageView).getContext();
                // The "ghost_city" SKU, matched without regard to case, loads its image from the
                // URL in subtitle. Other SKUs use their header image name, or "" when the SKU is
                // blank.
                if ("ghost_city".equalsIgnoreCase(sku)) {
                    ImageLoader.loadImageAt(AppUtils.getFileNameFromUrl(subtitle), subtitle, GuidePaths.getInstance(context).getGraphicsDir(), imageView);
                } else {
                    String imageName;
                    if (AppUtils.isBlank(sku)) {
                        imageName = "";
                    } else {
                        imageName = GuidePaths.getInstance(context).getHeaderImageName(sku);
                    }
                    ImageLoader.loadImageAt(imageName, TripUtils.getGraphicsUrl(imageName), GuidePaths.getInstance(context).getGraphicsDir(), imageView);
                }
                // An order of 4 or 2 shows a spinning progress view, 10 hides it, and any other
                // value shows it stopped.
                int order = guideItem.order;
                if (order == 4 || order == 2) {
                    progressView.startSpinning();
                    progressView.setVisibility(0);
                } else if (order == 10) {
                    progressView.setVisibility(8);
                } else {
                    progressView.stopSpinning();
                    progressView.setVisibility(0);
                }
                return;
            }
            default:
                this.bindState((GuideSku) diffItem);
                return;
        }
    }

    /**
     * Serves view type 2 and any type other than 0 and 1. A checked SKU disables the button and
     * shows its loading state; otherwise the button is enabled and idle. The secondary view is
     * re-enabled either way.
     */
    public void bindState(GuideSku sku) {
        WaitingButton button = (WaitingButton) this.actionView;
        this.item = sku;
        if (sku.checked) {
            button.setEnabled(false);
            button.showLoading();
        } else {
            button.setEnabled(true);
            button.hideLoading();
        }
        this.titleView.setText(sku.name);
        ((View) this.secondaryView).setEnabled(true);
    }
}
