package search;

/**
 * Container with search result data: the query and the strings shown for one search result.
 */
public interface SearchResultInfo
{
    String getSearchQuery();

    String getAddress();

    String getPhone();

    String getHouseNumber();

    /** A description of the result; none unless the screen has one. */
    default String getDescription() {
        return "";
    }
}
