/*
 * Dialog fragment that inflates the journal layout. In onCreate it registers itself with
 * TripHelper as a child-fragment listener, after the base class has run its own creation step.
 */
package app.journal2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.BaseAlertDialogFragment;
import app.support.TripHelper;

import com.globus.avalon.guides.R;

public class JournalDialog extends BaseAlertDialogFragment {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TripHelper.registerChildFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.journal_dialog, container, false);
    }

}
