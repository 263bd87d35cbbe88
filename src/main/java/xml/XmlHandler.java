/*
 * SAX callbacks that turn KML text into Placemark objects. startElement opens a placemark or one
 * of its text fields, characters buffers that field's text, and endElement stores it on the open
 * placemark, adding the placemark to result's list when its element closes. The flags and one
 * shared buffer carry state from call to call, so a handler serves one parse at a time.
 */
package xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

import app.camera.surface.TaggedHolder;
import kml.Placemark;

/**
 * Reads the placemarks of a KML document into result's list: each Placemark element gives one
 * kml.Placemark with its name, description and coordinates text. inTag is set inside a
 * Placemark, inText while a name/description/coordinates element's text is read.
 */
public final class XmlHandler extends DefaultHandler {
    public boolean inTag;
    public boolean inText;
    public boolean inAttr;
    public TaggedHolder result;

    private Placemark current;
    private String field;
    private final StringBuilder text = new StringBuilder();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Parsers that aren't namespace-aware leave localName empty, so the qualified name is used
        // instead.
        String name = localName == null || localName.isEmpty() ? qName : localName;
        if ("Placemark".equals(name)) {
            inTag = true;
            current = new Placemark();
        } else if (inTag && ("name".equals(name) || "description".equals(name) || "coordinates".equals(name))) {
            inText = true;
            field = name;
            // Clears text left over from the previous field.
            text.setLength(0);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (inText) text.append(ch, start, length);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void endElement(String uri, String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        // Only the end of the field being read closes it; ends of other elements fall through to
        // the placemark check.
        if (inText && name.equals(field)) {
            String value = text.toString().trim();
            if ("name".equals(field)) current.name = value;
            else if ("description".equals(field)) current.description = value;
            else current.coordinates = value;
            inText = false;
            field = null;
        } else if ("Placemark".equals(name) && current != null) {
            ((ArrayList<Object>) result.value).add(current);
            current = null;
            inTag = false;
        }
    }
}
