/*
 * Fallback screen for a document the app cannot render. It shows the document title and wires a
 * download button and an open-with-system-app button.
 */
package talbevo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.document.model.DocumentItem;
import app.dispatch5.MultiRoleHandler;
import app.misc.DelegatingCallbacks;
import fragments.BaseFragment;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.WaitingButton;

public class TalbeVoNoRendererFragment extends BaseFragment {
    public DocumentItem documentArgs;
    public TalbeVoNoRendererFragment() {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Parsed on attach so that documentArgs is ready before onViewCreated reads its title.
        documentArgs = DocumentItem.fromBundle(getArguments());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_document_no_renderer_fragment, container, false);
   }
    /**
     * The open button's task also receives the openWithSystemAppBtn view, a false flag and code 4.
     * The download button gets a MultiRoleHandler with code 21.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.titleTv)).setText(documentArgs.title);
        ((WaitingButton) view.findViewById(R.id.downloadValidationWaitingBtn))
          .setWaitingTask(new MultiRoleHandler(this, 21));

       ((WaitingButton) view.findViewById(R.id.openWSAwaitingValidationBtn))
                .setWaitingTask(new DelegatingCallbacks(this, view.findViewById(R.id.openWithSystemAppBtn), false, 4));
    }
}
