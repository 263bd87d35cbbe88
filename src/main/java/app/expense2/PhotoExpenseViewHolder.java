/*
 * Row holder for an expense entry that shows a photo. The constructor finds every child view once
 * and routes a click anywhere on the row to the given handler. It sizes the photo through an
 * ImageViewController using width and height fractions from dimension resources, and styles its
 * symbol text with the expenses font. The undo button gets its own dispatcher to the undo
 * callback. The bound expense is kept in a mutable field.
 */
package app.expense2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconExpenseTextView;
import com.velbevik.view.component.PositionImageView;

import app.callbacks.ImageLoadedCallback;

import priritia.ClickDispatcher;

import app.dispatch2.MultiTypeHandler;

import app.expense4.Expense;

import guide.coupon.MultiCallback;

import app.image.ImageViewController;

import app.util3.AppUtils;
import app.util3.FontCache;

public final class PhotoExpenseViewHolder extends RecyclerView.ViewHolder {

    public final TextView poiTitleView;
    public final TextView amountView;
    public final TextView vendorView;
    public final TextView currencyView;
    public final IconExpenseTextView paymentIconView;
    public final ImageViewController photoView;
    public final View undoButton;
    public final View itemMainLayout;
    /**
     * Starts as null, because the constructor never assigns it.
     */
    public Expense expense;

    public PhotoExpenseViewHolder(View view, MultiTypeHandler callback, MultiCallback undoCallback) {
        super(view);
        // The row click and the undo click share the ClickDispatcher type but use different codes
        // (7 here, 8 for undo), which keeps the two actions apart.
        view.setOnClickListener(new ClickDispatcher(this, callback, 7));
        PositionImageView positionImageView;
        // The image view is assigned inside the argument list, so it can be configured right after
        // the controller is created; the two float resources give the photo's width and height as
        // fractions.
        photoView = new ImageViewController(AppUtils.getFloatResource(R.dimen.dorriVoPercentWidth, view.getContext()),
                AppUtils.getFloatResource(R.dimen.appBrowserPicturePercentHeight, view.getContext()),
                positionImageView = (PositionImageView) view.findViewById(R.id.photoIV));
        // 30 dp is converted to pixels with this view's display metrics, and the cast to int drops
        // any fractional part.
        positionImageView.setTextSize((int) AppUtils.dpToPx(30, view.getResources().getDisplayMetrics()));
        var currentFont = FontCache.getExpensesFont(view.getContext());
        positionImageView.setSymbolTypeface("g", currentFont);

        // The image-loaded callback also receives this holder, with code 4.
        photoView.setImageCallBack(new ImageLoadedCallback(this, 4));
        poiTitleView = view.findViewById(R.id.poiTitleTV);
        amountView = view.findViewById(R.id.amountTV);
        vendorView = view.findViewById(R.id.vendorTV);
        currencyView = view.findViewById(R.id.currencyTV);
        paymentIconView = view.findViewById(R.id.paymentIconTV);
        undoButton = view.findViewById(R.id.undo_button);
        itemMainLayout = view.findViewById(R.id.item_main_ll);

        // setting undo action to the button
        undoButton.setOnClickListener(new ClickDispatcher(this, undoCallback, 8));
    }
}
