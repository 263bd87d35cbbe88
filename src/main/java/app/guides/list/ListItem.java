/*
 * Parcelable list row with a name, district, row id and score, used by a diffing list adapter.
 * equals and hashCode use only the name and district with case ignored, and areContentsTheSame
 * also compares row id and score exactly; id() reports rowId. Fields are written as name,
 * district, score, rowId, and ParcelCreator kind 0 reads them back in that same order.
 */
package app.guides.list;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import static app.util3.AppUtils.hashIgnoreCase;
import static app.util3.AppUtils.nonNullOr;

import ui.listadapter.DiffItem;

public final class ListItem implements DiffItem, Parcelable {

	public static final Parcelable.Creator<ListItem> CREATOR = new ParcelCreator(0);

	public String	name;
	public String	district;
	public int		rowId;
	public int		score;

	@Override
	public final boolean areContentsTheSame(Object o) {
		boolean rez;
		if (ListItem.class == o.getClass()) {
			ListItem other = (ListItem) o;
			rez = this.rowId == other.rowId && Objects.equals(this.name, other.name)
					&& this.score == other.score && Objects.equals(this.district, other.district);
		}
		else rez = false;
		return rez;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj != null) {
			if (ListItem.class == obj.getClass()) {
				ListItem other = (ListItem) obj;
				// A null name or district equals an empty one, and case is ignored, so "Park"
				// equals "PARK".
				return   nonNullOr(this.name, "").equalsIgnoreCase(nonNullOr(other.name, ""))
					  && nonNullOr(this.district, "").equalsIgnoreCase(nonNullOr(other.district, ""));
			}
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return 31 * hashIgnoreCase(this.name) + hashIgnoreCase(this.district);
	}

	@Override
	public final int id() {
		return rowId;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		// A null district is written as an empty string, so it is not null after a round trip,
		// while a null name is written as null.
		dest.writeString(nonNullOr(district, ""));
		dest.writeInt(score);
		dest.writeInt(rowId);
	}
}
