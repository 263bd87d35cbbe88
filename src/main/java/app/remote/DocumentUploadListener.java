/*
 * Listens to one S3 transfer and ignores errors and progress. Only when the transfer reaches
 * COMPLETED does it record the upload on the chat thread at path under key, and then it hands the
 * follow-up to UpdateCallback so the regular chat thread's last created message is updated with
 * messageId.
 */
package app.remote;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import app.chat.data.ChatThread;

public final class DocumentUploadListener implements TransferListener {
    public final String key;
    public final String path;
    public final int messageId;

    public DocumentUploadListener(final String key, final String path, final int messageId) {
        super();
        this.key = key;
        this.path = path;
        this.messageId = messageId;
    }

    @Override  // com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
    public final void onError(final int id, final Exception exception) {
    }

    @Override  // com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
    public final void onProgressChanged(final int id, final long bytesCurrent, final long bytesTotal) {
    }

    @Override  // com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
    public final void onStateChanged(final int id, final TransferState state) {
        if(state == TransferState.COMPLETED) {
            // Mode 1 selects UpdateCallback's default branch, which uses ChatThread rather than
            // AgentChatThread. Here key becomes the callback's name and path its path.
            ChatThread.updateUploadStatus(this.path, this.key).addOnCompleteListener(new UpdateCallback(this.key, this.messageId, this.path, 1));
        }
    }
}
