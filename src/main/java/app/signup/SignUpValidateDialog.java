/*
 * A dialog step acts on a server validation result, either moving on to the sign-up form or
 * reporting an error. It registers with TripHelper in onCreate, wires the back button, keeps the
 * next button once the view exists and hands that button out through getWaitingButton.
 * onResultReceived branches on the JSON result_type in the response data.
 */
package app.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.dialog.BaseAlertDialogFragment;
import app.network.ApiResponse;
import app.register.SignUpFormDialog;
import app.register.SignUpValidationListener;
import app.support.TripHelper;
import app.ui.action.ClickActionListener;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.WaitingButton;

import org.json.JSONObject;

public class SignUpValidateDialog extends BaseAlertDialogFragment implements SignUpValidationListener {
  /**
   * Null before onViewCreated and again after onDestroy, so getWaitingButton can return null.
   */
  public WaitingButton nextButton;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TripHelper.registerChildFragmentListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.sign_up_validate_dialog, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    nextButton = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    AppUtils.setDialogSoftInputMode(this);

    applySystemMargin();

    view.findViewById(R.id.backBtn).setOnClickListener(new ClickActionListener(this, 13));
    nextButton = view.findViewById(R.id.nextWaitingBtn);
  }

  @Override
  public void onResultReceived(ApiResponse apiResponse, String inString) {
    // Results that arrive once the fragment is no longer usable are dropped, so nothing is shown
    // from a detached fragment.
    if (TripHelper.isFragmentUnavailable(this)) {
      return;
    }

    if (ApiResponse.isNonNullSuccess(apiResponse)) {
      try {
        // Data must be a JSON object string; a bad cast or parse error lands in the catch and the
        // result is ignored, as is any result_type outside the three handled values.
        JSONObject obj = new JSONObject((String) apiResponse.data);
        String resultType = obj.optString("result_type");
        if ("valid".equalsIgnoreCase(resultType)) {
          FragmentManager fm = getFragmentManagerSafe();
          SignUpFormDialog signUpDialog = new SignUpFormDialog();
          signUpDialog.setStyle(STYLE_NO_TITLE, R.style.m_theme_top_toolbar_bottom_none);
          Bundle bundle = new Bundle();
          // The string passed with the result is forwarded unchanged to the form under
          // KY_EX_T_S_DATA.
          bundle.putString("KY_EX_T_S_DATA", inString);
          signUpDialog.setArguments(bundle);
          // The form is shown on the same fragment manager before this dialog is dismissed, so it
          // takes this step's place.
          signUpDialog.show(fm, SignUpFormDialog.class.toString());
          dismiss();
        } else if ("invalid".equalsIgnoreCase(resultType)) {
          com.bumptech.glide.d_2.Y(R.string.sign_up_invalid_error_title, R.string.sign_up_invalid_error_text, getActivity());
        } else if ("already_used".equalsIgnoreCase(resultType)) {
          com.bumptech.glide.d_2.Y(R.string.This_email_address_is_already_used, R.string.Please_go_back_to_the_login_page_and_use_the__Forgot_password__if_you_don_t_remember_you_password, getActivity());
        }
      } catch (Exception ignored) {
      }
    }
  }

  @Override
  public WaitingButton getWaitingButton() {
    return nextButton;
  }
}
