/*
 * Callback contract through which a GcmResult is delivered to onResult.
 */
package unnamed;

public interface ResultCallback {
    void onResult(GcmResult gcmResult);
}
