/*
 * Handles the close and submit actions of the rate-review fragment according to the action code.
 * On submit, the checks run in order: a rating if the fragment requires one, then a non-empty
 * nickname, then non-empty review text. The first failure shows a message and stops; only when all
 * checks pass does a SubmitReviewTask go to TaskExecutor.runOnIoThread with the values read.
 */
package app.review;

import android.view.View;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.poi.review.RateReviewFragment;

import app.task.TaskExecutor;

public final class RateReviewClickListener implements View.OnClickListener
{
    public final RateReviewFragment fragment;
    public final int action;

    /*
     * 0 - closes the fragment
     * otherwise - validates the input and saves the review
     */

    public RateReviewClickListener(RateReviewFragment fragment, int action)
    {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        switch(action)
        {
            case 0:
                fragment.dismissOrGoBack();
                break;

            default:
                RateReviewFragment dialog = fragment;
                // A negative value means no star was chosen; it blocks submission only when
                // ratingRequired is set and otherwise passes on unchanged.
                float rating = dialog.ratingBar.getRatingPosition();
                // The minimum length of 1 is put into both error strings, matching the length
                // checks below.
                Integer message4TypeKey = 1;

                if(dialog.ratingRequired && rating < 0.0f)
                {
                    d_2.X(R.string.Please_rate_this_place_by_taping_on_the_stars, dialog.getActivity());
                }
                else
                {
                    String nickName = dialog.nameEditText.getText().toString();
                    // Nothing is trimmed, so a name made only of spaces passes this check; the
                    // same holds for the comment.
                    if(nickName.length() < 1)
                    {
                        d_2.W(dialog.getString(R.string.You_must_specify_your_name_or_nickname_of_at_least_decimalValue__characters, message4TypeKey), dialog.getActivity());
                    }
                    else
                    {
                        String comment = dialog.reviewEditText.getText().toString();
                        if(comment.length() < 1)
                        {
                            d_2.W(dialog.getString(R.string.The_description_must_have_at_least_decimalValue__characters, message4TypeKey), dialog.getActivity());
                        }
                        else
                        {
                            TaskExecutor.runOnIoThread(new SubmitReviewTask(dialog, rating, nickName, comment));
                        }
                    }
                }
                break;
        }
    }
}
