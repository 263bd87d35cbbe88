/*
 * Receives the URL of a tapped LinkSpan once it has passed validation.
 */
package app.util3;

public interface UrlClickListener {
	void onUrlClicked(String url);
}
