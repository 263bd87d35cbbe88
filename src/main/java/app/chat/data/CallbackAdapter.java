package app.chat.data;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.guide.poi.PoiDetailListener;
import app.guide.view.ItemCallback;
import app.tasks2.ClickableViewHolder;
import app.util3.AppUtils;
import app.util3.UrlClickListener;
import trip.visit.VisitItem;

/**
 * One adapter for three small callbacks; {@code kind} says which one the caller uses,
 * {@code target} and {@code argument} carry the captured values:
 * kind 0, the completion of a chat batch write handed on to its listener (ChatThread);
 * kind 1, the system-bar insets of a screen with a top bar and a bottom view (GuidePanelListFragment);
 * kind 2, a link tapped in a visit row's description (PoiViewHolder; also the day list's
 * title-only and free-text rows).
 */
public final class CallbackAdapter implements OnCompleteListener, ItemCallback, UrlClickListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public CallbackAdapter(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /** Kind 0: target is the listener, argument the delegate task. */
    @Override
    public void onComplete(Task completedTask) {
        OnCompleteListener listener = (OnCompleteListener) target;
        Task delegateTask = (Task) argument;
        ChatThread.notifyListener(listener, delegateTask, completedTask);
    }

    /**
     * Kind 1: the bottom view (target) gets the bottom inset and the top bar (argument) the top
     * inset. setPadding sets all four sides, so the other padding of both views is zeroed.
     */
    @Override
    public void onSelected(WindowInsetsCompat store, Insets insets) {
        View bottomView = (View) target;
        View topBar = (View) argument;
        bottomView.setPadding(0, 0, 0, insets.bottom);
        topBar.setPadding(0, insets.top, 0, 0);
    }

    /**
     * Kind 2: a link whose target is " ..." (case ignored) shows the visit's full text; any other
     * URL is passed on unchanged.
     */
    @Override
    public void onUrlClicked(String url) {
        // A free-text row of the day list (DayVisitAdapter) is a TagsViewHolder, not a
        // ClickableViewHolder; its listener gets the same two cases.
        if (target instanceof app.tasks2.TagsViewHolder) {
            PoiDetailListener rowListener = ((app.tasks2.TagsViewHolder) target).callbacks;
            VisitItem visit = (VisitItem) argument;
            if (" ...".equalsIgnoreCase(url)) {
                rowListener.showHtmlText(AppUtils.nonNullOr(visit.comments, visit.descriptionHtml));
            } else {
                rowListener.onUrlClicked(url);
            }
            return;
        }
        ClickableViewHolder holder = (ClickableViewHolder) target;
        VisitItem poi = (VisitItem) argument;
        PoiDetailListener detailListener = holder.callbacks;
        if (" ...".equalsIgnoreCase(url)) {
            detailListener.showHtmlText(AppUtils.nonNullOr(poi.comments, poi.descriptionHtml));
        } else {
            detailListener.onUrlClicked(url);
        }
    }
}
