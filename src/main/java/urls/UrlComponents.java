package urls;

import java.net.URI;

/**
 * The parts of an absolute URL: scheme (lower case), host and port, -1 when the URL names none.
 */
public final class UrlComponents {
    public final String scheme;
    public final String host;
    public final int port;
    private final String url;

    public UrlComponents(String url) {
        URI uri = URI.create(url);
        this.scheme = uri.getScheme() != null ? uri.getScheme().toLowerCase() : "";
        this.host = uri.getHost();
        this.port = uri.getPort();
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
