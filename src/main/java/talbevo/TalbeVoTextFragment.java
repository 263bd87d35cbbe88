/*
 * Shows a text trip document. On attach it reads a path and an image file name from the arguments.
 * After the view is created, it keeps the description TextView and queues a BackgroundTask on the
 * disk thread.
 */
package talbevo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import browser.BackgroundTask;
import app.task.TaskExecutor;
import fragments.BaseFragment;

import com.globus.avalon.guides.R;

public class TalbeVoTextFragment extends BaseFragment {
    public String path;
    public String imageFileName;
    public TextView descriptionView;

    public TalbeVoTextFragment() {

    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        // Without arguments both fields become empty strings; with arguments but no matching key,
        // getString returns null instead.
        this.path = args != null ? args.getString("path") : "";
        this.imageFileName = args != null ? args.getString("imageFileName") : "";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_document_text_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before the task is queued on the next line.
        descriptionView = (TextView) view.findViewById(R.id.descriptionTV);
        TaskExecutor.runOnDiskThread(new BackgroundTask(this, 29));
    }
}
