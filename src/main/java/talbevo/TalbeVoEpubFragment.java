/*
 * A fragment for an EPUB trip document. On attach it reads the url, document id and trip-info flag
 * from the arguments. It inflates the document layout and gives the open-with-system-app button a
 * FilterDialogTask.
 */
package talbevo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.guide.task.FilterDialogTask;
import app.support.TripHelper;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.WaitingButton;

import fragments.BaseFragment;

public class TalbeVoEpubFragment extends BaseFragment {

	public String url;
	public int documentId;
	public boolean tripInfoDocument;

	public TalbeVoEpubFragment() {
	}
	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		// Reading in onAttach makes the values ready before any view callback; url falls back to
		// an empty string.
		url = TripHelper.getStringOrDefault("url", "", getArguments());
		documentId = TripHelper.getIntOrDefault(getArguments(), "id");
		tripInfoDocument = TripHelper.getBooleanOrFalse(getArguments(), "isTripInfoDocument");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.trip_document_epub_fragment, container, false);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Only url is cleared; documentId and tripInfoDocument keep their values.
		url = null;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((WaitingButton) view.findViewById(R.id.waitingOpenWithSystemAppBtn)).setWaitingTask(new FilterDialogTask(this, 4));
	}
}
