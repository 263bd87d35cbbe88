package app.sync2;

/**
 * A row object that saves itself through the guide repository: its insert SQL and how its fields
 * are bound to that statement (GuideRepository.save(SqlStatement, int)).
 */
public abstract class DatabaseEntity extends SqlStatement {
}
