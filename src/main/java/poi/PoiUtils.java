package poi;

/**
 * Helpers for a POI's contact details.
 */
public final class PoiUtils {

    private PoiUtils() {
    }

    /**
     * The number with its formatting dropped: only the digits and a plus sign remain, so
     * "+33 (0)1-23.45" gives "+33012345".
     */
    public static String stripPhoneFormatting(String phone) {
        if (phone == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder(phone.length());
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if (Character.isDigit(c) || c == '+') {
                digits.append(c);
            }
        }
        return digits.toString();
    }
}
