package com.velbevik.view.account.bplus;

/**
 * The B+ login form of BPlusFragment: its two input views (EditTextFrameLayout), the values read
 * from them when the form is sent, and whether the form links (true) or unlinks the account.
 */
public final class BPlusFormFields {
    public final int kind;
    public Object usernameField;
    public Object passwordField;
    public Object thirdRef;
    public Object fourthRef;
    public Object username;
    public Object password;
    public boolean activate;

    public BPlusFormFields(int kind) {
        this.kind = kind;
    }
}
