/*
 * Click listener for the document list screen in which kind picks one action: back navigation (0),
 * toggling edit mode (1) or opening the photo source dialog (any other). Edit toggling and the
 * dialog are both refused while the fragment is locked, and the dialog must also pass a guard call
 * first.
 */
package app.document;

import android.view.View;

import app.dialog.PhotoSourceDialog;

import com.globus.avalon.guides.R;

public final class DocumentClickListener implements View.OnClickListener
{
   public final int kind;
   public final DocumentListFragment fragment;

   public DocumentClickListener(DocumentListFragment fragment, int kind)
   {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v)
   {
      switch (kind)
      {
         case 1:
         {
            DocumentListFragment fragment = this.fragment;
            if (fragment.locked)
            {
               com.bumptech.glide.f_2.M(fragment.getActivity());
               return;
            }

            // Flips the current state, so repeated taps alternate between edit and normal mode.
            fragment.applyEditMode(!fragment.editMode);
            return;
         }

         default:
         {
            DocumentListFragment fragment = this.fragment;

            if (!com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, fragment))
            {
               return;
            }

            if (fragment.locked)
            {
               com.bumptech.glide.f_2.M(fragment.getActivity());
            } else
            {
               PhotoSourceDialog.show5(true, fragment.getChildFragmentManager());
            }

            return;
         }

         case 0:
            // Delegates to the fragment's back-pressed callback, so this button acts the same as a
            // system back press.
            fragment.backPressedCallback.handleOnBackPressed();
      }
   }
}
