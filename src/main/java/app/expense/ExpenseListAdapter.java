/*
 * Adapter for a sticky-header RecyclerView of expenses. The displayed list lives in an
 * AsyncListDiffer with MultiTypeDiffCallback, and position lookups read its current list through
 * getItem. An expense with the deleted flag set is drawn as a text header; any other expense
 * becomes a PhotoExpenseViewHolder row showing amount, vendor, payment icon, currency and receipt
 * image. Expenses held in items are drawn with their undo button. removeItem cancels any Runnable
 * pending for an expense in pendingRemovals, takes the expense out of items and redraws its row.
 */
package app.expense;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.AsyncListDiffer;

import app.decor.StickyHeaderAdapter;
import app.dispatch2.MultiTypeHandler;
import app.expense2.PhotoExpenseViewHolder;
import app.expense4.Expense;
import app.expense4.ExpenseField;
import guide.coupon.MultiCallback;
import app.image.ImageViewController;
import app.list.MultiTypeDiffCallback;
import app.poi2.Currency2;
import app.prefs.UserPrefs;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.ui.textholder.TextViewHolder;
import app.util3.StringUtils;
import app.widget.ImageLoader;

import com.bumptech.glide.Priority;
import com.globus.avalon.guides.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;

public final class ExpenseListAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter {
    public final Handler handler;
    /**
     * Maps an expense to a Runnable posted on handler; removeItem looks the entry up, drops it and
     * cancels the callback.
     */
    public final HashMap pendingRemovals;
    public final MultiCallback clickHandler;
    /**
     * Expenses whose rows currently show the undo button in place of their content.
     */
    public final ArrayList items;
    public final AsyncListDiffer differ;
    /**
     * Sticky headers are off when this is ExpenseField.TYPE and on for any other value.
     */
    public final ExpenseField listType;
    public final MultiTypeHandler callback;
    /**
     * One formatter shared by every row; onBindViewHolder sets each expense's currency on it just
     * before formatting, so its currency is always the one from the last row formatted.
     */
    public final NumberFormat currencyFormat;

    public ExpenseListAdapter(final MultiTypeHandler multiTypeListener, final ExpenseField listType, final Context context) {
        this.handler = new Handler();
        this.pendingRemovals = new HashMap();
        this.clickHandler = new MultiCallback(this, 17);
        this.differ = new AsyncListDiffer(this, new MultiTypeDiffCallback(1));
        this.listType = listType;
        (this.currencyFormat = NumberFormat.getCurrencyInstance(UserPrefs.getInstance(context).locale)).setMinimumIntegerDigits(0);
        this.currencyFormat.setMinimumFractionDigits(0);
        this.callback = multiTypeListener;
        this.items = new ArrayList();
    }

    @Override
    public final RecyclerView.ViewHolder createHeaderViewHolder(final ViewGroup viewGroup) {
        return new TextViewHolder(TripHelper.inflateViewInGroup(viewGroup, R.layout.list_header));
    }

    @Override
    public final void bindHeaderViewHolder(final RecyclerView.ViewHolder holder, final int n) {
        // Header text is the item's syncKey in upper case, empty for a missing item or null key; a
        // syncKey of "travel" shows "TRAVEL".
        final Expense item = this.getItem(n);
        final TextViewHolder textViewHolder = (TextViewHolder) holder;
        final String s = (item != null) ? item.syncKey : "";
        textViewHolder.textView.setText(StringUtils.nonNullOr(s, "").toUpperCase());
    }

    @Override
    public final int getSpanCount() {
        // Each row takes one span, and getSpanIndex and getHeaderPosition simply return the
        // position they are given.
        return 1;
    }

    @Override
    public final long getHeaderId(final int n) {
        // Adjacent rows with the same flags value share a header id; a position without an item
        // reports -200, and getHeaderKey follows the same rule.
        final Expense item = this.getItem(n);
        if (item == null) {
            return -200L;
        }
        return item.flags;
    }

    @Override
    public final long getHeaderKey(final int n) {
        final Expense item = this.getItem(n);
        if (item == null) {
            return -200L;
        }
        return item.flags;
    }

    @Override
    public final boolean isHeader(final int i) {
        // A row is a header exactly when its type is 0, which getItemViewType gives for an expense
        // with deleted set.
        return this.getItemViewType(i) == 0;
    }

    @Override
    public final int getItemCount() {
        return StringUtils.sizeOrZero(this.differ.getCurrentList());
    }

    @Override
    public final int getItemViewType(final int n) {
        // Three types: -1 when no item exists at the position, 0 for an expense with deleted set,
        // 1001 for any other expense.
        final Expense item = this.getItem(n);
        if (item == null) {
            return -1;
        }
        if (item.deleted) {
            return 0;
        }
        return 1001;
    }

    @Override
    public final int getSpanIndex(final int n) {
        return n;
    }

    @Override
    public final int getHeaderPosition(final int n) {
        return n;
    }

    @Override
    public final boolean isEmpty() {
        return StringUtils.isNullOrEmpty(this.differ.getCurrentList());
    }

    @Override
    public final boolean isStickyEnabled() {
        return this.listType != ExpenseField.TYPE;
    }

