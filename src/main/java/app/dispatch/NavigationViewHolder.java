/*
 * Holds one NavigationView reference so it can be passed around as a single object.
 */
package app.dispatch;


import com.google.android.material.navigation.NavigationView;

public final class NavigationViewHolder {
    public final NavigationView navigationView;

    public NavigationViewHolder(NavigationView navigationView) {
        this.navigationView = navigationView;
    }
}
