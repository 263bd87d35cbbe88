/*
 * Parses an in-memory plist with PlistXmlHandler, which reads in its constructor and exposes
 * key-to-text pairs in values for one value tag. The tests cover which value elements count for a
 * tag, and how much survives broken input.
 */
package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.StringReader;
import java.util.Map;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * Reading the metro and street definition plists that metro routing loads. The parser is not
 * namespace aware, so elements are matched by their qualified name.
 */
public class PlistXmlHandlerTest {

    /**
     * The DOCTYPE names a .invalid host, which never resolves, so parsing must not depend on
     * fetching the DTD.
     */
    private static final String PLIST = "<?xml version=\"1.0\"?>"
            + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://unreachable.invalid/PropertyList-1.0.dtd\">"
            + "<plist><dict>"
            + "<key>Line 1</key><integer>12</integer>"
            + "<key>Speed</key><real>4.5</real>"
            + "<key>Name</key><string>Central</string>"
            + "</dict></plist>";

    /**
     * Construction does the parse; the map is read straight after it.
     */
    private static Map values(String xml, String tag) {
        return new PlistXmlHandler(new InputSource(new StringReader(xml)), tag).values;
    }

    @Test
    public void integerPlistsAlsoTakeRealsAndSkipOtherValues() {
        // The "integer" tag also collects <real> values, stored as their text, and skips <string>:
        // 2 pairs.
        Map ints = values(PLIST, "integer");
        assertEquals("12", ints.get("Line 1"));
        assertEquals("4.5", ints.get("Speed"));
        assertFalse(ints.containsKey("Name"));
        assertEquals(2, ints.size());

        Map strings = values(PLIST, "string");
        assertEquals("Central", strings.get("Name"));
        assertEquals(1, strings.size());
    }

    @Test
    public void brokenFileKeepsThePairsReadBeforeTheError() {
        // B's <integer> is never closed, yet "2" is kept; text that is not XML yields an empty map
        // rather than an exception.
        Map ints = values("<plist><dict><key>A</key><integer>1</integer><key>B</key><integer>2</dict>", "integer");
        assertEquals("1", ints.get("A"));
        assertEquals("2", ints.get("B"));
        assertEquals(0, values("not xml", "integer").size());
    }
}
