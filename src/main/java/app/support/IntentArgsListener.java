package app.support;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.r1_2;

import com.velbevik.view.BaseActivity;

public final class IntentArgsListener implements r1_2 {

    public final Intent intent;
    public final BaseActivity activity;


    public IntentArgsListener( Intent intent, BaseActivity activity )
    {
        this.intent = intent;
        this.activity = activity;
    }



    @Override
    public void a( Fragment fragment )
    {
        // An intent without extras yields null here, which leaves the fragment with null
        // arguments.
        fragment.setArguments(intent.getExtras());
        activity.getSupportFragmentManager().p.remove(this);
    }
}
