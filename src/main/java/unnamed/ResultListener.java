/*
 * Callback that receives an integer result code and a message string.
 */
package unnamed;

public interface ResultListener {
    public void onResult(int code, String message);
}
