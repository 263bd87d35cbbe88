package app.sync2;

import app.database.GuideRepository;
import app.sql.DbStatement;

/**
 * Base for a row that knows its own SQL and how to bind its values to it.
 */
public abstract class SqlStatement {

    abstract public String sql();

    public String describe() {
        return getClass().getName();
    }

    abstract public void bind(DbStatement sqlStatement, int nInd, GuideRepository db);

    /**
     * Optional hooks; subclasses that need them override them, and by default they do nothing.
     */
    public void bindString(DbStatement stmt , String string) {
        //do nothing
    }

    // Not a JSON property: the records' own "name" fields take the downloaded names.
    @com.fasterxml.jackson.annotation.JsonIgnore
    public void setName(String name) {
        //do nothing
    }

    public void setIndex(int usedIndexRecord) {
        //do nothing
    }
}
