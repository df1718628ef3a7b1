package unnamed;

/**
 * The app's logging front under the name most of the code uses; all its members are AppLog's.
 */
public class FotaLog extends AppLog {
}
