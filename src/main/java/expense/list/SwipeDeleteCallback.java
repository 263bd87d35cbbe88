/*
 * Lets rows of the expense list be swiped left to mark an expense for removal. While a row slides,
 * it paints a destructive-coloured background and a white clear icon in the space it uncovers. On
 * a swipe it adds the expense to the adapter's items list and rebinds the row. It then posts a
 * DispatchRunnable that runs after two seconds and records it in pendingRemovals, keyed by the
 * expense. Drawing resources are loaded on the first draw and kept in the fields for later frames.
 */
package expense.list;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;


import com.globus.avalon.guides.R;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import java.util.ArrayList;

import v1.ColorUtils;
import app.expense4.Expense;
import app.expense.ExpenseListAdapter;
import app.dispatch6.MultiRoleAdapter;
import app.dispatch3.DispatchRunnable;

public final class SwipeDeleteCallback
	extends ItemTouchHelper.Callback {
	public ColorDrawable background;
	public Drawable deleteIcon;
	public int iconMargin;
	/**
	 * Becomes true after the first onChildDraw has filled background, deleteIcon and iconMargin.
	 * Before that, those fields are null or zero.
	 */
	public boolean initialized;
	public final ExpenseListDialog owner;

	public SwipeDeleteCallback(ExpenseListDialog owner){
		super();
		this.owner = owner;
	}

	@Override
	public final boolean isLongPressDragEnabled(){
		return false;
	}

	@Override
	public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder){
		int adapterPosition = viewHolder.getBindingAdapterPosition();
		ExpenseListAdapter expensesAdapter = (ExpenseListAdapter)recyclerView.getAdapter();
		int swipeFlag = 0;
		// A row whose expense is already in items, which onSwiped puts there, gets no flags and
		// cannot be swiped again. Every other row gets 4, which is ItemTouchHelper.LEFT.
		if(!expensesAdapter.items.contains(expensesAdapter.getItem(adapterPosition))){
			swipeFlag = 4;
		}
		// same flag for idle and swipe states
		return swipeFlag | swipeFlag << 8;
	}

	@Override
	public final void onChildDraw(
		Canvas c,
		RecyclerView recyclerView,
		RecyclerView.ViewHolder viewHolder,
		float dX,
		float dY,
		int actionState,
		boolean isCurrentlyActive){

		View itemView = viewHolder.itemView;
		// -1 is RecyclerView.NO_POSITION, meaning the holder is not bound to an adapter row, so
		// nothing is drawn.
		if(viewHolder.getBindingAdapterPosition() == -1){
			return;
		}

		if(!this.initialized){
			ExpenseListDialog expensesDialogFragment = this.owner;
			this.background = new ColorDrawable(ColorUtils.getColor(expensesDialogFragment.getContext(),
																	R.color.buttonDestructiveColor));
			Drawable icon = ColorUtils.getDrawable(expensesDialogFragment.getContext(), R.drawable.ic_clear_24dp);
			this.deleteIcon = icon;
			if(icon != null){
				// As a colour int, -1 is 0xFFFFFFFF, opaque white. SRC_ATOP paints it only over
				// the icon's own pixels.
				icon.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
			}

			this.iconMargin = (int)expensesDialogFragment.getResources()
														 .getDimension(R.dimen.ic_clear_margin);
			this.initialized = true;
		}

		// dX is negative during a left swipe, so the background grows from the right edge as the
		// row moves. For example, right 1080 and dX -200 give a left edge of 880.
		this.background.setBounds(itemView.getRight() + (int)dX,
								  itemView.getTop(),
								  itemView.getRight(),
								  itemView.getBottom());
		this.background.draw(c);
		int itemHeight = itemView.getBottom() - itemView.getTop();
		int iconWidth = this.deleteIcon.getIntrinsicWidth();
		int iconHeight = this.deleteIcon.getIntrinsicHeight();
		int left = itemView.getRight() - this.iconMargin - iconWidth;
		int right = itemView.getRight() - this.iconMargin;
		// Centres the icon vertically in the row. For example, a 120-pixel row at top 300 with a
		// 48-pixel icon gives (120 - 48) / 2 + 300 = 336.
		int iconTop = (itemHeight - iconHeight) / 2 + itemView.getTop();
		this.deleteIcon.setBounds(left, iconTop, right, iconHeight + iconTop);
		this.deleteIcon.draw(c);
		super.onChildDraw(c,
				recyclerView,
				viewHolder,
				dX,
				dY,
				actionState,
				isCurrentlyActive);
	}

	@Override
	public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction){
		int position = viewHolder.getBindingAdapterPosition();
		ExpenseListAdapter adapter
			= (ExpenseListAdapter)((StickyListHeadersRecyclerGridView)((includes.ListIncludeBinding)this.owner.binding.recyclerViewInc).secondary)
			.getAdapter();
		Expense expense = adapter.getItem(position);
		ArrayList list = adapter.items;

		// An expense already pending is skipped, so a second swipe posts no second runnable.
		// notifyItemChanged rebinds the row, which brings it back into view after the swipe
		// animation.
		if(!list.contains(expense)){
			list.add(expense);
			adapter.notifyItemChanged(position);
			DispatchRunnable pendingRunnable
				= new DispatchRunnable(adapter,
									   expense,
									   12);
			adapter.handler.postDelayed(pendingRunnable, 2000L);
			adapter.pendingRemovals.put(expense, pendingRunnable);
		}
	}

    /** Rows are only swiped, never moved. */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }
}
