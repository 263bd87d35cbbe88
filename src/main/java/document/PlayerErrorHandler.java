/*
 * Handles playback errors for both document fragments by hiding the player and showing the error
 * layout. playerType decides which fragment class the owner is cast to, so the type given to the
 * constructor must match the owner's class.
 */
package document;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;

import java.io.EOFException;

import app.support.TripHelper;
import fragments.BaseFragment;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

public final class PlayerErrorHandler implements Player.Listener, AnalyticsListener {
    public final int playerType;
    public final BaseFragment owner;

    public PlayerErrorHandler(BaseFragment owner, int type) {
        this.playerType = type;
        this.owner = owner;
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        // Type 0 belongs to the audio fragment, any other to the video fragment
        switch (playerType) {
            case 0:
                DocumentAudioFragment fragment = (DocumentAudioFragment) owner;
                // Errors caused by an EOFException are ignored, and so are errors after the
                // fragment has become unavailable; in both cases the player stays on screen.
                if (!TripHelper.isFragmentUnavailable(fragment) && !(error.getCause() instanceof EOFException)) {
                    fragment.playerView.setVisibility(View.GONE);
                    fragment.errorView.setVisibility(View.VISIBLE);
                    return;
                }
                break;
            default:
                // Any type other than 0, such as the 1 the video fragment passes, lands here.
                DocumentVideoFragment fragment2 = (DocumentVideoFragment) owner;
                if (!TripHelper.isFragmentUnavailable(fragment2) &&
                        !(error.getCause() instanceof EOFException)) {
                    ((PlayerView) fragment2.binding.thirdChild).setVisibility(View.GONE);
                    ((ConstraintLayout) ((ErrorOverlayBinding) fragment2.binding.secondChild).rootLayout).setVisibility(View.VISIBLE);
                }
        }
    }
}
