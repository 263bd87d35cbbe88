/*
 * Binds one expense option to a row that has a name text, a check toggle and, for view type 1
 * only, a symbol text. The constructor fixes the view type, so symbolView is looked up only for
 * type 1 and is null otherwise. bind checks the same type before it touches the symbol, so the
 * null view is never used. bind expects the item to be an ExpenseOption; the cast fails for any
 * other item.
 */
package app.expense.dialog;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.globus.avalon.guides.R;

import v1.ColorUtils;
import app.expense4.ExpenseOption;
import app.util3.AppUtils;
import app.util3.FontCache;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

public final class ExpenseRowHolder extends BaseViewHolder {
	public final int viewType;
	public final TextView nameView;
	public final TextView symbolView;
	public final ToggleButton checkToggle;

	public ExpenseRowHolder(final int viewType, final View view, final Consumer2 itemController) {
		super(view, itemController);
		this.viewType = viewType;
		this.nameView = (TextView) view.findViewById(R.id.itemBtn1);
		final TextView buttonView = this.nameView;
		buttonView.setTextColor(ColorUtils.getColor(view.getContext(), R.color.darkGreyColor));
		// Only the type 1 layout is expected to hold iconITV, so the lookup and the font setup are
		// limited to that type.
		if (this.viewType == 1) {
			this.symbolView = (TextView) view.findViewById(R.id.iconITV);
			this.symbolView.setTypeface(FontCache.getExpensesFont(view.getContext()));
		} else {
			this.symbolView = null;
		}
		this.checkToggle = (ToggleButton) view.findViewById(R.id.checkItemToggle);
	}

	@Override
	public final void bind(DiffItem item) {
		final ExpenseOption expenseOption = (ExpenseOption) item;
		this.item = expenseOption;
		this.nameView.setText(expenseOption.subtitle);
		this.checkToggle.setChecked(expenseOption.active);
		// An inactive option hides its toggle with INVISIBLE rather than GONE, so the toggle still
		// takes its space and the row layout does not shift between checked and unchecked rows.
		this.checkToggle.setVisibility(expenseOption.active ? View.VISIBLE : View.INVISIBLE);
		if (this.viewType == 1) {
			// With no symbol text the view is GONE and takes no space. This visibility has to be
			// set on every bind because row views are recycled.
			if (!AppUtils.isBlank(expenseOption.extra)) {
				this.symbolView.setVisibility(View.VISIBLE);
				this.symbolView.setText(expenseOption.extra);
			} else {
				this.symbolView.setVisibility(View.GONE);
			}
		}
	}
}
