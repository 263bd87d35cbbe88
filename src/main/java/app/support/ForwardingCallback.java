/*
 * Wraps a Callback2 and passes a result on only when it carries something. The mode chosen at
 * construction decides whether the result is read as a List or as a Uri.
 */
package app.support;

import android.net.Uri;

import java.util.List;

import app.util3.StringUtils;

import result.Callback2;

public final class ForwardingCallback implements Callback2 {

    public final int mode;
    public final Callback2 callback;


    public ForwardingCallback( Callback2 callback, int mode )
    {
        this.mode = mode;
        this.callback = callback;
    }



    // Mode 0 forwards non-empty lists, any other mode forwards non-null URIs
    @Override
    public void onResult( Object obj )
    {
        switch (mode) {
            case 0: {
                // A non-List result in mode 0, or a non-Uri result in any other mode, throws
                // ClassCastException at the cast before anything is forwarded.
                var value = (List) obj;
                if (!StringUtils.isNullOrEmpty(value))
                {
                    callback.onResult(value);
                }
                break;
            }
            default: {
                var value = (Uri) obj;
                if (value != null)
                {
                    callback.onResult(value);
                }
                break;
            }
        }
    }
}
