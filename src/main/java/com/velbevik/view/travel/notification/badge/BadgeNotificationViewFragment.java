package com.velbevik.view.travel.notification.badge;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.globus.avalon.guides.R;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.velbevik.view.component.IconTextView;

import app.badge.listener.BadgeLiveDataObserver;
import app.badge.listener.BadgeSnapshotListener;
import app.support.TripHelper;
import app.util3.FontCache;
import app.util3.UserSessionManager;
import events.EventBus;
import fragments.BaseFragment;
import journal6.ActionClickListener;

/**
 * Notification-center button with the count of the user's unread messages. A tap opens the
 * notification center; the count comes from a snapshot listener on the user's unread messages.
 */
public class BadgeNotificationViewFragment extends BaseFragment {
    public TextView iconView;
    public TextView countView;
    /** Unread messages counted by the snapshot listener; while above 0 the badge shows it. */
    public int loadState;
    /** Background color from the last BadgeState, used while nothing is unread. */
    public int pendingCount;
    public ColorStateList iconColorStateList;
    public boolean selected;
    public ColorStateList buttonIconColorList;
    public int notificationCenterColor;
    public ListenerRegistration listenerRegistration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        iconView = new IconTextView(inflater.getContext(), null);
        iconView.setId(R.id.notificationIconTV);
        iconView.setTypeface(FontCache.getIconFont(inflater.getContext()));
        iconView.setGravity(Gravity.CENTER);
        // The bell glyph of the icon font; the snapshot listener sets the same glyph.
        iconView.setText("\u1e10");
        root.addView(iconView);
        countView = new TextView(inflater.getContext());
        countView.setVisibility(View.GONE);
        root.addView(countView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buttonIconColorList = ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), R.color.white));
        notificationCenterColor = ContextCompat.getColor(view.getContext(), R.color.mainColor);
        view.setOnClickListener(new ActionClickListener(this, 4));
        applyDefaultStyle();
        subscribe();
        // The bus mode: a 901 (the notification centre's switch changed) re-applies the badge.
        TripHelper.getViewModelForActivity(EventBus.class, requireActivity()).observeFromNow(getViewLifecycleOwner(), new BadgeLiveDataObserver(this, 2));
    }

    @Override
    public void onDestroyView() {
        if (listenerRegistration != null) {
            listenerRegistration.remove();
            listenerRegistration = null;
        }
        super.onDestroyView();
    }

    /** Listens to the user's unread messages; each snapshot updates the badge. */
    public void subscribe() {
        if (listenerRegistration != null) {
            listenerRegistration.remove();
        }
        loadState = 0;
        listenerRegistration = FirebaseFirestore.getInstance()
                .collection("apps/avalon_guides/messages")
                .whereEqualTo("deleted", false)
                .whereEqualTo("userId", UserSessionManager.getShareId(getContext()))
                .whereEqualTo("read", false)
                .addSnapshotListener(new BadgeSnapshotListener(this, 1));
    }

    public void setIconColor(ColorStateList colors) {
        if (iconView != null && colors != null) {
            iconView.setTextColor(colors);
        }
    }

    public void setBackgroundColorFor(int color) {
        if (iconView != null) {
            iconView.setBackgroundColor(color);
        }
    }

    /** The badge without unread messages: the top bar's icon color, no count, no background. */
    public void applyDefaultStyle() {
        if (iconView == null) {
            return;
        }
        iconView.setTextColor(ContextCompat.getColor(iconView.getContext(), R.color.topBarTextIconColor));
        iconView.setBackgroundColor(0);
        countView.setVisibility(View.GONE);
    }

    /** Re-applies the badge for the current count and state, e.g. after a layout change. */
    public void updateLayoutState() {
        if (iconView == null) {
            return;
        }
        if (loadState > 0) {
            setIconColor(buttonIconColorList);
            setBackgroundColorFor(notificationCenterColor);
            countView.setVisibility(View.VISIBLE);
        } else if (iconColorStateList != null) {
            setIconColor(iconColorStateList);
            setBackgroundColorFor(pendingCount);
        } else {
            applyDefaultStyle();
        }
    }
}
