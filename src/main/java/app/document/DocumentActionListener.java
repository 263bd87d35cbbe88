/*
 * Single listener object that the document list fragment registers for several callbacks: picker
 * and activity results, clicks on the add-menu items, window insets and swipe-to-refresh. Each
 * callback reaches the fragment's binding, pickers and view model through the final fragment
 * field. onResult also branches on kind to decide how the result object becomes a Uri for
 * fragment.showUriDialog. Refresh leaves edit mode, shows the spinner and submits a DispatchTask
 * on the image thread with the fragment's current request.
 */
package app.document;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import result.ActivityResultParcel;
import result.Callback2;
import app.task2.ContextTask;
import documentmodel.DocumentRequest;
import app.guide.view.ItemCallback;
import androidx.core.graphics.Insets;
import app.map.util.CameraHelper;
import app.misc.AlbumHelper;
import app.prefs.DispatchTask;
import androidx.core.view.WindowInsetsCompat;
import app.task.TaskExecutor;
import app.util.AppUtils;
import app.widget.ItemClickListener;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.TextViewStyleBase;

/**
 * One class serves several callbacks; kind selects the behaviour in onResult.
 */
public final class DocumentActionListener implements ItemCallback, ItemClickListener, Callback2, SwipeRefreshLayout.OnRefreshListener
{
   /**
    * Owner whose binding, pickers, lock flag and view model every callback uses.
    */
   public final DocumentListFragment fragment;
   /**
    * Fixed per instance, and only onResult reads it; the other callbacks behave the same for every
    * kind.
    */
   public final int kind;

   public DocumentActionListener(DocumentListFragment fragment, int kind)
   {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public void onResult(Object obj)
   {
      DocumentListFragment fragment = this.fragment;

      // Case labels are matched by value, so case 2 below is still reached even though it follows
      // default in the source.
      switch (kind)
      {
         // Kind 3 receives a Uri directly and passes it on unchanged.
         case 3:
         {
            fragment.showUriDialog((Uri) obj);
            return;
         }

         default:
         {
            // Any kind other than 2 and 3 expects an ActivityResultParcel. A result that is not
            // RESULT_OK, or one with no Intent, shows nothing.
            ActivityResultParcel result = (ActivityResultParcel) obj;
            if (result.resultCode == Activity.RESULT_OK)
            {
               Intent data = result.data;
               if (data != null)
               {
                  fragment.showUriDialog(data.getData());
               }
            }

            return;
         }

         case 2:
         {
            ActivityResultParcel result = (ActivityResultParcel) obj;
            if (result.resultCode == Activity.RESULT_OK)
            {
               // Kind 2 ignores the returned Intent and takes the URI from AppUtils.getImageUri,
               // so only the OK result code matters here.
               fragment.showUriDialog(AppUtils.getImageUri(fragment.getContext()));
            }
         }
      }
   }

   @Override
   public void onItemClick(View view)
   {
      DocumentListFragment fragment = this.fragment;

      // Returns without any action when this guard call yields false.
      if (!com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, fragment))
      {
         return;
      }

      // A locked fragment gets the locked handling with its activity instead of opening a picker.
      if (fragment.locked)
      {
         com.bumptech.glide.f_2.M(fragment.getActivity());
         return;
      }

      // Each picker can be reached from two views in the fab include, so both ids are compared. A
      // view matching none of the six ids does nothing.
      int viewId = view.getId();

      if (viewId == ((TextViewStyleBase) ((com.google.android.material.datepicker.SevenViewBinding) fragment.binding.fabInc).d).getId()
         || viewId == ((FrameLayout) ((com.google.android.material.datepicker.SevenViewBinding) fragment.binding.fabInc).c).getId())
      {
         CameraHelper.launchPhotoPicker(fragment.photoPicker);
      } else if (viewId == ((TextViewStyleBase) ((com.google.android.material.datepicker.SevenViewBinding) fragment.binding.fabInc).t).getId()
         || viewId == ((FrameLayout) ((com.google.android.material.datepicker.SevenViewBinding) fragment.binding.fabInc).i).getId())
      {
         AlbumHelper.launchAlbumPicker(fragment.albumPicker, fragment);
      } else if (viewId == ((TextViewStyleBase) ((com.google.android.material.datepicker.SevenViewBinding) fragment.binding.fabInc).f).getId()
         || viewId == ((FrameLayout) ((com.google.android.material.datepicker.SevenViewBinding) fragment.binding.fabInc).e).getId())
      {
         AppUtils.openDocumentPicker(fragment.docPicker);
      }
   }

   @Override
   public void onSelected(WindowInsetsCompat session, Insets result)
   {
      DocumentListFragment fragment = this.fragment;

      ((FrameLayout) ((com.google.android.material.datepicker.SevenViewBinding) fragment.binding.fabInc).x).setPadding(0, 0, 0, result.bottom);
      ((FrameLayout) fragment.binding.topBarLayout).setPadding(0, result.top, 0, 0);
   }

   @Override
   public void onRefresh()
   {
      DocumentListFragment fragment = this.fragment;

      // Edit mode is switched off first, so the reloaded list appears in normal mode.
      fragment.applyEditMode(false);
      ((SwipeRefreshLayout) fragment.binding.swipeRefreshLayout).setRefreshing(true);

      DocumentRequest request = fragment.getViewModelInput();

      ContextTask task = (ContextTask) fragment.viewModel.liveData;

      // The request is built on the calling thread and handed, with the view model's task, to a
      // DispatchTask on the image thread. The spinner set above is not cleared here.
      TaskExecutor.runOnImageThread(new DispatchTask(task, request, 13));
   }
}
