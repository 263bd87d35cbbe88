package app.util3;

/**
 * Marks the application class that holds the app-wide services (analytics); code that needs them
 * casts the application context to it first.
 */
public interface AppContextProvider {
}
