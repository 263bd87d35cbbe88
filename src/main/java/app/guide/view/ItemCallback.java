package app.guide.view;

import androidx.core.view.WindowInsetsCompat;

import app.insets.InsetsSnapshot;

/**
 * Called with a session store and an insets snapshot when something is selected.
 */
public interface ItemCallback {
	void onSelected(WindowInsetsCompat info, InsetsSnapshot whatsnew);
}
