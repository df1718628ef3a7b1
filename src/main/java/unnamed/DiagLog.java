package unnamed;

/**
 * The same logging front as AppLog, under the name a few callers use.
 */
public class DiagLog extends AppLog {
}
