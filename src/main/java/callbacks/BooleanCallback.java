/*
 * Callback that delivers a single boolean result to its listener.
 */
package callbacks;

public interface BooleanCallback {
    void onResult(boolean result);
}
