/*
 * Compound view that inflates the forward-email layout into this FrameLayout and exposes its
 * email, copy and user-email text views as public fields. It also sends a click listener to the
 * email and copy views.
 */
package com.velbevik.view.email;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.globus.avalon.guides.R;

/**
 * Forward email.
 */
public class ForwardEmailView extends FrameLayout{

    public TextView emailView;
    public TextView copyEmailView;
    public TextView userEmailView;

    public ForwardEmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ForwardEmailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init(){
        // The view starts hidden, so the caller chooses when to show it; only the layout editor
        // preview makes it visible here.
        setVisibility(GONE);
        View view = View.inflate(getContext(), R.layout.forward_email_holder, null);
        emailView = view.findViewById(R.id.emailTV);
        copyEmailView = view.findViewById(R.id.copyEmailTV);
        TextView forwardInsTV = view.findViewById(R.id.forwardInsTv);
        String forwardTxt = getContext().getString(R.string.Forward_your_confirmation_email_to_STRING, "");
        forwardInsTV.setText(forwardTxt);
        userEmailView = view.findViewById(R.id.userEmailTV);
        addView(view);
        if(this.isInEditMode()){
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener){
       // The frame itself gets no click listener; only these two text views receive it. Both
       // fields are set in init, which runs in every constructor.
       emailView.setOnClickListener(listener);
       copyEmailView.setOnClickListener(listener);
    }

}
