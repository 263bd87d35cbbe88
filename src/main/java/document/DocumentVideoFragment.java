/*
 * Plays a stored video document and keeps a bottom bar in step with the player's controls and the
 * system insets. onAttach reads the DocumentItem arguments and two extra bundle keys, and builds a
 * MediaItem when the file exists. onCreateView binds the three required children by hand, and
 * onStart requests a playback session. onDestroy stops playback, detaches the error handler and
 * drops the binding. thirdChild is used as the PlayerView, secondChild as the error overlay and
 * firstChild as the bottom bar, both here and in PlayerAspectListener and PlayerErrorHandler.
 */
package document;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;

import com.globus.avalon.guides.R;
import com.google.common.util.concurrent.MoreExecutors;
import com.velbevik.audio.PlaybackService;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.police.WaitingButton;

import app.proto.TripUtils;
import app.support.TripHelper;
import app.util3.AppUtils;
import app.dispatch7.TaskRunnable;
import app.dispatch5.MultiRoleHandler;
import app.guides2.TypedHolder;
import app.document.model.DocumentItem;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import fragments.BaseFragment;

import java.io.File;

public final class DocumentVideoFragment extends BaseFragment {
    public DocumentItem args;
    public boolean isTripInfo;
    public MediaItem player;
    public DocumentVideoBinding binding;
    public final PlayerErrorHandler playerErrorHandler = new PlayerErrorHandler(this, 1);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        this.args = DocumentItem.fromBundle(getArguments());
        // A missing isTripInfoDocument key reads as false.
        this.isTripInfo = TripHelper.getBooleanOrFalse(getArguments(), "isTripInfoDocument");
        String name = args.imageFileName;
        String documentPath = args.path + '/' + name;
        if (!AppUtils.isBlank(name) && new File(documentPath).exists()) {
            int tripId = args.id;
            int type = args.type;
            // The title comes from the title_doc argument and defaults to an empty string, whereas
            // the audio fragment uses args.title.
            String title = TripHelper.getStringOrDefault("title_doc", "", getArguments());
            player = TripUtils.buildMediaItem(tripId, type, getContext(), title, documentPath);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // This is the same layout the audio fragment inflates.
        View view = inflater.inflate(R.layout.trip_document_audio_fragment, container, false);
        // i always holds the ID currently being checked, so when a lookup returns null the
        // exception below names that view; for example, a missing failedInc reports its own
        // resource name.
        int i = R.id.bottom_bar_layout;
        FrameLayout bottomBarLayout = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
        if (bottomBarLayout != null) {
            i = R.id.failedInc;
            View viewById = androidx.viewbinding.ViewBindings.findChildViewById(view, i);
            if (viewById != null) {
                ErrorOverlayBinding autofitSessionLayout = ErrorOverlayBinding.bind(viewById);
                i = R.id.video_view;
                PlayerView playerView = (PlayerView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                if (playerView != null) {
                    binding = new DocumentVideoBinding((ConstraintLayout) view, bottomBarLayout, autofitSessionLayout, playerView);
                    return view;
                }
            }
        }

        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // binding is set only by a successful onCreateView, so these calls assume the view was
        // created.
        v3.TripUtils.stopMediaIfNeeded(binding.thirdChild.getPlayer());

        Player exoPlayer = binding.thirdChild.getPlayer();
        if (exoPlayer != null) {
            exoPlayer.removeListener(playerErrorHandler);
        }
        args = null;
        player = null;
        binding = null;
    }

    @Override
    public final void onStart() {
        super.onStart();
        com.google.common.util.concurrent.ListenableFuture future = PlaybackService.createSession(getContext());
        // With directExecutor the TaskRunnable runs on the thread that completes the future, or at
        // once if the future is already done.
        future.addListener(new TaskRunnable(this, future, 7), MoreExecutors.directExecutor());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // PlayerAspectListener sets the bottom bar's height to the bottom system inset; the same
        // class, registered below, mirrors the controller's visibility onto that bar.
        BaseInAppActivity.setupSystemMargin(binding.firstChild, new PlayerAspectListener(this));

        binding.thirdChild.setBackgroundColor(v1.ColorUtils.getColor(view.getContext(), args.type == 7
                ? R.color.black : R.color.white));
        binding.thirdChild.setControllerVisibilityListener(new PlayerAspectListener(this));

        // Both waiting buttons belong to the error overlay binding.
        binding.secondChild.secondChild.setWaitingTask(new MultiRoleHandler(this, 24));
        binding.secondChild.thirdChild.setWaitingTask(new TypedHolder(this, 25));
    }
}
