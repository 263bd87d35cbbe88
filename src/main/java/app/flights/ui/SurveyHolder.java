/*
 * Holds the survey row's button text. With a null handler the survey button gets no click listener
 * at all. Otherwise its taps go through a ClickActionListener built with the handler and 26.
 */
package app.flights.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fensaria.FensaRiaHandler;
import app.ui.action.ClickActionListener;

import com.globus.avalon.guides.R;

public final class SurveyHolder extends RecyclerView.ViewHolder {
    public final TextView surveyButtonText;
    public SurveyHolder(View view, FensaRiaHandler handler) {
        super(view);
        this.surveyButtonText = view.findViewById(R.id.surveyBtnTv);

        if (handler != null) {
            View satisfactionSurveyBtn;
            satisfactionSurveyBtn = view.findViewById(R.id.satisfactionSurveyBtn);
            satisfactionSurveyBtn.setOnClickListener(new ClickActionListener(handler, 26));
        }

    }
}
