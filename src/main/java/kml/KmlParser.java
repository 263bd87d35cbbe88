package kml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.camera.surface.TaggedHolder;

/**
 * The placemarks of a KML document, read from its text with the app's SAX handler (one Placemark
 * with name, description and coordinates per Placemark element).
 */
public final class KmlParser {

    public final ArrayList placemarks;

    private KmlParser(ArrayList placemarks) {
        this.placemarks = placemarks;
    }

    /** An unreadable document gives an IOException; an empty one gives no placemarks. */
    public static KmlParser parse(String text) throws IOException {
        if (text == null || text.isEmpty()) {
            return new KmlParser(new ArrayList());
        }
        TaggedHolder result = TaggedHolder.parseFromStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        if (result == null) {
            throw new IOException("unreadable KML document");
        }
        return new KmlParser(result.value instanceof ArrayList ? (ArrayList) result.value : new ArrayList());
    }
}
