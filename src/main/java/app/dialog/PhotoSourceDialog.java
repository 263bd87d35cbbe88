/*
 * Shows a list dialog for choosing an image source: the album, the camera and, when show5 was
 * called with documentImport true, a document import as well.
 */
package app.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;


import app.state2.AlertDialogBuilder;
import app.state2.AlertParams;
import app.support.TripHelper;

import com.globus.avalon.guides.R;

public class PhotoSourceDialog extends AlertDialogFragment {
    /**
     * The flag is stored in the arguments as includeDocument and read back in createAlertDialog,
     * so it is still there when the fragment is recreated.
     */
    public static void show5(boolean documentImport, FragmentManager fragmentManager) {
        PhotoSourceDialog voyagePhoto = new PhotoSourceDialog();
        voyagePhoto.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        Bundle bundle = new Bundle();
        bundle.putInt("facebook-session", -111);
        bundle.putBoolean("includeDocument", documentImport);
        voyagePhoto.setArguments(bundle);
        voyagePhoto.show(fragmentManager, voyagePhoto.getClass().toString());
    }

    @Override
    public final androidx.appcompat.app.AlertDialog createAlertDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), R.style.MtripAlertDialogStyle);
        CharSequence[] options = null;
        boolean includeDocument = TripHelper.getBooleanOrFalse(getArguments(), "includeDocument");
        // Items keep this order, so positions 0 and 1 are always album and camera, and position 2
        // exists only with documents; the title is set only in that case.
        if (includeDocument) {
            options = new CharSequence[]{getString(R.string.Select_a_photo_from_your_album), getString(R.string.Snap_a_photo), getString(R.string.Import_a_document)};
            builder.params.title = builder.params.context.getText(R.string.Select_image_or_document);
        } else {
            options = new CharSequence[]{getString(R.string.Select_a_photo_from_your_album), getString(R.string.Snap_a_photo)};
        }
        DialogActionClickListener listener = new DialogActionClickListener(this, 1);
        AlertParams p = builder.params;
        p.items = options;
        p.onClickListener = listener;
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(this, dialog, 1));
        return dialog;
    }
}
