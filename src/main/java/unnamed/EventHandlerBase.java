package unnamed;

/**
 * Holds the upload connection; DmEventHandler hands it the RetryPolicy's SyncHttpConnection.
 */
public class EventHandlerBase {
    public static SyncHttpConnection helper;
}
