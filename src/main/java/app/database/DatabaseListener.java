/*
 * Callback receiving integer progress percentages and a completion notice.
 */
package app.database;

public interface DatabaseListener {
    void onProgress(Integer percent);
    void onFinished();
}
