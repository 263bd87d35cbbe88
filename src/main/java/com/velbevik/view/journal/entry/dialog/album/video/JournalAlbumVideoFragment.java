/*
 * Plays one journal video in a Media3 PlayerView. onCreate reads the file name and share ids from
 * the arguments. A player is built in onStart, and in onResume if none exists. onStop saves the
 * position and media item index, then releases the player. When the name is blank or the file is
 * missing, preparePlayer checks the network and runs DispatchTask 1 on the disk thread instead of
 * playing; onPositiveAction repeats that same dispatch.
 */
package com.velbevik.view.journal.entry.dialog.album.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;

import app.dispatch6.MultiRoleAdapter;
import app.guide.sync.GuideSyncHelper;
import app.guide.view.DispatchTask;
import androidx.media3.exoplayer.ExoPlayer;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util3.AppUtils;
import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import fragments.BaseFragment;
import androidx.media3.common.MediaItem;

import java.io.File;

public class JournalAlbumVideoFragment extends BaseFragment
{
    public VideoAlbumBinding binding;
    /**
     * Saved by onStop and read by preparePlayer, which passes it to seekTo together with
     * playbackPosition.
     */
    public int windowIndex = 0;
    @Nullable
    public ExoPlayer player;
    /**
     * Milliseconds captured in onStop. Zero skips the seek, so playback starts from the beginning.
     */
    public long playbackPosition = 0L;
    public String fileName;
    public int journalIdShare;
    public int entryIdShare;

    /**
     * Builds a new player on every call, because an ExoPlayer.Builder may be built only once. Any
     * exception is swallowed, which can leave the player set but unprepared.
     */
    public final void preparePlayer() {
        try {
            final Context context = this.getContext();
            this.player = new ExoPlayer.Builder(context).build();
            ((PlayerView) this.binding.playerView).setPlayer(this.player);
            final String sImagePath = GuidePaths.getInstance(context).getJournalPicPath(this.fileName);
            // A blank name or a file absent from the journal picture path both lead to the
            // dispatch branch. The new player is then left attached but without a media item.
            if (AppUtils.isBlank(this.fileName) || !new File(sImagePath).exists()) {
                if (d_2.ensureNetworkOrShowDialog(R.string.You_are_not_connected_to_the_Internet, this)) {
                    TaskExecutor.runOnDiskThread(new DispatchTask(this, 1));
                }
            }
            else {
                this.player.setMediaItem(MediaItem.fromUri(AppUtils.getFileUri(new File(sImagePath), context)));
                this.player.setPlayWhenReady(true);
                // For example, stopping at 12000 ms on item 0 later gives seekTo(0, 12000) before
                // prepare.
                if (this.playbackPosition > 0L) {
                    this.player.seekTo(this.windowIndex, this.playbackPosition);
                }
                this.player.prepare();
            }
        }
        catch (final Exception ex) {}
    }


    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = this.getArguments();
        this.fileName = TripHelper.getStringOrDefault("videoFileName", "",args);
        this.journalIdShare = TripHelper.getIntOrDefault(args, "journalIdShare");
        this.entryIdShare = TripHelper.getIntOrDefault(args, "entryIdShare");
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Both the player view and the progress bar are required. nId tracks the first one not
        // found, so the exception names that view's resource.
        final View inflate = inflater.inflate(R.layout.journal_album_video_fragment, container, false);
        final FrameLayout layout = (FrameLayout) inflate;
        int nId = R.id.video_view;
        final PlayerView video_view = (PlayerView) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.video_view);
        if (video_view != null) {
            nId = R.id.waitingProgressBarInc;
            final View waitingProgressBarInc = GuideSyncHelper.findViewByIdRecursive(inflate, R.id.waitingProgressBarInc);
            if (waitingProgressBarInc != null) {
                final ProgressBar progressBar = (ProgressBar) waitingProgressBarInc;
                final MultiRoleAdapter nId2 = new MultiRoleAdapter(progressBar, progressBar, false, 29);
                this.binding = new VideoAlbumBinding(layout, video_view, nId2);
                return layout;
            }
        }
        final String resourceName = inflate.getResources().getResourceName(nId);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The player is only dropped here, not released; releasing happens in onStop.
        this.fileName = null;
        this.player = null;
        this.binding = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((PlayerView) this.binding.playerView).setSystemUiVisibility(4871);
        // onStart normally builds the player first, so this builds one only when the reference is
        // still null.
        if (this.player == null) {
            this.preparePlayer();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Builds a fresh player on each start; onStop has already released and cleared the
        // previous one.
        this.preparePlayer();
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (this.player != null) {
            // Position and index are read before release, because the released player no longer
            // provides them.
            this.playbackPosition = this.player.getCurrentPosition();
            this.windowIndex = this.player.getCurrentMediaItemIndex();
            this.player.release();
            this.player = null;
        }
    }
    @Override
    public final void onPositiveAction() {
        // The same network check and disk-thread dispatch as the missing-file branch of
        // preparePlayer.
        if (d_2.ensureNetworkOrShowDialog(R.string.You_are_not_connected_to_the_Internet, this)) {
            TaskExecutor.runOnDiskThread(new DispatchTask(this, 1));
        }
    }
}
