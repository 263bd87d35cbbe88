/*
 * Base for list dialogs that show their items in a vertical RecyclerView inside
 * recycler_view_dialog. Subclasses supply the items through getItems2. getItems and
 * setupRecyclerView are final, so subclasses can change only the layout id and the items.
 */
package app.guide.view;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ListDialog;
import app.util.AppUtils;

import com.globus.avalon.guides.R;

import java.util.ArrayList;

import ui.listadapter.BaseListAdapter;

public abstract class RecyclerDialog<DATA, ADAPTER extends BaseListAdapter, RECYCLER_VIEW extends RecyclerView>
		  extends ListDialog<ArrayList<DATA>, ADAPTER, RECYCLER_VIEW> {

	@Override
	public int getLayoutId() {
		return R.layout.recycler_view_dialog;
	}

	@Override
	public final void setupRecyclerView() {
		AppUtils.setupRecyclerView(recyclerView, false, RecyclerView.VERTICAL, getContext());
	}

	@Override
	public final ArrayList<DATA> getItems() {
		return getItems2();
	}

	public abstract ArrayList<DATA> getItems2();
}
