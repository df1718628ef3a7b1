package unnamed;

import android.util.Log;

/**
 * Logger that writes each line to android.util.Log under its tag.
 */
public class LogWriter extends AbstractLogger {
    private String tag;

    static {
        StackTraceLogger.addIgnoredClasses(AbstractLogger.class, LogWriter.class);
    }

    protected LogWriter(String name) {
        this.tag = name;
    }

    public static LogWriter create(String tag) {
        return new LogWriter(tag);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void onResult(int level, String message) {
        Log.println(level, tag, message);
    }
}
