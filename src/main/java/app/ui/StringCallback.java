/*
 * One-method callback that passes a single string to its receiver.
 */
package app.ui;

public interface StringCallback {
    void deliver(final String value);
}
