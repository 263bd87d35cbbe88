package app.state2;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * What an {@link AlertDialogBuilder} puts into its dialog; fields left null are not applied.
 */
public final class AlertParams {

    /** The builder's themed context. */
    public final Context context;

    public CharSequence title;

    public View customTitleView;

    public CharSequence message;

    public CharSequence positiveButtonText;

    public DialogInterface.OnClickListener positiveButtonListener;

    public CharSequence negativeButtonText;

    public DialogInterface.OnClickListener negativeButtonListener;

    /** List rows; a tap on one goes to onClickListener with its position. */
    public CharSequence[] items;

    public DialogInterface.OnClickListener onClickListener;

    public AlertParams(Context context) {
        this.context = context;
    }
}
