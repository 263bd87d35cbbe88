/*
 * Loads a flight dialog's transport tags off the main thread and then lays them out.
 * doInBackground turns the JSON "tags" array into a single string using the host's database.
 * onPostExecute then binds that string into the tag flexbox, if the fragment is still usable, and
 * adjusts the additional-info section based on the flags and objects passed to the constructor.
 */
package app.trip2;

import android.view.View;
import android.view.ViewGroup;

import com.globus.avalon.guides.R;
import com.google.android.flexbox.FlexboxLayout;

import org.json.JSONObject;

import app.dispatch3.AppUtils;
import app.parcel.BackgroundTask;

import app.support.TripHelper;

public final class TagsLoadTask extends BackgroundTask {
    public final FlightDialogFragment host;
    public final JSONObject json;
    public final View rootView;
    public final boolean showAdditionalInfo;
    public final boolean hasTags;
    public final JSONObject additionalInfo;
    public final JSONObject meta;

    public TagsLoadTask(FlightDialogFragment host, JSONObject json, View rootView, boolean showAdditionalInfo, boolean hasTags, JSONObject additionalInfo, JSONObject meta) {
        this.host = host;
        this.json = json;
        this.rootView = rootView;
        this.showAdditionalInfo = showAdditionalInfo;
        this.hasTags = hasTags;
        this.additionalInfo = additionalInfo;
        this.meta = meta;
    }

    @Override
    public final Object doInBackground() {
        // optJSONArray yields null when "tags" is missing or not an array, and g_2.M receives that
        // null as it is.
        return com.bumptech.glide.g_2.M(this.json.optJSONArray("tags"), new org.apache.commons.io.input.OwnerCallback(this, 21), this.host.getDatabase());
    }

    @Override
    public final void onPostExecute(Object result) {
        String tags = (String) result;
        // Nothing is touched when TripHelper reports the host fragment as unavailable.
        if (!TripHelper.isFragmentUnavailable(this.host)) {
            View rootView = this.rootView;
            AppUtils.bindTransportTags((FlexboxLayout) rootView.findViewById(R.id.tagFL), tags, false);

            // When info or tags are expected but neither additionalInfo nor meta exists, only the
            // top margin of the info block is zeroed, and the left, right and bottom margins are
            // kept.
            if (this.showAdditionalInfo || this.hasTags) {
                if (this.additionalInfo == null && this.meta == null) {
                    View view = rootView.findViewById(R.id.additionalInfoLL);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
                    view.setLayoutParams(layoutParams);
                    view.requestLayout();
                }
            } else if (app.util3.AppUtils.isBlank(tags)) {
                rootView.findViewById(R.id.additionalInfoBCV).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.additionalInfoLL).setVisibility(View.GONE);
            }
        }
    }
}
