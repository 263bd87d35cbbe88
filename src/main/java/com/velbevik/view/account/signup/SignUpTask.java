/*
 * Runs as four steps over shared fields. onRequest gates on the form's validator and the
 * connection check. prepare copies the names and password into fields and disables the inputs.
 * execute sends the encrypted request and stores the returned user. onResult re-enables the inputs
 * and picks the outcome from the response code. execute depends on prepare having filled the
 * fields first.
 */
package com.velbevik.view.account.signup;

import android.content.Context;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

import org.json.JSONObject;

import account.DocumentListBinding;
import app.config.ApiEndpoints;
import app.network.ApiResponse;
import app.network.HeaderContributor;
import app.poi2.PoiDisplayName;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import app.util3.AnalyticsLogger;
import app.util3.AppUtils;
import app.util3.Base64Coder;
import app.util3.DeviceDisplayInfo;
import app.util3.UserSessionManager;
import widgets.FormValidator;

import java.nio.charset.StandardCharsets;

/**
 * The sign-up form's button: with a valid form and a connection it creates the account of the
 * validated e-mail with the form's names and password (the request the register dialog sends to
 * create_new_user_account), keeps the returned user as the signed-in one and closes the form;
 * a refused or failed request is shown and the form stays open.
 */
public final class SignUpTask extends app.location4.AppUtils {
    public final SignUpFragment fragment;
    public final WaitingButton button;
    public String firstName;
    public String lastName;
    public String password;

    public SignUpTask(SignUpFragment fragment, WaitingButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public boolean onRequest() {
        // A missing presenter or a form its validator rejects stops the task before any network
        // check.
        DocumentListBinding form = fragment.presenter;
        if (form == null || !((FormValidator) form.validator).isValid()) {
            return false;
        }
        return com.bumptech.glide.d_2.ensureNetworkOrShowDialog(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in, fragment);
    }

    @Override
    public void prepare() {
        DocumentListBinding form = fragment.presenter;
        firstName = form.firstNameField.getText().toString().trim();
        lastName = form.lastNameField.getText().toString().trim();
        // Names are trimmed, but the password is kept exactly as typed, spaces included.
        password = form.passwordField.getText().toString();
        // Inputs stay disabled until onResult turns them back on.
        setFormEnabled(form, false);
    }

    /** The response code: 200 or 208 when the account was created, -1 when no answer came. */
    @Override
    public Object execute() {
        Context context = button.getContext();
        String email = fragment.presenter != null ? fragment.presenter.email : null;
        try {
            JSONObject request = new JSONObject();
            request.put("device_type", DeviceDisplayInfo.getInstance(context).deviceInfo);
            // The names are joined and then trimmed, so a first name "Ann" with an empty last name
            // gives "Ann" rather than "Ann ".
            request.put("username", (firstName + " " + lastName).trim());
            request.put("first_name", firstName);
            request.put("last_name", lastName);
            request.put("guide_id", 37605);
            request.put("udid", DeviceDisplayInfo.getNotificationId(context));
            request.put("language", UserPrefs.normalizeLanguageCode(UserPrefs.getLocale(context).getLanguage()));
            // A null email (no presenter) removes the key from the JSON object rather than sending
            // a null value.
            request.put("email", email);
            request.put("password", password);
            // The whole JSON payload is encrypted with a key built from three string resources and
            // travels Base64-encoded in the X-mTrip-Dict header.
            byte[] encrypted = AppUtils.encrypt(AppUtils.buildKey(context.getString(R.string.GNVBOAKREWQGTEQO_sk), context.getString(R.string.GNVBOAKREWQGTEQO_em), context.getString(R.string.GNVBOAKREWQGTEQO_ss)), request.toString().getBytes(StandardCharsets.UTF_8));
            ApiResponse response = org.slf4j.helpers.k_2.v(ApiEndpoints.BASE_URL + "/create_new_user_account", new HeaderContributor("X-mTrip-Dict", Base64Coder.encode(encrypted)), null, true, context);
            int code = response.responseCode;
            if (code == 200 || code == 208) {
                JSONObject userJson = new JSONObject((String) response.data);
                PoiDisplayName user = UserSessionManager.getInstance(context).loadUserFromPrefs(context);
                // The optString fallbacks keep the form's names and the sent email when the
                // response lacks those fields; a missing token becomes the empty string.
                user.zone = userJson.optString("authentication_token");
                user.firstPart = userJson.optString("first_name", firstName);
                user.secondPart = userJson.optString("last_name", lastName);
                user.resolveDisplayName(context, userJson.optString("username"));
                user.prefix = userJson.optString("email", email);
                // getInt throws when the response has no id; the catch then returns -1 and the
                // user is never saved.
                AnalyticsLogger.setUserId(context, String.valueOf(user.id = userJson.getInt("id")));
                UserSessionManager.getInstance(context).saveUser(user, context);
            }
            return code;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public boolean onResult(Object value) {
        // If the fragment is gone, nothing is re-enabled or shown.
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return false;
        }
        setFormEnabled(fragment.presenter, true);
        int code = (Integer) value;
        if (code == 200 || code == 208) {
            fragment.dismissParentDialog();
        } else if (code == 205) {
            com.bumptech.glide.d_2.Y(R.string.Please_provide_another_email_address, R.string.An_account_with_the_same_email_address_already_exists, fragment.getActivity());
        } else {
            com.bumptech.glide.d_2.Y(R.string.Authentication_failed, R.string.Please_retry, fragment.getActivity());
        }
        return false;
    }

    private static void setFormEnabled(DocumentListBinding form, boolean enabled) {
        // A null form does nothing and null fields are skipped, so a partly built form is
        // tolerated.
        if (form == null) {
            return;
        }
        for (EditTextFrameLayout field : new EditTextFrameLayout[]{form.firstNameField, form.lastNameField, form.passwordField}) {
            if (field != null) {
                field.setEnabled(enabled);
            }
        }
    }
}
