/*
 * A dialog that shows either a sign-in or a sign-up form, depending on an int mode passed in its
 * arguments. showRegisterDialog stores the mode as MODE_KEY, and onCreate reads it back before any
 * view exists. onCreateView then looks up every view in the layout, throws if one is missing, and
 * stores them in binding. onViewCreated uses that binding and the mode to pick the title, the
 * button text and which fields are shown. The forgot-password click and the alert's positive and
 * negative callbacks check the entered email and hand an ActivityActionTask to TaskExecutor for a
 * background thread.
 */
package app.login2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.binding.RegisterDialogBinding;
import app.dialog.BaseAlertDialogFragment;
import app.fields.PasswordIncBinding;
import app.inputs.ConfirmPasswordIncBinding;
import app.support.TripHelper;
import app.dispatch5.MultiRoleHandler;
import app.dispatch6.DialogItineraryNameBinding;
import app.task.TaskExecutor;
import app.fensaria.ActivityActionTask;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import androidx.viewbinding.ViewBindings;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.PasswordEditText;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

/**
 * onClick acts only on forgotPwdBtn; the positive and negative callbacks are overrides of
 * BaseAlertDialogFragment.
 */
public class RegisterDialogFragment extends BaseAlertDialogFragment implements View.OnClickListener {
    /**
     * Mode read from MODE_KEY: 54 and 51 give the sign-in layout, and any other value, including
     * the fallback -1, gives the sign-up layout.
     */
    public int mode;

