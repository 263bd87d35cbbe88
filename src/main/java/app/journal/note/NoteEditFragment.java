/*
 * Dialog for editing the date, time and text of a picture note. onCreate reads the journal-picture
 * flag and picture id from the arguments, and onViewCreated wires up the views and creates a
 * BaseLoadViewModel that loads by the KY_DATA string or by picturePk. Loaded results reach the
 * fragment through the ChangeObserver callback. A date picked in DatePickerLoadTask's picker comes
 * back through setDate, a picked time through onDateSelected, and both store the value in
 * note.timestamp and refresh the two labels. Save hands the picture path, timestamp and text to an
 * AlbumTask on the IO thread, and onDestroy removes the callback from the presenter and drops view
 * references.
 */
package app.journal.note;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import album.AlbumTask;

import app.dialog.BaseAlertDialogFragment;

import app.util3.AppUtils;

import app.loader.IdLoaderTask;
import app.loader.TextLoaderTask;

import app.poi2.PictureRecord;

import app.ui.ChangeObserver;

import app.support.TripHelper;

import app.task.TaskExecutor;

import app.util.DatePickListener;
import app.util.DatePickerLoadTask;
import app.util.DateSelectionSink;
import jl.GuideUtils;

import app.viewmodel15.BaseLoadViewModel;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.BaseEditText;
import com.velbevik.view.journal.entry.dialog.album.picture.JournalAlbumFragment;

import java.time.OffsetDateTime;

public class NoteEditFragment extends BaseAlertDialogFragment implements DateSelectionSink, DatePickListener, View.OnClickListener {
    /**
     * Shows the note's date, and is hidden when there is no timestamp.
     */
    public TextView dateView;
    public BaseLoadViewModel presenter;
    public BaseEditText noteEditText;
    public PictureRecord note;
    /**
     * Registered with the presenter in onViewCreated and removed from it in onDestroy.
     */
    public ChangeObserver callback = new ChangeObserver(this, 9);
    /**
     * Chooses the loader: text by the KY_DATA string when true, otherwise the id in picturePk.
     */
    public boolean isJournalPicture;
    public int  picturePk;
    public TextView timeView;

    @Override
    public final void setDate(OffsetDateTime selectedDate) {
        // With an existing timestamp only the day comes from selectedDate: a note at 14:30 moved
        // to another day stays at 14:30 on that day, while seconds and offset come from
        // selectedDate.
        if (note != null) {
            OffsetDateTime prevTime = note.timestamp;
            if (prevTime != null) {
                // KEEP ORIGINAL TIME!!
                OffsetDateTime date = selectedDate.withHour(prevTime.getHour()).withMinute(prevTime.getMinute());
                if (date != null) {
                    note.timestamp = date;
                }
                updateDateTimeViews(date);
                return;
            }
        }
        // Reached when there is no previous timestamp, in which case the picked value is used
        // whole, time included.
        if (selectedDate != null) {
            note.timestamp = selectedDate;
        }
        updateDateTimeViews(selectedDate);
    }

    /**
     * Receives a picked time: hour and minute replace those of the current timestamp, the day is
     * kept, and which is ignored.
     */
    @Override
    public final void onDateSelected(int which, int hour, int minute) {
        // The fragment check drops picker results that arrive after the dialog has been torn down.
        if (note != null && !TripHelper.isFragmentUnavailable(this)) {
            OffsetDateTime selectedDate = note.getTimestamp().withHour(hour).withMinute(minute);
            if (selectedDate != null) {
                note.timestamp = selectedDate;
            }
            updateDateTimeViews(selectedDate);
        }
    }

    /**
     * A null date hides both labels instead of showing empty text.
     */
    public final void updateDateTimeViews(OffsetDateTime date) {
        if (date == null) {
            dateView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
        } else {
            dateView.setText(date.format(AppUtils.getLocalizedDateFormatter(getContext())));
            timeView.setText(date.format(AppUtils.getTimeFormatter(getContext())));
            dateView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Opens the date picker from a task on the IO thread, seeded with the current timestamp;
        // the chosen day returns to setDate.
        if (id == R.id.dateTV) {
            OffsetDateTime date = note.getTimestamp();
            FragmentManager fm = getChildFragmentManager();
            FragmentActivity activity = getActivity();
            // The task needs a live activity, so no picker is started when it is gone.
            if (!TripHelper.isActivityUnavailable(activity)) {
                TaskExecutor.runOnIoThread(
                        new DatePickerLoadTask(activity,
                                date,
                                null,
                                null,
                                false,
                                this, fm)
                );
            }
        } else if (id == R.id.timeTV) {
            OffsetDateTime date = note != null ? note.getTimestamp() : null;
            // The time picker opens only when a timestamp exists to take the starting hour and
            // minute from.
            if (date != null) {
                GuideUtils.showTimePicker(-1, date.getHour(), date.getMinute(), this, getChildFragmentManager(), getContext());
            }
        } else if (id == R.id.saveBtn) {
            if (note != null) {
                Fragment parent = getParentFragment();
                // The save reaches storage only when the parent is a JournalAlbumFragment;
                // otherwise nothing is stored.
                if (parent instanceof JournalAlbumFragment) {
                    JournalAlbumFragment p = (JournalAlbumFragment) this.getParentFragment();
                    String imagePath = "";
                    // The image path is passed only for journal pictures and is an empty string
                    // otherwise.
                    if (isJournalPicture) {
                        imagePath = TripHelper.getStringOrDefault("KY_DATA", "", getArguments());
                    }
                    String text = AppUtils.toStringOrEmpty(noteEditText.getText());
                    OffsetDateTime date = note.getTimestamp();
                    TaskExecutor.runOnIoThread(new AlbumTask(p, imagePath, date, text, 11));
                } else {
                    getActivity();
                }
            }
            // Dismisses on every save tap, even when note is null and nothing was saved.
            dismiss();
        } else if (id == R.id.backBtn) {
            dismiss();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BaseBundle args = this.getArguments();
        // Without arguments the flag stays false and picturePk stays 0.
        if (args != null) {
            this.isJournalPicture = args.getBoolean("is_journal_picture");
            this.picturePk = args.getInt("picturePk");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_your_note_activity, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing these fields stops this instance from keeping the views and the note after
        // destruction.
        noteEditText = null;
        note = null;
        dateView = null;
        timeView = null;
        if (presenter != null) {
            // Removing the observer before dropping the presenter keeps the presenter from calling
            // back into a destroyed fragment.
            presenter.removeObserver(callback);
            presenter = null;
        }
        callback = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applySystemMargin();
        view.findViewById(R.id.backBtn).setOnClickListener(this);
        view.findViewById(R.id.saveBtn).setOnClickListener(this);
        dateView = view.findViewById(R.id.dateTV);
        timeView = view.findViewById(R.id.timeTV);
        noteEditText = view.findViewById(R.id.noteET);
        // Focuses the text field and opens the keyboard as soon as the dialog appears.
        AppUtils.focusAndShowKeyboard(noteEditText);
        dateView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        if (isJournalPicture) {
            // Journal pictures are loaded by the KY_DATA string, and the early return skips the
            // id-based loader.
            presenter = BaseLoadViewModel.create(callback, TextLoaderTask.class, this);
            presenter.refreshWith(TripHelper.getStringOrDefault("KY_DATA", "", getArguments()));
            return;
        }
        presenter = BaseLoadViewModel.create(callback, IdLoaderTask.class, this);
        presenter.refreshWith(picturePk);
    }
}
