package app.dispatch;

import app.navigation.SelectionListener;

import com.google.android.material.navigation.NavigationView;

/**
 * Holds the NavigationView given at construction; the reference never changes.
 */
public final class NavigationViewHolder implements SelectionListener {
    public final NavigationView navigationView;

    public NavigationViewHolder(NavigationView navigationView) {
        this.navigationView = navigationView;
    }
}
