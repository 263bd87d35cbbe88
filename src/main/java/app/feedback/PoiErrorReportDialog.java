/*
 * Selection dialog listing the parts of a point of interest that a user can report as wrong.
 * showDialog builds and shows it, and getItems supplies nine entries in a fixed order.
 * createViewHolder renders each entry as an icon row that forwards taps to the listener it
 * receives, and onViewCreated records a screen view.
 */
package app.feedback;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.dialog.SelectionDialog;

import app.ui.holder.IconButtonViewHolder;

import app.support.TripHelper;

import app.document.model.RoomItem;

import app.util3.AnalyticsLogger2;

import com.globus.avalon.guides.R;

import java.util.ArrayList;
import java.util.Collections;

import ui.viewholder.BaseViewHolder;

import ui.listadapter.Consumer2;

public class PoiErrorReportDialog extends SelectionDialog
{
	public static void showDialog(FragmentManager fragmentManager)
	{
		var reportErrorDialog = new PoiErrorReportDialog();
		reportErrorDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
		// Arguments are an empty Bundle; the tag is the class's toString, so repeated calls reuse
		// one tag.
		reportErrorDialog.setArguments(new Bundle());
		reportErrorDialog.show(fragmentManager, PoiErrorReportDialog.class.toString());
	}

	@Override
	public final BaseViewHolder createViewHolder(ViewGroup parent, int viewType, Consumer2 onItemClickListener)
	{
		var view = TripHelper.inflateViewInGroup(parent, R.layout.list_view_v3_item_navigation_holder);
		return new IconButtonViewHolder(view, onItemClickListener);
	}

	@Override
	public final int getActionId()
	{
		return 84;
	}

	@Override
	public final ArrayList<Object> getItems()
	{
		// Each entry pairs a string resource id with an icon glyph, its localized label and true;
		// Transport takes its glyph from a string resource. getString needs the fragment attached
		// to a context, so this must run after attachment.
		var roomItems = new RoomItem[]
			{
				new RoomItem(R.string.Suggest_a_picture, "!", getString(R.string.Suggest_a_picture), true),
				new RoomItem(R.string.Description, "\"", getString(R.string.Description), true),
				new RoomItem(R.string.Location_on_Map, "M", getString(R.string.Location_on_Map), true),
				new RoomItem(R.string.Address___Contact, "Ò", getString(R.string.Address___Contact), true),
				new RoomItem(R.string.Opening_Hours, "&", getString(R.string.Opening_Hours), true),
				new RoomItem(R.string.Prices, "j", getString(R.string.Prices), true),
				new RoomItem(R.string.Transport, getString(R.string.transport_icon), getString(R.string.Transport), true),
				new RoomItem(R.string.Closed, "Ë", getString(R.string.Closed), true),
				new RoomItem(R.string.Others, "I", getString(R.string.Others), true)
			};

		var list = new ArrayList<>();
		Collections.addAll(list, roomItems);
		return list;
	}

	@Override
	public final void onViewCreated(View parentView, Bundle savedInstanceState)
	{
		super.onViewCreated(parentView, savedInstanceState);
		// Logs on each view creation, so a recreated view logs again.
		AnalyticsLogger2.logActivityView(getContext(), "ReportPoiError");
	}
}
