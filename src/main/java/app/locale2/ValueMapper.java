/*
 * Maps one value to another according to a mode fixed at construction. The results are a locale's
 * display country (CountryLoader's sort key), a map feature's point, SQL-style quoted literals, a
 * path's real path, or a parenthesised list of literals.
 */
package app.locale2;

import com.bumptech.glide.g_2;

import app.language.picker.LocaleItem;


import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.maplibre.geojson.Feature;
import org.maplibre.geojson.Point;

public final class ValueMapper implements Function {
    public final int mode;

    public ValueMapper(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.mode) {
            case 0:
                return ((LocaleItem) obj).locale.getDisplayCountry();
            case 4: {
                Feature feature = (Feature) obj;
                return (Point) feature.geometry();
            }
            case 5:
                // For example, o'hara becomes 'O''HARA'; doubling the quote keeps it inside the
                // literal.
                return "'" + ((String) obj).toUpperCase().replace("'", "''") + "'";
            case 6:
                String str = "";
                try {
                    // toRealPath fails for a file that does not exist, and in that case the empty
                    // string is returned.
                    str = ((Path) obj).toRealPath().toString();
                } catch (IOException unused) {
                }
                return str;
            case 7: {
                StringBuilder builder = new StringBuilder("(");
                // Each element goes through mode 8, which falls to the default branch, so
                // ["a","b'c"] joins as 'a','b''c'. That string, ")" and the builder seeded with
                // "(" are then passed to a_2.s.
                return android.support.v4.media.a_2.s((String) ((List) obj).stream().map(new ValueMapper(8))
                        .collect(Collectors.joining(",")), ")", builder);
            }
            // Every mode not listed above lands here, including 8. A null value gives the unquoted
            // word null.
            default:
                if (obj instanceof String) {
                    return "'" + ((String) obj).replace("'", "''") + "'";
                }
                if (obj == null) {
                    return "null";
                }
                return obj.toString();
        }
    }
}
