/*
 * One-shot attach listener on an activity's support fragment manager. The next fragment that
 * attaches gets the intent's extras as its arguments, then the listener removes itself, so later
 * fragments keep their own arguments.
 */
package app.support;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

import com.velbevik.view.BaseActivity;

public final class IntentArgsListener implements FragmentOnAttachListener {

    public final Intent intent;
    public final BaseActivity activity;


    public IntentArgsListener( Intent intent, BaseActivity activity )
    {
        this.intent = intent;
        this.activity = activity;
    }



    @Override
    public void onAttachFragment( FragmentManager fragmentManager, Fragment fragment )
    {
        fragment.setArguments(intent.getExtras());
        activity.getSupportFragmentManager().removeFragmentOnAttachListener(this);
    }
}
