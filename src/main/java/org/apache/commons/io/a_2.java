/*
 * One predicate class covering several string-keyed tests: a chooses the test and b supplies the
 * string each candidate is compared with. The candidate's expected type depends on a, so an object
 * of the wrong type throws ClassCastException.
 */
package org.apache.commons.io;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.spi.FileSystemProvider;
import java.util.Locale;
import java.util.function.Predicate;

import org.apache.commons.io.file.spi.FileSystemProviders;
import org.apache.commons.io.filefilter.WildcardFilter;
import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.RuntimeEnvironment;
import org.apache.commons.lang3.exception.DefaultExceptionContext;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.apache.commons.lang3.tuple.Pair;

public final class a_2 implements Predicate {

    public final String b;
    public final int a;

    public a_2(final String value, final int i) {
        this.a = i;
        this.b = value;
    }

    @Override
    public final boolean test(final Object o) {
        boolean result = true;
        final String value = this.b;
        // Cases 0 and 1 return false for a null candidate, since equals and equalsIgnoreCase
        // accept null.
        switch (this.a) {
            default:
                // Matches names with the given prefix, skipping ".lck" lock files
                final Path path = (Path) o;
                // Example with b "app": "app.log" passes, while "app.log.lck" and "web.log" fail.
                if (path.getFileName().toString().endsWith(".lck") ||
                    !path.getFileName().toString().startsWith(value)) {
                    result = false;
                }
                return result;
            case 0:
                return value.equalsIgnoreCase((String) o);
            case 1:
                return value.equals((String) o);
            case 2:
                return ((IOCase) o).getName().equals(value);
            case 3:
                return ((FileSystemProvider) o).getScheme().equalsIgnoreCase(value);
            case 4:
                // Here b is the file name and the candidate is the wildcard pattern: b
                // "report.txt" matches "*.txt".
                return FilenameUtils.wildcardMatch(value, (String) o);
            case 5:
                // Accepts only language-plus-country locales without a variant: b "en" accepts
                // en_US but neither en nor en_US_POSIX.
                return value.equals(((Locale) o).getLanguage()) && !((Locale) o).getCountry().isEmpty() && ((Locale) o).getVariant().isEmpty();
            case 6:
                return value.equals(((Locale) o).getCountry()) && ((Locale) o).getVariant().isEmpty();
            case 7:
                return ((String) o).startsWith(value);
            case 8:
                // Objects.equals also counts a null b and a null key as a match.
                return java.util.Objects.equals(value, ((Pair) o).getKey());
            case 9:
                return java.util.Objects.equals(value, ((Pair) o).getKey());
            case 10:
                return java.util.Objects.equals(value, ((Pair) o).getKey());
            case 11:
                return ((Method) o).getName().equals(value);
            case 12:
                return ((Method) o).getName().equals(value);
        }
    }
}
