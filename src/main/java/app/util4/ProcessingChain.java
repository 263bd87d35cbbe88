package app.util4;

import androidx.media3.common.audio.AudioProcessor;

/**
 * The audio sink's processing stages, applied in the order given (an empty chain passes the audio
 * through unchanged).
 */
public final class ProcessingChain {
    public final AudioProcessor[] stages;

    public ProcessingChain(AudioProcessor[] stages) {
        this.stages = stages;
    }
}
