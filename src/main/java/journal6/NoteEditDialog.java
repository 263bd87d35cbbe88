/*
 * Dialog for editing a journal note attached to a point of interest. showNoteDialog packs the POI
 * id and a start day into the arguments. onViewCreated wires the views and starts two loaders,
 * whose ValueObservers fill in the note (actionType 0) and the picture list (actionType 1). The
 * date and time pickers write into note.time and refresh the labels through showDateTime, while
 * pictures come back through ResultCallback. The save button copies the typed text into note.title
 * before dispatching the note on the IO thread, and onDestroy detaches the observers and drops
 * every held reference.
 */
package journal6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import result.ActivityResultLauncherHolder;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ar.ArListAdapter;
import app.dialog.BaseAlertDialogFragment;
import app.dialog.FragmentEventHandler;
import app.dialog.SingleIntListener;
import app.dispatch7.SwitchObserver;
import app.loaders.EntryLoader;
import app.loaders.JournalListLoader;
import app.map.util.CameraHelper;
import app.misc.AlbumHelper;
import app.model4.GuideEntry;
import app.poi2.PointOfInterest2;
import app.prefs.DispatchTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util.DateSelectionSink;
import app.util.DatePickListener;
import app.util.DatePickerLoadTask;
import jl.GuideUtils;
import app.util3.AppUtils;
import v3.TripUtils;
import app.viewmodel15.BaseLoadViewModel;
import viewmodel.LiveDataViewModel;

import com.globus.avalon.guides.R;

import datetime.DateTimeUtils;

import itinerary2.ItineraryItemDecoration;

import java.time.OffsetDateTime;

public class NoteEditDialog extends BaseAlertDialogFragment implements DateSelectionSink, DatePickListener, SingleIntListener, View.OnClickListener {
    public AlbumHelper albumHelper;
    public ActivityResultLauncherHolder timePicker;
    public EntryLoader dateObserverHolder;
    public JournalListLoader poiObserverHolder;
    public TextView dateText;
    public TextView timeText;
    public ArListAdapter pictureAdapter;
    public GuideEntry note;
    public TextView noteText;
    public RecyclerView pictureList;
    public PointOfInterest2 pictureObserverHolder;
    public TextView poiNameText;
    public OffsetDateTime selectedTime;


    /**
     * Observer 0 is fed by the EntryLoader and observer 1 by the JournalListLoader. Both are
     * created with the dialog so onViewCreated can pass them in and onDestroy can remove them.
     */
    public ValueObserver dateObserver = new ValueObserver(this, 0);
    public ValueObserver timeObserver = new ValueObserver(this, 1);

    public NoteEditDialog() {
        new SwitchObserver(this, 27);
    }

    /**
     * The day is stored as epoch seconds under startDate and read back in onCreate. The dialog is
     * tagged with NoteEditDialog.class.toString().
     */
    public static void showNoteDialog(int poiId, OffsetDateTime day, FragmentManager fm) {
        NoteEditDialog noteEditDialog = new NoteEditDialog();
        noteEditDialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
        Bundle args = new Bundle();
        args.putInt("ID_POI_KEY", poiId);
        args.putLong("startDate", DateTimeUtils.toEpochSeconds(day));
        noteEditDialog.setArguments(args);
        noteEditDialog.show(fm, NoteEditDialog.class.toString());
    }

    @Override
    public final void setDate(OffsetDateTime selectedDate) {
        OffsetDateTime offsetDateTime = note.time;
        boolean z = offsetDateTime != null;
        selectedDate = z ? selectedDate.withHour(offsetDateTime.getHour()).withMinute(note.time.getMinute()) : selectedDate;

        note.setTime(selectedDate);
        showDateTime(selectedDate);
    }

    @Override
    public final void onValueSelected(int i) {
        if (i == 0) {
            CameraHelper.launchPhotoPicker(timePicker);
        } else  if (i == 1) {
            AlbumHelper.launchCamera(albumHelper, this);
        }
    }

    @Override
    public final void onDateSelected(int index, int hourOfDay, int minute) {
        if (note != null && !TripHelper.isFragmentUnavailable(this)) {
            OffsetDateTime offsetDateTime = note.time;
            OffsetDateTime whenDate = offsetDateTime != null ? offsetDateTime : OffsetDateTime.now();
            whenDate = whenDate.withHour(hourOfDay).withMinute(minute);
            note.setTime(whenDate);
            showDateTime(whenDate);
        }
    }

