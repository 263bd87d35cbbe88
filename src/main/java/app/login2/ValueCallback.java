/*
 * Callback that receives a single int index as its result.
 */
package app.login2;

public interface ValueCallback {
    void onResult(int index);
}
