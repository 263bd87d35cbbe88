/*
 * A selection dialog with two fixed entries under action id 899. Each RoomItem pairs an id with a
 * one-character string, a localized label and a true flag.
 */
package app.guide.browser2;

import app.dialog.SelectionDialog;
import app.document.model.RoomItem;

import com.globus.avalon.guides.R;

import java.util.ArrayList;
import java.util.Collections;

public class SaveLoadDialog extends SelectionDialog {

	@Override
	public final int getActionId() {
		return 899;
	}

	@Override
	public final ArrayList<RoomItem> getItems() {
		RoomItem[] items = {
				new RoomItem(2350001, "Ê", getString(R.string.Load), true),
				new RoomItem(2350000, "Á", getString(R.string.Save), true)};
		ArrayList<RoomItem> arrayList = new ArrayList<>();
		// The order of the array is kept, so Load is listed above Save.
		Collections.addAll(arrayList, items);
		return arrayList;
	}
}
