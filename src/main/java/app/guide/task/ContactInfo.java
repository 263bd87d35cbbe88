package app.guide.task;

/**
 * Contact channels of a POI's booking: either a single external link (isLink with url), or the
 * phone, website and email of its booking row.
 */
public final class ContactInfo {
    public boolean isLink;
    public String url;
    public String phone;
    public String webSite;
    public String email;
}
