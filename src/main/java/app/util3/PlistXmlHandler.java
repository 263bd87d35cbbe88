/*
 * Parses XML in the constructor and collects text pairs into values in document order. The text of
 * a key element becomes the key for the text of the next element named valueTag, and real is also
 * accepted when valueTag is integer. Parse errors are swallowed, leaving whatever pairs were read
 * before them.
 */
package app.util3;

import java.io.StringReader;
import java.util.LinkedHashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class PlistXmlHandler extends DefaultHandler {
    public final LinkedHashMap values = new LinkedHashMap();
    public final String keyTag;
    public final String valueTag;
    public String currentKey;
    public boolean expectingKey;
    public boolean expectingValue;

    public PlistXmlHandler(InputSource inputSource, String str) {
        this.keyTag = "key";
        this.valueTag = str;
        try {
            XMLReader xMLReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            // External entities and DTDs are never fetched; they resolve to empty content.
            xMLReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            xMLReader.setContentHandler(this);
            xMLReader.parse(inputSource);
        } catch (Exception unused) {
        }
    }

    @Override
    public final void startElement(String str, String str2, String str3, Attributes attributes) {
        // Every start tag resets both flags, so an element that matches neither tag cancels a
        // pending value.
        boolean equals = str3.equals(this.keyTag);
        boolean isXayah = (str3.equals(this.valueTag) || ( "integer".equalsIgnoreCase(this.valueTag)&&"real".equalsIgnoreCase(str3)));
        this.expectingKey = equals;
        this.expectingValue = !equals && isXayah;
    }

    @Override
    public final void characters(char[] cArr, int i, int i2) {
        if (this.expectingKey) {
            this.currentKey = String.valueOf(cArr, i, i2);
            this.expectingKey = false;
        } else if (this.expectingValue) {
            LinkedHashMap linkedHashMap = this.values;
            String str = this.currentKey;
            String valueOf = String.valueOf(cArr, i, i2);
            // A value with no key before it is stored under the current key: null before any key,
            // "" after a stored pair.
            linkedHashMap.put(str, valueOf);
            this.currentKey = "";
            this.expectingValue = false;
        }
    }

    /**
     * The flags are cleared by characters or by the next startElement instead.
     */
    @Override
    public final void endElement(String str, String str2, String str3) {
    }
}
