package epub;

/** An EPUB document of a trip: its id and where to download it. */
public final class EpubInfo {
    public long id;
    public String url;

    public EpubInfo() {
    }
}
