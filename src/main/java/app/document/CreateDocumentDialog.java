/*
 * Dialog fragment that reads a URI from its arguments, inflates a file-name form and wires a
 * Create button to a text watcher and a DocumentCreateTask. The Create button starts disabled. uri
 * is set in onCreate, which runs before onViewCreated, so it is already filled when the create
 * task is attached. Both fields are cleared in onDestroy.
 */
package app.document;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.TextChangeListener;

import app.dialog.BaseDialogFragment;
import app.dialog.GuideTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.ui.action.ClickActionListener;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

public class CreateDocumentDialog extends BaseDialogFragment
{
   /**
    * Bound in onViewCreated and cleared in onDestroy, so it is null outside the view's lifetime.
    */
   public EditTextFrameLayout fileNameView;
   public String uri;

   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      return inflater.inflate(R.layout.document_create_dialog, container, false);
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();

      fileNameView = null;
      uri = null;
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // The "uriUrl" argument key is paired with an empty-string default.
      uri = TripHelper.getStringOrDefault("uriUrl", "", getArguments());
   }

   @Override
   public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState)
   {
      super.onViewCreated(root, savedInstanceState);

      fileNameView = root.findViewById(R.id.fileNameTV);
      WaitingButton button = root.findViewById(R.id.createWaitingBtn);
      // The watcher is given the Create button, so the button can respond as the file name
      // changes.
      fileNameView.addTextWatcher(new TextChangeListener(button, 7));
      root.findViewById(R.id.cancelBtn).setOnClickListener(new ClickActionListener(this, 28));

      // Create starts disabled. Its waiting task gets this dialog and the button.
      button.setEnabled(false);
      button.setWaitingTask(new DocumentCreateTask(this, button));

      // fileNameView is assigned above before this task is submitted, so it is already set
      // whenever the task runs.
      TaskExecutor.runOnDiskThread(new GuideTask(this, 13));
   }
}
