/*
 * Wraps a selected flag and a country code as one value. equals and hashCode both use the two
 * fields, and toString prints them under fixed labels. LanguageLoader takes it as its input.
 */
package app.locale2;

import java.util.Objects;

import format.SqlFormatter;
public final class CountryKey extends SqlFormatter {
    public final boolean selected;

    public final String countryCode;

    public CountryKey(boolean selected, String countryCode) {
        super(0);
        this.selected = selected;
        this.countryCode = countryCode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof CountryKey) {
            CountryKey other = (CountryKey) obj;
            // Objects.equals lets two keys whose codes are both null compare equal.
            return this.selected == other.selected && Objects.equals(this.countryCode, other.countryCode);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // For example, selected true with a null code gives 0 + 1231 * 31 = 38161.
        return Objects.hashCode(this.countryCode) + (Boolean.hashCode(this.selected) * 31);
    }

    @Override
    public final String toString() {
        Boolean valueOf = this.selected;
        String str = this.countryCode;
        Object[] objArr = {valueOf, str};
        // The labels come from the fixed string "a;b" and line up with objArr by index, so the
        // pairs read a=true, b=DE after whatever appendClassName writes.
        String[] split = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        StringBuilder sb = new StringBuilder();
        SqlFormatter.appendClassName(CountryKey.class, sb, "[");
        for (int i = 0; i < split.length; i++) {
            sb.append(split[i]);
            sb.append("=");
            sb.append(objArr[i]);
            if (i != split.length - 1) {
                sb.append(", ");
            }
        }
        return sb.append("]").toString();
    }
}
