package com.velbevik.view.account.login;

/**
 * The booking import form's state: binding holds its GuideLoginBookingRowBinding; the other
 * references are views the form keeps and ImportLoginFragment clears in onDestroy.
 */
public final class TaskHolder {
    public final int kind;
    public Object binding;
    public Object secondRef;
    public Object thirdRef;
    public Object fourthRef;

    public TaskHolder(int kind) {
        this.kind = kind;
    }
}
