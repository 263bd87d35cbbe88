package app.guide.view;

/**
 * A browse screen's preference keys: the key its current subject is stored under and the key of
 * its current POI id.
 */
public interface TitleProvider {
	String getCurrentSubjectKey();

	String getPoiIdKey();
}
