/*
 * A plain holder for one subject's display and filter settings, with two derived checks and a
 * debug string.
 */
package app.poi2;

public final class SubjectItem {
    public boolean showSortBtn;
    public String type;
    public String translatedTitle;
    public boolean hasOverviewSubject;
    public int mainColor;
    public String symbol;
    public int categoryCount;
    public int categoryTagCount;
    public int subjectId;
    /** Set for subject-less lists (id below 1): the list ignores the device location. */
    public boolean skipLocation;
    /**
     * True only for exactly one category with two or more tags: counts of 1 and 3 give true, while
     * 2 and 3 give false.
     */
    public boolean hasCategoryTags () {
        return categoryCount == 1 && categoryTagCount > 1;
    }
    public boolean isEvent () {
        // Case-insensitive, and false when type is null.
        return "event".equalsIgnoreCase(type);
    }
    @Override
    public String toString () {
        // categoryId is always printed as 0, and skipLocation is not printed.
        return "SubjectItem{" +
                "subjectId=" + subjectId +
                ", categoryId=" + 0 +
                ", type='" + type + '\'' +
                ", showSortBtn=" + showSortBtn +
                ", translatedTitle='" + translatedTitle + '\'' +
                ", hasOverviewSubject=" + hasOverviewSubject +
                ", mainColor=" + mainColor +
                ", symbol='" + symbol + '\'' +
                ", categoryCount=" + categoryCount +
                ", categoryTagCount=" + categoryTagCount +
                '}';
    }
}
