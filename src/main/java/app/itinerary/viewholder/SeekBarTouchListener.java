/*
 * Receives seek bar events for two kinds of rows and acts when the user releases the thumb. Kind 0
 * is wired up by GeniusViewHolder: on release, the step becomes a radius and the filter dialog of
 * the TipItemConsumer target is updated. Any other kind treats target as a GeniusActivityHolder
 * and holder as a SpeedItemViewHolder, saves the step as a per-item intensity preference and
 * refreshes the activity. Both paths read the item that the holder's bindItem stored.
 */
package app.itinerary.viewholder;

import android.content.Context;
import android.widget.SeekBar;

import app.guide.speed.SpeedItem;
import app.guide.speed.SpeedItemViewHolder;
import app.guide.task.BackgroundTask2;
import app.guide.task.TipFilterDialog;
import app.guide.task.TipItemConsumer;
import app.prefs.UserPrefs;
import app.refresh.GeniusRefresher;
import app.tags.TripTag;
import app.task.TaskExecutor;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;
import genius.GeniusActivityHolder;
import ui.viewholder.BaseViewHolder;

public final class SeekBarTouchListener implements SeekBar.OnSeekBarChangeListener {

    public final int kind; // 0 = distance filter, any other value = intensity
    public final BaseViewHolder holder;
    /**
     * The type of target depends on kind: a TipItemConsumer for kind 0 and a GeniusActivityHolder
     * otherwise. The handlers cast it without checking.
     */
    public final Object target;

    public SeekBarTouchListener(BaseViewHolder holder, Object target, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.target = target;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (kind) {
            case 0: handleProgressChange(seekBar, progress, fromUser); break;
            case 1: handleProgress(seekBar, progress, fromUser); break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0: handleStartTouch(seekBar); break;
            case 1: break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Unlike the other callbacks, this one sends every kind other than 0 to the intensity
        // handler, not only kind 1.
        switch (kind) {
            case 0: handleStopTouch(seekBar); break;
            default: handleIntensityStop(seekBar); break;
        }
    }


    private void handleProgressChange(SeekBar widget, int progress, boolean fromUser) {

    }

    private void handleStartTouch(SeekBar widget) {

    }

    private void handleProgress(SeekBar widget, int progress, boolean fromUser) {

    }

    private void handleStopTouch(SeekBar widget) {
        TipItemConsumer consumer = (TipItemConsumer) target;

        int progress = widget.getProgress();
        // TripTag.radiusForLevel turns the step back into kilometres, the opposite direction of
        // the mapping in GeniusViewHolder.bindItem.
        int radiusKm = TripTag.radiusForLevel(progress);
        GeniusViewHolder viewHolder = (GeniusViewHolder) holder;
        TripTag item = (TripTag) viewHolder.item;
        TipFilterDialog dialog = consumer.dialog;

        // Only the tag with id 200 starts a background task with the new radius on the I/O thread;
        // for any other tag, the dialog is just told that its filters changed.
        if (item.id == 200) {
            TaskExecutor.runOnIoThread(new BackgroundTask2(dialog, radiusKm, item, 0));
        } else {
            dialog.notifyFiltersChanged();
        }
    }

    private void handleIntensityStop(SeekBar widget) {
        GeniusActivityHolder activityHolder = (GeniusActivityHolder) target;
        SpeedItem item = (SpeedItem) ((SpeedItemViewHolder) holder).item;
        int progress = widget.getProgress();
        ItineraryGeniusActivity activity = activityHolder.activity;
        int id = item.id();
        Context applicationContext = activity.getApplicationContext();
        String key = android.support.v4.media.a_2.k(id, "U_INTENSITY_");
        // The step is stored as progress divided by 24 under a key built from the item id and the
        // U_INTENSITY_ prefix. For example, step 12 is saved as 0.5.
        UserPrefs.getInstance(applicationContext).putFloat(key, (float) (progress / 24.0));
        // The refresher comes from the activity's state and may be null, in which case the value
        // is saved without a refresh.
        GeniusRefresher refresher = (GeniusRefresher) activity.state.value;
        if (refresher != null) {
            refresher.refresh();
        }
    }

}
