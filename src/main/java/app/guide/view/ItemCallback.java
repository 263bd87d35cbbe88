package app.guide.view;

import androidx.core.view.WindowInsetsCompat;

import androidx.core.graphics.Insets;

/**
 * A callback that receives window insets together with an Insets value.
 */
public interface ItemCallback {
	void onSelected(WindowInsetsCompat info, Insets whatsnew);
}
