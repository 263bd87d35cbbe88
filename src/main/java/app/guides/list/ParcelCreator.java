/*
 * One Parcelable.Creator shared by three types and chosen by the kind code: 0 builds ListItem, 1
 * builds DelayedRequestTask, and any other value builds CacheRequest. createFromParcel must read
 * fields in the same order each type writes them, which for ListItem is name, district, score,
 * rowId.
 */
package app.guides.list;

import android.os.Parcel;
import android.os.Parcelable;

import task.DelayedRequestTask;

import cache.CacheRequest;

public final class ParcelCreator implements Parcelable.Creator {

	public final int kind;

	public ParcelCreator(int kind) {
		this.kind = kind;
	}

	@Override
	public final Object[] newArray(int size) {
		switch (kind) {
			case 0: return new ListItem[size];
			case 1: return new DelayedRequestTask[size];
			default: return new CacheRequest[size];
		}
	}

	@Override
	public final Object createFromParcel(Parcel source) {
		switch (kind) {
			case 0: {
				ListItem item = new ListItem();
				item.name = source.readString();
				item.district = source.readString();
				item.score = source.readInt();
				item.rowId = source.readInt();
				return item;
			}
			case 1: return new DelayedRequestTask(source);
			default: {
				CacheRequest object = new CacheRequest();
				object.first = source.readInt();
				object.second = source.readInt();
				return object;
			}
		}
	}
}
