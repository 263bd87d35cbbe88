/*
 * Ignores errors and progress; on a COMPLETED state it records the upload on the agent chat thread
 * for the user_<userId>_group_<groupId> key. It then has UpdateCallback in mode 0 update that
 * thread's last created message. FileUploadTask also calls onStateChanged directly, with id -1,
 * after its multipart upload.
 */
package app.remote;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import app.chat.data.AgentChatThread;

public final class GroupUploadListener implements TransferListener {
    public final String key;
    public final int userId;
    public final int groupId;

    public GroupUploadListener(final String key, final int userId, final int groupId) {
        super();
        this.key = key;
        this.userId = userId;
        this.groupId = groupId;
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
            String key = UserGroupKeys.formatGroupKey(this.userId, this.groupId);
            int dup = this.userId;
            // UpdateCallback receives the upload key as name, the userId as id and the thread key
            // (for example user_7_group_3) as path, and mode 0 selects AgentChatThread.
            AgentChatThread.updateUploadStatus(key, this.key).addOnCompleteListener(new UpdateCallback(this.key, dup, key, 0));
        }
    }
}
