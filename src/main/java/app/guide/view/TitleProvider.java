package app.guide.view;

/**
 * Source of a title and subtitle pair for display.
 */
public interface TitleProvider {
	String getTitle();

	String getSubtitle();
}
