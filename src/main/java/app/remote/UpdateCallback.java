/*
 * Runs the second step after an upload-status write finishes. Without checking the task's outcome,
 * it updates the last created message of either the agent chat thread or the regular one, chosen
 * by mode. GroupUploadListener passes mode 0 and DocumentUploadListener passes mode 1, and name,
 * id and path go straight into updateLastCreatedMessage.
 */
package app.remote;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.chat.data.AgentChatThread;
import app.chat.data.ChatThread;
import completion.CompletionTask;
import app.logging.ResultLogger;

public final class UpdateCallback implements OnCompleteListener {
    public final int mode;
    public final String name;
    public final int id;
    public final String path;

    public UpdateCallback(final String name, final int id, final String path, final int mode) {
        super();
        this.mode = mode;
        this.name = name;
        this.id = id;
        this.path = path;
    }

    @Override
    public final void onComplete(final Task task) {
        // mode 0 updates the agent chat thread, any other mode the regular chat thread
        switch(this.mode) {
            case 0: {
                // This branch's result goes to ResultLogger, while the other branch's result goes
                // to CompletionTask(2).
                AgentChatThread.updateLastCreatedMessage(this.name, this.id, this.path).addOnCompleteListener(new ResultLogger());
                return;
            }
            default: {
                ChatThread.updateLastCreatedMessage(this.name, this.id, this.path).addOnCompleteListener(new CompletionTask(2));
            }
        }
    }
}