    public final Expense getItem(final int n) {
        // Reads the differ's current list, not items, so positions match what the RecyclerView
        // shows.
        return (Expense) StringUtils.getListItemOrNull(n, this.differ.getCurrentList());
    }

    /**
     * A null expense is ignored. Otherwise its pending Runnable, if any, is cancelled and
     * forgotten, and the expense leaves items. The row at its index in the displayed list is then
     * redrawn, so binding shows the normal layout again.
     */
    public final void removeItem(final Expense expense) {
        if (expense == null) {
            return;
        }
        final Runnable i = (Runnable) this.pendingRemovals.get(expense);
        this.pendingRemovals.remove(expense);
        if (i != null) {
            this.handler.removeCallbacks(i);
        }
        this.items.remove(expense);
        this.notifyItemChanged(this.differ.getCurrentList().indexOf(expense));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int n) {
        // Type 0 binds a header exactly as bindHeaderViewHolder does, type -1 binds nothing, and
        // any other type is cast to PhotoExpenseViewHolder.
        final int itemViewType = this.getItemViewType(n);
        final Expense item = this.getItem(n);
        if (itemViewType != 0) {
            if (itemViewType != -1) {
                final PhotoExpenseViewHolder photoExpenseViewHolder = (PhotoExpenseViewHolder) holder;
                final boolean contains = this.items.contains(item);
                final NumberFormat currencyFormat = this.currencyFormat;
                final Expense expense = item;
                final View undoButton = photoExpenseViewHolder.undoButton;
                final View itemMainLayout = photoExpenseViewHolder.itemMainLayout;
                final TextView currencyView = photoExpenseViewHolder.currencyView;
                final TextView paymentIconView = photoExpenseViewHolder.paymentIconView;
                final ImageViewController photoView = photoExpenseViewHolder.photoView;
                final TextView amountView = photoExpenseViewHolder.amountView;
                photoExpenseViewHolder.expense = expense;
                if (expense.category != null) {
                    photoExpenseViewHolder.poiTitleView.setText(expense.category.subtitle);
                }
                // Amount text is set only for positive amounts; otherwise the view is cleared.
                if (expense.amount > 0.0) {
                    try {
                        final Currency2 currency = expense.currency;
                        // The formatter is used only when the currency has a positive rowId and a
                        // non-blank name. Otherwise the raw double is printed, so 12.5 shows
                        // "12.5" and 12 shows "12.0".
                        boolean valid = false;
                        if (currency != null) {
                            if (currency.rowId > 0) {
                                valid = true;
                            }
                            if (valid && !StringUtils.isBlank(expense.currency.name)) {
                                currencyFormat.setCurrency(Currency.getInstance(expense.currency.name));
                                amountView.setText(currencyFormat.format(expense.amount));
                            } else {
                                amountView.setText("" + expense.amount);
                            }
                        } else {
                            amountView.setText("" + expense.amount);
                        }
                    } catch (Exception ex) {
                        amountView.setText("" + expense.amount);
                    }
                } else {
                    amountView.setText("");
                }
                StringUtils.setTextOrHide(photoExpenseViewHolder.vendorView, expense.vendor);
                // Payment icon and currency text are cleared when missing, so a recycled holder
                // never shows the previous expense's values.
                if (expense.paymentMode != null) {
                    paymentIconView.setText(expense.paymentMode.extra);
                } else {
                    paymentIconView.setText("");
                }
                if (expense.currency != null) {
                    currencyView.setText(expense.currency.name);
                } else {
                    currencyView.setText("");
                }
                // With a receipt URL, the image loads at normal priority using receiptName and a
                // local path built from localVoyageId and voyageId; without one it is cleared, for
                // the same recycling reason.
                if (!StringUtils.isBlank(expense.receiptUrl)) {
                    ImageLoader.loadFromCacheOrNetwork(expense.receiptName, expense.receiptUrl, GuidePaths.getInstance(photoView.imageView.getContext()).getReceiptPicPath(expense.localVoyageId, expense.voyageId), Priority.NORMAL, photoView.imageView);
                } else {
                    photoView.clearImage();
                }
                if (contains) {
                    // INVISIBLE rather than GONE keeps the row's size while the undo button takes
                    // its place.
                    itemMainLayout.setVisibility(View.INVISIBLE);
                    undoButton.setVisibility(View.VISIBLE);
                } else {
                    itemMainLayout.setVisibility(View.VISIBLE);
                    undoButton.setVisibility(View.INVISIBLE);
                }
                return;
            }
        } else {
            final TextViewHolder textViewHolder = (TextViewHolder) holder;
            final String s = (item != null) ? item.syncKey : "";
            textViewHolder.textView.setText(StringUtils.nonNullOr(s, "").toUpperCase());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        // Type 0 gets the header layout; every other type, -1 included, gets an expense row wired
        // to callback and clickHandler.
        if (n == 0) {
            return new TextViewHolder(TripHelper.inflateViewInGroup(viewGroup, R.layout.list_header));
        }
        return new PhotoExpenseViewHolder(TripHelper.inflateViewInGroup(viewGroup, R.layout.expense_list_fragment_row), this.callback, this.clickHandler);
    }
}
