/*
 * Plays a stored audio document in a media PlayerView and watches for download changes. onAttach
 * reads the DocumentItem arguments that the later callbacks depend on. onViewCreated looks up the
 * player and error views, wires the two waiting buttons and starts observing the notification view
 * model. onDestroy removes that observer and stops playback. PlayerErrorHandler reads playerView
 * and errorView directly so it can swap them on a playback error.
 */
package document;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.ui.PlayerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.WaitingButton;

import app.proto.TripUtils;
import app.document.model.DocumentItem;
import app.notification.viewmodel.NotificationViewModel;
import app.notification.viewmodel.NotificationViewModelProvider;
import app.ui.ChangeObserver;
import app.guides2.TypedHolder;
import app.dispatch4.MultiTypeHandler;
import app.support.TripHelper;
import app.util3.AppUtils;
import fragments.BaseFragment;

import java.io.File;

public class DocumentAudioFragment extends BaseFragment {

    public DocumentItem args;
    public PlayerView playerView;
    /**
     * Type 0 must stay paired with this class, because the handler's type 0 branch casts its owner
     * to DocumentAudioFragment.
     */
    public final PlayerErrorHandler errorHandler = new PlayerErrorHandler(this, 0);
    public View errorView;
    public NotificationViewModelProvider viewModel;
    public ChangeObserver downloadListener = new ChangeObserver(this, 17);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        this.args = DocumentItem.fromBundle(getArguments());
        String name = args.imageFileName;
        String documentPath = args.path + '/' + name;
        // Media is built only for a non-blank file name whose file exists under args.path; with a
        // blank name the path would just end in a slash.
        if (!AppUtils.isBlank(name) && new File(documentPath).exists()) {
            int tripId = args.id;
            int type = args.type;
            String title = args.title;
            TripUtils.buildMediaItem(tripId, type, getContext(), title, documentPath);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_document_audio_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // viewModel is assigned only at the end of onViewCreated, so this check skips the removal
        // when the view was never created.
        if (viewModel != null) {
            viewModel.removeObserver(downloadListener);
            downloadListener = null;
        }
        if (playerView != null) {
            v3.TripUtils.stopMediaIfNeeded(playerView.getPlayer());
        }
        args = null;
        errorView = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        errorView = view.findViewById(R.id.errorRenderingCL);
        playerView = view.findViewById(R.id.video_view);

        // args is set in onAttach, which runs before this, so it is available here; type 7 gets a
        // black player background and every other type gets white.
        int bkgColorId = args.type == 7 ? R.color.black : R.color.white;
        playerView.setBackgroundColor(v1.ColorUtils.getColor(view.getContext(), bkgColorId));

        WaitingButton waitingButton = view.findViewById(R.id.waitingOpenLinkBtn);
        waitingButton.setWaitingTask(new TypedHolder(this, 24));

        waitingButton = view.findViewById(R.id.waitingReDownload);
        waitingButton.setWaitingTask(new MultiTypeHandler(this, 21));

        ChangeObserver listener = this.downloadListener;
        FragmentActivity activity = getActivity();
        // The observation is registered with the activity rather than with this fragment, which is
        // why onDestroy removes the listener itself.
        NotificationViewModelProvider viewModel1 = TripHelper.getViewModelForActivity(NotificationViewModelProvider.class, activity);
        ((NotificationViewModel) viewModel1.liveData).observe(activity, listener);
        viewModel = viewModel1;
    }
}
