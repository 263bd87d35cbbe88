/*
 * Builds a url value from UrlComponents, filling in port 80 for http and 443 for https when no
 * port is given. Equality and hashing use only the full text, so host and port never affect
 * equals.
 */
package net.norvilor;

import urls.UrlComponents;

/**
 * Host, port and full text of a url; two urls are equal when their full text is.
 */
public final class ParsedUrl {
    public final String url;
    /**
     * Host name of this url.
     */
    public final String host;

    public final int port;

    public ParsedUrl(UrlComponents comp) {
        String scheme = comp.scheme;
        int port;
        host = comp.host;
        port = comp.port;
        // Example: https with port -1 becomes 443, an explicit 8080 is kept, and any other scheme
        // keeps -1.
        if (port == -1) {
            if (scheme.equals("http")) {
                port = 80;
            } else if (scheme.equals("https")) {
                port = 443;
            } else {
                port = -1;
            }
        }
        this.port = port;
        url = comp.toString();
    }

    /**
     * Returns the value of one hex digit in either case, or -1 for any other char. For example,
     * 'b' gives 98 - 87 = 11 and 'F' gives 70 - 55 = 15.
     */
    public static int hexDigit(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - ('a' - 10);
        }
        if (c >= 'A' && c <= 'F') {
            return c - ('A' - 10);
        }
        return -1;
    }

    @Override
    public boolean equals(Object obj) {
        // Agrees with hashCode, which also uses url alone.
        return (obj instanceof ParsedUrl) && ((ParsedUrl) obj).url.equals(this.url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }
}