    public final void showDateTime(OffsetDateTime whenDate) {
        // A null time leaves both labels unchanged.
        if (whenDate == null) {
            return;
        }
        dateText.setText(whenDate.format(AppUtils.getLocalizedDateFormatter(getContext())));
        timeText.setText(whenDate.format(AppUtils.getTimeFormatter(getContext())));
        dateText.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // The date picker is prepared on the IO thread from the note's current time, which may be
        // null, and reports back to this dialog through the child fragment manager.
        if (id == R.id.dateTV && note != null) {
            OffsetDateTime selectedDate = note.time;
            FragmentManager fm = getChildFragmentManager();
            FragmentActivity activity = getActivity();
            if (!TripHelper.isActivityUnavailable(activity)) {
                TaskExecutor.runOnIoThread(new DatePickerLoadTask(activity, selectedDate, null, null, false, this, fm));
            }
        } else  if (id == R.id.timeTV) {
            // Seeds note.time with now so the time picker has an hour and minute to start from;
            // unlike the date branch, this one assumes note is loaded.
            if (note.time == null) {
                note.time = OffsetDateTime.now();
            }
            GuideUtils.showTimePicker(-1, note.time.getHour(), note.time.getMinute(), this, getChildFragmentManager(), getContext());
        } else  if (id == R.id.saveBtn && note != null) {
            // The text is copied into the note before the task is queued, so the save sees the
            // latest edit.
            note.title = noteText.getText().toString();
            TaskExecutor.runOnIoThread(new DispatchTask(this));
        } else  if (id == R.id.backBtn) {
            dismiss();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts the epoch seconds passed by showNoteDialog back into an OffsetDateTime.
        long startDate = TripHelper.getLongOrDefault(getArguments(), "startDate");
        selectedTime = TripUtils.epochSecondsToOffset(startDate);
    }



    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle arg0) {
        return inflater.inflate(R.layout.journal_edit_note_dialog, parent, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppUtils.clearRecyclerItems(pictureList);
        pictureList = null;
        AppUtils.cancelQuietly(pictureAdapter);
        pictureAdapter = null;
        noteText = null;
        note = null;
        poiNameText = null;
        dateText = null;
        timeText = null;
        pictureObserverHolder = null;
        AlbumHelper.release(albumHelper);
        albumHelper = null;
        TripHelper.cancelCallback(timePicker);
        timePicker = null;
        LiveDataViewModel.removeViewModelObserverSafely(dateObserverHolder, dateObserver);
        dateObserverHolder = null;
        dateObserver = null;
        LiveDataViewModel.removeViewModelObserverSafely(poiObserverHolder, timeObserver);
        poiObserverHolder = null;
        timeObserver = null;
    }

    @Override
    public final void onPositiveBtnClick(int requestID, String message, Object data) {
        AlbumHelper.handlePositiveClick(requestID, albumHelper, this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applySystemMargin();
        view.findViewById(R.id.backBtn).setOnClickListener(this);
        dateText = view.findViewById(R.id.dateTV);
        timeText = view.findViewById(R.id.timeTV);
        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        poiNameText = view.findViewById(R.id.poiNameTV);
        // Stays hidden until the loaded entry has a non-blank category.
        poiNameText.setVisibility(View.GONE);
        // The add-picture button opens the photo source choice through ActionClickListener case 0.
        view.findViewById(R.id.addAPictureBtn).setOnClickListener(new ActionClickListener(this, 0));
        pictureAdapter = new ArListAdapter(new FragmentEventHandler(this, 11), 12);
        pictureList = view.findViewById(R.id.pictureRV);
        // 6 dp is converted to pixels and truncated, for example to 12 px at a density of 2.
        int dpCell = (int) AppUtils.dpToPx(6, view.getResources().getDisplayMetrics());
        pictureList.addItemDecoration(new ItineraryItemDecoration(dpCell, 2), -1);
        pictureList.setAdapter(pictureAdapter);
        noteText = view.findViewById(R.id.noteET);
        view.findViewById(R.id.saveBtn).setOnClickListener(this);
        // The views and adapter are set up above before the loaders start, because the observers
        // write into them as soon as data arrives.
        albumHelper = new AlbumHelper(new ResultCallback(this, 0), this);
        timePicker = TripHelper.registerDocumentLauncher(new ResultCallback(this, 1), this);
        dateObserverHolder = (EntryLoader) BaseLoadViewModel.create(dateObserver, EntryLoader.class, this);
        int poiId = getArguments() != null ? getArguments().getInt("ID_POI_KEY", -1) : -1;
        dateObserverHolder.refreshWith(poiId);
        poiObserverHolder = (JournalListLoader) BaseLoadViewModel.create(timeObserver, JournalListLoader.class, this);
        refreshPoiId();
    }

    /**
     * Reloads the picture list for the POI id held in the arguments, or -1 when there are none.
     */
    public final void refreshPoiId() {
        poiObserverHolder.refreshWith(getArguments() != null ? getArguments().getInt("ID_POI_KEY", -1) : -1);
    }
}
