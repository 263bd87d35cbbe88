package app.util4;

/**
 * The audio sink's processing stages, applied in the order given (an empty chain passes the audio
 * through unchanged).
 */
public final class ProcessingChain {
    public final ProcessingStage[] stages;

    public ProcessingChain(ProcessingStage[] stages) {
        this.stages = stages;
    }
}
