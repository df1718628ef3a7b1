package unnamed;

/**
 * Second destination of AppLog's lines. The tree names no file or key for an encrypted log, so
 * the lines it is given are not kept.
 */
public class EncryptedLogWriter implements ResultListener {
    @Override
    public void onResult(int code, String message) {
    }
}
