/*
 * Runs the contact action a tapped button stands for, chosen by type, against the host fragment's
 * activity as it is at tap time.
 */
package app.trip2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.text.SqlFormatter;
import app.util3.AppUtils;

public final class ContactClickListener implements View.OnClickListener {

   public final int type;
   public final EventDetailsFragment fragment;
   public final String value;

   public ContactClickListener(EventDetailsFragment fragment, String value, int type) {
      this.type = type;
      this.fragment = fragment;
      this.value = value;
   }

   @Override
   public void onClick(View view) {
      // Type 1 opens the value as a URL, 2 starts an email to it, and every other type, such as
      // the 0 used for phones, opens it as a tel: URL.
      switch (type) {
         default:
            // A phone value "555 0100" becomes "tel:555 0100".
            String url = SqlFormatter.concat("tel:", value);
            FragmentActivity context = fragment.getActivity();
            AppUtils.handleUrlClick(url, -0x1, true, false, false, false, context);
            break;
         case 0x1:
            String string = value;
            context = fragment.getActivity();
            AppUtils.handleUrlClick(string, -0x1, true, false, false, false, context);
            break;
         case 0x2:
            String string1 = value;
            FragmentActivity context0 = fragment.getActivity();
            AppUtils.sendEmail(context0, string1);
            break;
      }
   }
}
