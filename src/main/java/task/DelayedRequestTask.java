package task;

import android.os.Parcel;
import android.os.Parcelable;

import app.guides.list.ParcelCreator;

/**
 * A request kept for later, saved and restored through a Parcel (app.guides.list.ParcelCreator
 * kind 1). It carries no state of its own.
 */
public final class DelayedRequestTask implements Parcelable {
    public static final Parcelable.Creator<DelayedRequestTask> CREATOR = new ParcelCreator(1);

    public DelayedRequestTask(Parcel source) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
