/*
 * Callback that delivers a single int result to its listener.
 */
package callback;

public interface IntResultCallback {
    void onResult(int result);
}
