/*
 * Dashboard fragment for a user's profile statistics, built from a root layout and an included
 * stats table. onCreateView looks up each required view by id, first in the root and then inside
 * the included userStatInc view. It wraps them in two UserProfileStatsBinding objects: the inner
 * one, built with 15, covers the table, and the outer one, built with 14, covers the root and
 * holds the inner one. The reviews label is passed to neither binding, so it is kept in its own
 * field. onViewCreated hides the trip info row, attaches a share click listener and starts a
 * DispatchTask on the disk thread. A message matching 85 rewrites the labels, and onDestroy drops
 * both references.
 */
package app.profile;

import androidx.viewbinding.ViewBindings;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import journal6.ActionClickListener;
import app.camera.UserProfileStatsBinding;
import app.event.EventMessage;
import app.guide.view.DispatchTask;
import app.task.TaskExecutor;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.TextViewStyleBaseUpper;

import fragments.ManagedFragment;

public class UserProfileStatsFragment extends ManagedFragment {

    public UserProfileStatsBinding binding;

    private TextViewStyleBaseUpper reviewsLeftTV;

    @Override
    public final void onDataReceived(EventMessage msg) {
        // The binding check makes a message that arrives before onCreateView or after onDestroy do
        // nothing.
        if (EventMessage.matches(msg, 85) && binding != null) {
            ((TextViewStyleBaseUpper) ((UserProfileStatsBinding) binding.childBinding).thirdChild).setText(R.string.Places_added);
            reviewsLeftTV.setText(R.string.Reviews_left);
            ((TextViewStyleBaseUpper) ((UserProfileStatsBinding) binding.childBinding).secondChild).setText(R.string.Pictures_suggested);
            ((TextViewStyleBaseUpper) binding.thirdChild).setText(R.string.your_online_dashboard);
            ((TextViewStyleBase) binding.firstChild).setText(R.string.itineraries__favorites__journals______);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_profile_stats_fragment, container, false);
        // Root-level views are checked first; i always holds the id being looked up, so the
        // exceptions below can name it.
        int i = R.id.journalLinkTV;
        TextViewStyleBase journalLinkTV = (TextViewStyleBase) ViewBindings.findChildViewById(rootView, i);
        if (journalLinkTV != null) {
            i = R.id.shareBtn;
            IconTextView shareBtn = (IconTextView) ViewBindings.findChildViewById(rootView, i);
            if (shareBtn != null) {
                i = R.id.titleTV;
                TextViewStyleBaseUpper titleTV = (TextViewStyleBaseUpper) ViewBindings.findChildViewById(rootView, i);
                if (titleTV != null) {
                    i = R.id.tripInfoLL;
                    LinearLayout tripInfoLL = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                    if (tripInfoLL != null) {
                        i = R.id.userStatInc;
                        // The included stats view becomes the search root, so the lookups below
                        // find views only inside it.
                        View user = ViewBindings.findChildViewById(rootView, i);
                        if (user != null) {
                            i = R.id.Reviews_leftTV;
                            // This label is looked up here but reached later only through
                            // reviewsLeftTV.
                            TextViewStyleBaseUpper ReviewsLeftTV = (TextViewStyleBaseUpper) ViewBindings.findChildViewById(user, i);
                            if (ReviewsLeftTV != null) {
                                i = R.id.picturesSuggestedBtn;
                                TextViewStyleBaseUpper picturesSuggestedBtn = (TextViewStyleBaseUpper) ViewBindings.findChildViewById(user, i);
                                if (picturesSuggestedBtn != null) {
                                    i = R.id.picturesSuggestedTV;
                                    TextViewStyleBaseUpper picturesSuggestedTV = (TextViewStyleBaseUpper) ViewBindings.findChildViewById(user, i);
                                    if (picturesSuggestedTV != null) {
                                        i = R.id.placeAddedTV;
                                        TextViewStyleBaseUpper placeAddedTV = (TextViewStyleBaseUpper) ViewBindings.findChildViewById(user, i);
                                        if (placeAddedTV != null) {
                                            i = R.id.reviewsLeftBtn;
                                            TextViewStyleBaseUpper reviewsLeftBtn = (TextViewStyleBaseUpper) ViewBindings.findChildViewById(user, i);
                                            if (reviewsLeftBtn != null) {
                                                i = R.id.visitedCityBtn;
                                                TextViewStyleBaseUpper visitedCityBtn = (TextViewStyleBaseUpper) ViewBindings.findChildViewById(user, i);
                                                if (visitedCityBtn != null) {
                                                    // The cast assumes the included layout's root is a
                                                    // TableLayout.
                                                    UserProfileStatsBinding userStatInc = new UserProfileStatsBinding((TableLayout) user, picturesSuggestedBtn, picturesSuggestedTV, placeAddedTV, reviewsLeftBtn, visitedCityBtn, 15);
                                                    LinearLayout rootView1 = (LinearLayout) rootView;
                                                    binding = new UserProfileStatsBinding(rootView1, journalLinkTV, shareBtn, titleTV, tripInfoLL, userStatInc, 14);
                                                    reviewsLeftTV = ReviewsLeftTV;
                                                    return rootView1;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // A view missing inside the included stats layout is reported from that layout
                            String name = user.getResources().getResourceName(i);
                            throw new NullPointerException("Missing required view with ID: ".concat(name));
                        }
                    }
                }
            }
        }
        // Reached for any missing root-level view, or for a missing userStatInc, named by the id
        // left in i.
        String name = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        binding = null;
        // Both references are dropped together, since onDataReceived checks only binding before
        // also using reviewsLeftTV.
        reviewsLeftTV = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((LinearLayout) binding.fourthChild).setVisibility(8);
        ((IconTextView) binding.secondChild).setOnClickListener(new ActionClickListener(this, 1));
        // Further work for this screen runs on the disk thread through a DispatchTask given this
        // fragment and 10.
        TaskExecutor.runOnDiskThread(new DispatchTask(this, 10));
    }
}
