/*
 * Single-method contract that reports whether something is currently running.
 */
package app.state4;

public interface RunStatus {

    boolean isRunning();

}
