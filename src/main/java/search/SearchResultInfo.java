package search;

/**
 * Container with search result data.
 */
public interface SearchResultInfo
{
    /**
     * Implementations supply the strings shown for one search result.
     */
    String getTitle();

    String getSubtitle2();

    String getAddress();

    String getPhone();
}
