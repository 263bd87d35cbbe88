package com.velbevik.view.account.bplus;

import android.view.View;

/**
 * State of the B-plus account form: its username and password fields, the copies of their text
 * taken when a request starts, and whether the form activates (true) or unlinks the account.
 * thirdRef and fourthRef are further views of the form, released with the others.
 */
public final class BPlusFormFields {
    public final int kind;
    public boolean activate;
    public View usernameField;
    public View passwordField;
    public View thirdRef;
    public View fourthRef;
    public String username;
    public String password;

    public BPlusFormFields(int kind) {
        this.kind = kind;
    }
}
