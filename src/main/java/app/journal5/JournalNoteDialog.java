/*
 * A full-screen dialog for adding a note to a journal entry. showEditor stores the entry id in the
 * arguments, onCreate reads it back, and onViewCreated wires the back, save, date and time views,
 * then starts a PoiDetailLoader refresh for that id with callback as its observer. The date and
 * time pickers report back through setDate and onDateSelected, which write entry.time and refresh
 * the labels through updateLabels. Save copies the typed text into entry and dispatches a
 * DispatchTask on the IO thread. onDestroy drops the view references and unregisters the observer.
 */
package app.journal5;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseAlertDialogFragment;
import app.guide.view.DispatchTask;
import app.dispatch7.SwitchObserver;
import app.model4.GuideEntry;
import app.poi3.PoiDetailLoader;
import app.poi3.PoiRequest;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util.DateSelectionSink;
import app.util.DatePickListener;
import app.util.DatePickerLoadTask;
import jl.GuideUtils;
import app.util3.AppUtils;
import app.viewmodel15.BaseLoadViewModel;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.BaseEditText;

import java.time.OffsetDateTime;

public class JournalNoteDialog extends BaseAlertDialogFragment implements DateSelectionSink, DatePickListener, View.OnClickListener {

	public BaseEditText noteField;
	public PoiDetailLoader viewModel;
	public SwitchObserver callback = new SwitchObserver(this, 16);
	public GuideEntry entry;
	public String entryId;
	public TextView dateView, timeView;
	public TextView saveButton;

	/**
	 * Stores entryId under "journal_entry_id_local", the same key onCreate reads, and uses the
	 * class's toString as the fragment tag.
	 */
	public static void showEditor(final FragmentManager fragmentManager, final String entryId) {
		JournalNoteDialog articleDialog = new JournalNoteDialog();
		articleDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.m_theme_top_toolbar_bottom_none);
		Bundle args = new Bundle();
		args.putString("journal_entry_id_local", entryId);
		articleDialog.setArguments(args);
		articleDialog.show(fragmentManager, JournalNoteDialog.class.toString());
	}

	@Override
	public final View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.journal_edit_note_only_activity, container, false);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		saveButton = null;
		noteField = null;
		entry = null;
		dateView = null;
		timeView = null;
		// The observer is removed only when a view model was created, so callback is cleared only
		// in that case.
		if (viewModel != null) {
			viewModel.removeObserver(callback);
			viewModel = null;
			callback = null;
		}
	}

	@Override
	public final void onViewCreated(@NonNull final View v, final Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		TripHelper.setSecureFlag(this);
		applySystemMargin();
		v.findViewById(R.id.backBtn).setOnClickListener(this);
		saveButton = v.findViewById(R.id.saveBtn);
		saveButton.setText(R.string.Add);
		saveButton.setOnClickListener(this);
		dateView = v.findViewById(R.id.dateTV);
		timeView = v.findViewById(R.id.timeTV);
		noteField = v.findViewById(R.id.noteET);
		dateView.setOnClickListener(this);
		timeView.setOnClickListener(this);
		AppUtils.focusAndShowKeyboard(noteField);
		// The request carries the entryId that onCreate read, which is available because onCreate
		// runs before onViewCreated in the fragment lifecycle.
		viewModel = (PoiDetailLoader) BaseLoadViewModel.create(callback, PoiDetailLoader.class, this);
		PoiRequest poiRequest = new PoiRequest();
		poiRequest.poiId = this.entryId;
		viewModel.refreshWith(poiRequest);
	}

	/**
	 * A null time leaves both labels and their visibility unchanged, so hidden labels stay hidden
	 * until a time is set.
	 */
	public final void updateLabels(final OffsetDateTime time) {
		Context ctx = getContext();
		if (time != null) {
			dateView.setText(time.format(AppUtils.getLocalizedDateFormatter(ctx)));
			timeView.setText(time.format(AppUtils.getTimeFormatter(ctx)));
			dateView.setVisibility(View.VISIBLE);
			timeView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		// Reads the id stored by showEditor, passing "" as the default.
		entryId = TripHelper.getStringOrDefault("journal_entry_id_local", "", b);
	}

	@Override
	public final void onClick(@NonNull final View v) {
		OffsetDateTime previous;
		final int id = v.getId();
		if (id == R.id.dateTV) {
			// entry must be set before any date, time or save click, because onClick reads its
			// fields without a null check; the date picker is seeded with entry.time as is, which
			// may be null.
			previous = entry.time;
			FragmentManager fmm = getChildFragmentManager();
			FragmentActivity activity = getActivity();
			// The picker task is started on the IO thread and only while the hosting activity is
			// available.
			if (!TripHelper.isActivityUnavailable(activity)) {
				TaskExecutor.runOnIoThread(new DatePickerLoadTask(activity, previous, null, null, false, this, fmm));
			}
		} else if (id == R.id.timeTV) {
			previous = entry.time;
			// With no time on the entry, the time picker opens at the current hour and minute.
			if (previous == null) {
				previous = OffsetDateTime.now();
			}
			GuideUtils.showTimePicker(-1, previous.getHour(), previous.getMinute(), this, getChildFragmentManager(), getContext());
		} else if (id == R.id.saveBtn) {
			entry.text = noteField.getText().toString();
			// A blank note closes the dialog without dispatching a save, though entry.text
			// already holds the blank text.
			if (AppUtils.isBlank(entry.text)) {
				dismiss();
			} else {
				TaskExecutor.runOnIoThread(new DispatchTask(this, 5));
			}
		} else if (id == R.id.backBtn) {
			dismiss();
		}
	}

	/**
	 * Keeps the hour and minute already on the entry and takes only the rest of the value from the
	 * picked date. For example, an entry at 14:30 and a picked day at 00:00 gives that day at
	 * 14:30.
	 */
	@Override
	public final void setDate(OffsetDateTime time) {
		if (entry.time != null) {
			time = time.withHour(entry.time.getHour()).withMinute(entry.time.getMinute());
		}
		entry.setTime(time);
		updateLabels(time);
	}

	/**
	 * Only hourOfDay and minute are applied; dayOfMonth is not used. The call is ignored when
	 * there is no entry or the fragment is unavailable. With no earlier time and a pick of 9:05,
	 * the result is the current day at 09:05 with the current seconds.
	 */
	@Override
	public final void onDateSelected(int dayOfMonth, int hourOfDay, int minute) {
		if (entry == null || TripHelper.isFragmentUnavailable(this)) {
			return;
		}
		OffsetDateTime previous = entry.time;
		if (previous == null) {
			previous = OffsetDateTime.now();
		}
		previous = previous.withHour(hourOfDay).withMinute(minute);
		entry.setTime(previous);
		updateLabels(previous);
	}

}
