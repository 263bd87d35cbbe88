package app.guide.view;

import app.session.SessionStore;

import app.insets.InsetsSnapshot;

/**
 * Called with a session store and an insets snapshot when something is selected.
 */
public interface ItemCallback {
	void onSelected(SessionStore info, InsetsSnapshot whatsnew);
}
