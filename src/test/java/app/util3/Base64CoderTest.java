/*
 * Checks Base64Coder against java.util.Base64: encoding must match the JDK's standard encoder and
 * decoding must round-trip. Malformed input must raise IllegalArgumentException.
 */
package app.util3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

/** The Base64 transport of the encrypted login, voyage and favourites payloads: standard Base64 both ways. */
public class Base64CoderTest {

    @Test
    public void encodesAsStandardBase64AndDecodesBack() {
        // Lengths 0 to 3 cover no padding, two '=' and one '=', for example "a" gives "YQ==" and
        // "ab" gives "YWI=".
        for (String s : new String[] {"", "a", "ab", "abc", "{\"udid\":\"x-1\",\"guide_id\":37605}"}) {
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            String encoded = Base64Coder.encode(bytes);
            assertEquals(Base64.getEncoder().encodeToString(bytes), encoded);
            assertArrayEquals(bytes, Base64Coder.decode(encoded));
        }
        // A newline between quads is skipped: "QUJD" and "REVG" decode to "ABC" and "DEF".
        assertArrayEquals("ABCDEF".getBytes(StandardCharsets.US_ASCII), Base64Coder.decode("QUJD\nREVG"));
    }

    @Test
    public void refusesMalformedInput() {
        // Three characters cannot form a full quad, and '=' followed by data is invalid padding.
        assertThrows(IllegalArgumentException.class, () -> Base64Coder.decode("QUJ"));
        assertThrows(IllegalArgumentException.class, () -> Base64Coder.decode("QU=D"));
    }
}
