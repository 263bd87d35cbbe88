/*
 * Handles clicks inside RegisterGuideDialog, with the mode given at construction choosing the
 * action; mode 0 opens the language picker as a child of the owning dialog and hands it the
 * owner's current country.
 */
package app.registration;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.language.picker.LanguageDialog;

import com.globus.avalon.guides.R;

public final class GuideClickListener implements View.OnClickListener {
    public final int mode;
    public final RegisterGuideDialog owner;

    public GuideClickListener(RegisterGuideDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                String country = owner.country;
                FragmentManager languageDlgFm = owner.getChildFragmentManager();
                LanguageDialog languageDlg = new LanguageDialog();
                languageDlg.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                Bundle bundle = new Bundle();
                // country can be null when no country is stored, so the picker may receive a null
                // langKey.
                bundle.putString("langKey", country);
                languageDlg.setArguments(bundle);
                // Shown through the child fragment manager, so the picker lives under the
                // registration dialog.
                languageDlg.show(languageDlgFm, LanguageDialog.class.toString());
                return;
            default:
                RegisterGuideDialog registerGuideDialog = owner;
                registerGuideDialog.getClass();
                return;
        }
    }
}