    /**
     * Set in onCreateView, read by onViewCreated, onClick and onNegativeBtnClick, and set to null
     * in onDestroy, so those readers need a created view.
     */
    public RegisterDialogBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, as when built without showRegisterDialog, mode becomes -1 and the
        // dialog shows the sign-up form.
        mode = bundle != null ? bundle.getInt("MODE_KEY", -1) : -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.register_dialog, container, false);
        // Looks up every required view; a missing one fails with its resource name.
        int id;
        // Each failed lookup breaks out of this labeled block while id still holds the missing
        // view's id, so the code after the block can put its resource name in the exception.
        missingId:
        {
            id = R.id.backInc;
            View backIncView = ViewBindings.findChildViewById(rootView, id);
            if (backIncView == null) {
                break missingId;
            }
            DialogItineraryNameBinding backInc = DialogItineraryNameBinding.bind(backIncView);

            id = R.id.confirmPasswordInc;
            View confirmPasswordView = ViewBindings.findChildViewById(rootView, id);
            if (confirmPasswordView == null) {
                break missingId;
            }
            ConfirmPasswordIncBinding confirmPasswordInc = null;
            int confirmPasswordId;
            // Lookups here search only inside the confirm-password include, and confirmPasswordId
            // keeps the last id tried so the exception names the missing child rather than the
            // include.
            confirmPasswordMissing:
            {
                confirmPasswordId = R.id.confirmPasswordBarrier;
                // The barrier and the icon are only checked for presence; they are not kept in the
                // binding.
                if ((Barrier) ViewBindings.findChildViewById(confirmPasswordView, confirmPasswordId) == null) {
                    break confirmPasswordMissing;
                }
                confirmPasswordId = R.id.confirmPasswordET;
                PasswordEditText confirmPasswordET = (PasswordEditText) ViewBindings.findChildViewById(confirmPasswordView, confirmPasswordId);
                if (confirmPasswordET == null) {
                    break confirmPasswordMissing;
                }
                confirmPasswordId = R.id.confirmPasswordGroup;
                Group confirmPasswordGroup = (Group) ViewBindings.findChildViewById(confirmPasswordView, confirmPasswordId);
                if (confirmPasswordGroup == null) {
                    break confirmPasswordMissing;
                }
                confirmPasswordId = R.id.confirmPasswordIcon;
                if ((IconTextView) ViewBindings.findChildViewById(confirmPasswordView, confirmPasswordId) == null) {
                    break confirmPasswordMissing;
                }
                // Reached only when all four children exist; otherwise confirmPasswordInc stays
                // null and the check below throws.
                confirmPasswordInc = new ConfirmPasswordIncBinding(confirmPasswordView, confirmPasswordET, confirmPasswordGroup);
            }
            if (confirmPasswordInc == null) {
                // The name comes from the include's own resources. For example, a missing
                // confirmPasswordET gives "Missing required view with ID: " followed by that id's
                // full resource name.
                String resourceName = confirmPasswordView.getResources().getResourceName(confirmPasswordId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }

            id = R.id.emailET;
            EditTextFrameLayout emailET = (EditTextFrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (emailET == null) {
                break missingId;
            }
            // Several of the next lookups (barriers, groups, icons, the scroll view) only prove
            // the view exists and do not keep it.
            id = R.id.emailETBarrier;
            if ((Barrier) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.emailGroup;
            if ((Group) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.emailIconITV;
            if ((IconTextView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.firstNameBarrier;
            if ((Barrier) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.firstNameET;
            EditTextFrameLayout firstNameET = (EditTextFrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (firstNameET == null) {
                break missingId;
            }
            id = R.id.firstNameGroup;
            Group firstNameGroup = (Group) ViewBindings.findChildViewById(rootView, id);
            if (firstNameGroup == null) {
                break missingId;
            }
            id = R.id.firstNameIconITV;
            if ((IconTextView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.forgotPwdBtn;
            TextViewStyleBase forgotPwdBtn = (TextViewStyleBase) ViewBindings.findChildViewById(rootView, id);
            if (forgotPwdBtn == null) {
                break missingId;
            }
            id = R.id.iconBarrier;
            if ((Barrier) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.parentScrollView;
            if ((ScrollView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.passwordInc;
            View passwordView = ViewBindings.findChildViewById(rootView, id);
            if (passwordView == null) {
                break missingId;
            }
            PasswordIncBinding passwordInc = null;
            int passwordId;
            // Mirrors the confirm-password block: passwordId records the child that failed, inside
            // the password include.
            passwordMissing:
            {
                passwordId = R.id.passwordBarrier;
                if ((Barrier) ViewBindings.findChildViewById(passwordView, passwordId) == null) {
                    break passwordMissing;
                }
                passwordId = R.id.passwordET;
                PasswordEditText passwordET = (PasswordEditText) ViewBindings.findChildViewById(passwordView, passwordId);
                if (passwordET == null) {
                    break passwordMissing;
                }
                passwordId = R.id.passwordGroup;
                if ((Group) ViewBindings.findChildViewById(passwordView, passwordId) == null) {
                    break passwordMissing;
                }
                passwordId = R.id.passwordIcon;
                if ((IconTextView) ViewBindings.findChildViewById(passwordView, passwordId) == null) {
                    break passwordMissing;
                }
                // Unlike the confirm include, no group is passed in, so the password group cannot
                // be toggled through the binding.
                passwordInc = new PasswordIncBinding(passwordView, passwordET);
            }
            if (passwordInc == null) {
                String resourceName = passwordView.getResources().getResourceName(passwordId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }

            id = R.id.registerBtn;
            TextViewStyleBase registerBtn = (TextViewStyleBase) ViewBindings.findChildViewById(rootView, id);
            if (registerBtn == null) {
                break missingId;
            }
            id = R.id.registerWaitingButton;
            WaitingButton registerWaitingButton = (WaitingButton) ViewBindings.findChildViewById(rootView, id);
            if (registerWaitingButton == null) {
                break missingId;
            }
            id = R.id.titleDescriptionTV;
            TextViewStyleBase titleDescriptionTV = (TextViewStyleBase) ViewBindings.findChildViewById(rootView, id);
            if (titleDescriptionTV == null) {
                break missingId;
            }
            id = R.id.top_bar_layout;
            LinearLayout topBarLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (topBarLayout == null) {
                break missingId;
            }
            // The cast requires the layout root to be a LinearLayout; any other root type throws
            // ClassCastException.
            LinearLayout root = (LinearLayout) rootView;
            binding = new RegisterDialogBinding(root, backInc, confirmPasswordInc, emailET, firstNameET,
                    firstNameGroup, forgotPwdBtn, passwordInc, registerBtn, registerWaitingButton,
                    titleDescriptionTV, topBarLayout);
            return root;
        }
        // Reached only through break missingId, with id set to the last lookup tried.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when the fragment itself is destroyed; onCreateView replaces binding each
        // time the view is recreated.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseInAppActivity.setupTopMarginOnly(binding.topBarLayout);
        Context context = getContext();
        binding.backInc.content.setOnClickListener(new MultiActionClickListener(this, 0));
        // The password hint is set for every mode, before the mode branch below.
        binding.passwordInc.passwordET.setHint(getString(R.string.Your_password));
        // Hidden by default; only the two sign-in modes make it visible again.
        binding.forgotPwdBtn.setVisibility(View.GONE);
        binding.forgotPwdBtn.setOnClickListener(this);
        binding.registerWaitingButton.setWaitingTask(new MultiRoleHandler(this, 2));
         // Both 54 and 51 show Sign In and Log in, fill emailET with the saved user's prefix and
         // show the forgot-password button; only 54 also forces emailET visible. Any other mode
         // shows Join and Sign Up and reveals the first-name and confirm-password groups.
         if (mode == 54) {
            binding.registerBtn.setText(R.string.Sign_In);
            binding.titleDescriptionTV.setText(R.string.Log_in);
            binding.emailET.setVisibility(View.VISIBLE);
            binding.emailET.replaceText(UserSessionManager.getInstance(getContext()).loadUserFromPrefs(context).prefix);
            binding.forgotPwdBtn.setVisibility(View.VISIBLE);

        } else if (mode == 51) {
            binding.titleDescriptionTV.setText(R.string.Log_in);
            binding.registerBtn.setText(R.string.Sign_In);
            binding.emailET.replaceText(UserSessionManager.getInstance(getContext()).loadUserFromPrefs(context).prefix);
            binding.forgotPwdBtn.setVisibility(View.VISIBLE);

        } else {
            binding.titleDescriptionTV.setText(R.string.Join);
            binding.registerBtn.setText(R.string.Sign_Up);
            binding.firstNameGroup.setVisibility(View.VISIBLE);
            binding.confirmPasswordInc.confirmPasswordGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPositiveBtnClick(int code, String email, Object anything) {
        // Only code 56900 is handled; any other code does nothing.
        if (code == 56900) {
            if (AppUtils.isValidEmail(email)) {
                // The task is queued only when d_2.h, given the not-connected message and this
                // fragment, returns true and the activity is still available.
                if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, this)) {
                    FragmentActivity activity = getActivity();
                    if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                        TaskExecutor.runOnDiskThread(
                                new ActivityActionTask(activity, email, 6));
                    }
                }
            } else {
                com.bumptech.glide.d_2.e0(R.string.Please_enter_a_valid_email, getActivity());
            }
        }
    }

    @Override
    public void onNegativeBtnClick(int code, String email, Object anything) {
        // The code is matched against a string resource id. On a match, the email argument is
        // thrown away and replaced by emailET's current text.
        if (code == R.string.Please_confirm_your_account_before_logging_in___If_you_did_not_receive_a_confirmation_email__please_check_your_spam_folder_or_click_here_to_resend_the_confirmation_email__) {
            email = binding.emailET.getText().toString();
            FragmentActivity activity = getActivity();
            if (!TripHelper.isFragmentActivityUnavailable(activity) && com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, activity)) {
                // Runs on the IO thread with action 7, while the positive callback and the
                // forgot-password click use the disk thread with action 6.
                TaskExecutor.runOnIoThread(
                        new ActivityActionTask(activity, email, 7));
            }
        }
    }

    /** The database the e-mail login runs with (TripUtils.loginWithCredentials). */
    public final app.database.TripDatabase getLoginExtras() {
        return getDatabase();
    }

    public static void showRegisterDialog(int dialogMode, FragmentManager fm) {
        RegisterDialogFragment registerDialogFragment = new RegisterDialogFragment();
        // setStyle comes before show so the style is in place when the dialog is built.
        registerDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.m_theme_top_toolbar_bottom_none);
        Bundle b = new Bundle();
        b.putInt("MODE_KEY", dialogMode);
        registerDialogFragment.setArguments(b);
        // The tag is Class.toString, that is "class app.login2.RegisterDialogFragment", so
        // findFragmentByTag needs that exact string.
        registerDialogFragment.show(fm, RegisterDialogFragment.class.toString());
    }

    @Override
    public void onClick(View v) {
        // Compares view ids rather than references; onViewCreated sets this listener only on
        // forgotPwdBtn.
        if (v.getId() == binding.forgotPwdBtn.getId()) {
            String input;
            // Mode 54 takes the input from emailET. Every other mode also takes it from emailET,
            // and there fewer than 2 characters stop with the d_2.X message: "a" returns early,
            // "ab" goes on to the email check.
            if (mode == 54) {
                input = binding.emailET.getText().toString();
            } else {
                input = binding.emailET.getText().toString();
                if (input.length() < 2) {
                    com.bumptech.glide.d_2.X(R.string.Please_enter_a_valid_email_address_associated_with_your_account_so_that_we_can_send_you_your_account_information, getActivity());
                    return;
                }
            }
            // Both branches end in the same email check. A valid address, with d_2.h returning
            // true and an available activity, queues action 6 on the disk thread, the same as
            // onPositiveBtnClick with code 56900.
            if (!AppUtils.isValidEmail(input)) {
                com.bumptech.glide.d_2.e0(R.string.Please_enter_a_valid_email, getActivity());
            } else if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, this)) {
                FragmentActivity activity = getActivity();
                if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                    TaskExecutor.runOnDiskThread(
                            new ActivityActionTask(activity, input, 6));
                }
            }
        }
    }

    /**
     * Static helper that uses the fragment only to look up the message string. Text shorter than 6
     * characters sets an error on the field and returns false: "abc12" has 5 and fails, "abc123"
     * passes. Spaces count toward the length.
     */
    public static boolean validatePassword(RegisterDialogFragment fact, EditTextFrameLayout password) {
        CharSequence pw = password.getText();
        if (pw.length() < 6) {
            // The 6 fills the count placeholder in the message, so the shown limit matches the
            // checked one.
            password.setError(fact.getString(R.string.Please_enter_a_password_of_at_least_decimalValue__characters, 6));
            return false;
        }
        return true;
    }


}
