package app.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.globus.avalon.guides.R;
import com.velbevik.view.account.signup.SignUpFragment;
import com.velbevik.view.component.police.WaitingButton;

import account.WaitingButtonHost;
import app.dialog.BaseAlertDialogFragment;
import app.util3.AppUtils;

/**
 * Second step of sign-up, opened once the e-mail is validated: hosts SignUpFragment (names and
 * password) with the validated e-mail in its arguments, and the button that creates the account.
 */
public class SignUpFormDialog extends BaseAlertDialogFragment implements WaitingButtonHost {
    public WaitingButton signUpButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_up_form_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppUtils.setDialogSoftInputMode(this);
        // The button must be found before the child form is attached, since the form takes it.
        signUpButton = view.findViewById(R.id.submitWaitingBtn);
        super.onViewCreated(view, savedInstanceState);
        applySystemMargin();
        view.findViewById(R.id.backBtn).setOnClickListener(v -> dismiss());
        if (savedInstanceState == null) {
            SignUpFragment form = new SignUpFragment();
            form.setArguments(getArguments());
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.containerCL, form, SignUpFragment.class.toString())
                    .commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        signUpButton = null;
    }

    @Override
    public WaitingButton getWaitingButton() {
        return signUpButton;
    }
}
