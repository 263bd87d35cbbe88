package common;

/**
 * Views of a login form, held by slot. The booking form keeps its three fields (first name, last
 * name, booking reference) in first to third; the e-mail form keeps its root, forgot-password
 * label, e-mail/password include, register label, forgot-password button and sign-in button in
 * first to sixth.
 */
public final class LoginFormViews {
    public final int kind;
    public final boolean filled;
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public Object fifth;
    public Object sixth;

    public LoginFormViews(int kind, boolean filled) {
        this.kind = kind;
        this.filled = filled;
    }

    public LoginFormViews(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, int kind) {
        this.kind = kind;
        this.filled = true;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }
}
