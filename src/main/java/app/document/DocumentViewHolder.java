/*
 * View holder for one document row. The constructor looks up each required child by id, in a fixed
 * order, with a recursive search and builds an ItemViewBinding from them. The first missing id
 * ends the chain and is reported by resource name in a NullPointerException. Once built, the root
 * view serves as the open button, and three waiting tasks drive open, download and delete against
 * the owning fragment. bindDocument resets the delete state and shows or hides actions according
 * to sync origin and creator.
 */
package app.document;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.binding.ItemViewBinding;
import app.dispatch6.DialogItineraryNameBinding;

import app.guide.sync.GuideSyncHelper;
import app.guide.ui.ActionHandler;
import app.poi2.TalbeVo;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;
import app.util.AppUtils;
import app.util3.UserSessionManager;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.CircleIconTextView;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

public final class DocumentViewHolder extends BaseViewHolder
{
   /**
    * Views found in the constructor; bindDocument reads them through this field each time a new
    * document is bound.
    */
   public final ItemViewBinding binding;
   /**
    * Share id of the current user, read once when the holder is created and compared with each
    * document's creatorId.
    */
   public final int userId;

   public DocumentViewHolder(DocumentListFragment fragment, @NonNull View root)
   {
      super(root);

      // Id of the view currently looked up, reported if it is missing
      int missingId = R.id.deleteBtn;

      // Each lookup must succeed before the next one runs, and missingId is advanced just before
      // each lookup so the exception names exactly the id that failed. For example, if
      // descriptionTV exists but downloadBtn does not, the message names downloadBtn.
      View view = GuideSyncHelper.findViewByIdRecursive(root, R.id.deleteBtn);
      if (view != null)
      {
         final CircleIconTextView deleteBtn = (CircleIconTextView) view;
         DialogItineraryNameBinding deleteBinding = new DialogItineraryNameBinding(deleteBtn, deleteBtn, 28);

         missingId = R.id.descriptionTV;
         view = GuideSyncHelper.findViewByIdRecursive(root, R.id.descriptionTV);
         if (view != null)
         {
            final TextViewStyleBase descriptionTV = (TextViewStyleBase) view;

            missingId = R.id.downloadBtn;
            view = GuideSyncHelper.findViewByIdRecursive(root, R.id.downloadBtn);
            if (view != null)
            {
               final IconTextView downloadBtn = (IconTextView) view;

               missingId = R.id.mainLL;
               view = GuideSyncHelper.findViewByIdRecursive(root, R.id.mainLL);
               if (view != null)
               {
                  final LinearLayout mainLL = (LinearLayout) view;

                  missingId = R.id.nameTV;
                  view = GuideSyncHelper.findViewByIdRecursive(root, R.id.nameTV);
                  if (view != null)
                  {
                     // The root itself is cast to a WaitingButton and fills two slots of the
                     // binding as the open button.
                     final WaitingButton openBtn = (WaitingButton) root;
                     final TextViewStyleBase nameTV = (TextViewStyleBase) view;

                     missingId = R.id.openTV;
                     view = GuideSyncHelper.findViewByIdRecursive(root, R.id.openTV);
                     if (view != null)
                     {
                        final TextViewStyleBase openTV = (TextViewStyleBase) view;

                        missingId = R.id.waitingDeleteBtn;
                        view = GuideSyncHelper.findViewByIdRecursive(root, R.id.waitingDeleteBtn);
                        if (view != null)
                        {
                           final WaitingButton waitingDeleteBtn = (WaitingButton) view;

                           missingId = R.id.waitingDownloadBtn;
                           view = GuideSyncHelper.findViewByIdRecursive(root, R.id.waitingDownloadBtn);
                           if (view != null)
                           {
                              final WaitingButton waitingDownloadBtn = (WaitingButton) view;

                              binding = new ItemViewBinding(openBtn, deleteBinding, descriptionTV, nameTV, openBtn, openTV, waitingDeleteBtn, waitingDownloadBtn);

                              Context context = root.getContext();

                              // Assigned only on the success path, since every failure falls
                              // through to the throw below.
                              userId = UserSessionManager.getShareId(context);

                              openBtn.setWaitingTask(new ActionHandler(this, context, fragment, 2));

                              waitingDownloadBtn.setWaitingTask(new DocumentDownloadTask(this, fragment, root));

                              // Delete is the only button here with auto end-loading turned off.
                              // bindDocument calls hideLoading on it each time the row is rebound.
                              waitingDeleteBtn.setAutoEndLoading(false);
                              waitingDeleteBtn.setWaitingTask(new DocumentDeleteTask(this, fragment, context));

                              return;
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached only when a lookup returned null, and missingId then holds that lookup's id.
      String message = root.getResources().getResourceName(missingId);

      throw new NullPointerException("Missing required view with ID: ".concat(message));
   }

   /**
    * The adapter item must be a TalbeVo; other DiffItem types fail the cast.
    */
   @Override
   public void bind(DiffItem item)
   {
      bindDocument((TalbeVo) item);
   }

   public void bindDocument(TalbeVo document)
   {
      // Stores the document in the inherited item field before the views are updated.
      item = document;

      // A reused holder may still show an earlier delete's loading state or a disabled delete
      // view, so both are reset before new data is shown.
      ItemViewBinding binding = this.binding;

      ((WaitingButton) binding.deleteButton).hideLoading();
      ((CircleIconTextView) ((DialogItineraryNameBinding) binding.deleteHolder).childView).setEnabled(true);

      // After name and description are set, delete is shown only when all four conditions hold:
      // userId above zero and equal to creatorId, a positive document id, and fromSync true. For
      // example, userId 5, creatorId 5, id 12 and fromSync true shows it, while userId 0 hides it.
      // The open view and download button are hidden for synced documents and shown otherwise.
      AppUtils.setTextOrHide((TextViewStyleBase) binding.nameView, document.fileName);
      AppUtils.setTextOrHide((TextViewStyleBase) binding.descriptionView, document.description);

      ((WaitingButton) binding.deleteButton).setVisibility(userId > 0 && document.creatorId == userId && document.id > 0 && document.fromSync ? View.VISIBLE : View.GONE);
      ((TextViewStyleBase) binding.openView).setVisibility(document.fromSync ? View.GONE : View.VISIBLE);
      ((WaitingButton) binding.downloadButton).setVisibility(document.fromSync ? View.GONE : View.VISIBLE);
   }
}
