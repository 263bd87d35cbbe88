package app.guide.nav;

import android.view.View;

/**
 * Forwards clicks to the navigator: direction 0 moves back, any other value moves forward.
 */
public final class NavClickListener implements View.OnClickListener {
    public final GuideNavigator navigator;
    public final int direction;

    public NavClickListener(GuideNavigator navigator, int direction) {
        this.direction = direction;
        this.navigator = navigator;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 means back. GuideNavigator builds its listeners with 0 and 1, so any other value
        // also moves forward.
        switch (this.direction) {
            case 0:
                this.navigator.movePrevious();
                break;
            default:
                this.navigator.moveNext();
        }

    }
}
