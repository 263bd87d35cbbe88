package app.register;

import account.WaitingButtonHost;

import app.network.ApiResponse;

/**
 * Host of the sign-up e-mail check: receives the server's answer for the typed e-mail.
 */
public interface SignUpValidationListener extends WaitingButtonHost {

    void onResultReceived(ApiResponse apiResponse, String email);
}
