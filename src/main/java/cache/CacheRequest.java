package cache;

import android.os.Parcel;
import android.os.Parcelable;

import app.guides.list.ParcelCreator;

/**
 * A pair of ints saved and restored through a Parcel (app.guides.list.ParcelCreator, any kind
 * above 1): first, then second.
 */
public final class CacheRequest implements Parcelable {
    public static final Parcelable.Creator<CacheRequest> CREATOR = new ParcelCreator(2);
    public int first;
    public int second;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(first);
        dest.writeInt(second);
    }
}
