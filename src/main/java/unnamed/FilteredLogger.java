package unnamed;

// Logger that drops messages of levels 0, 1 and 2 and passes every other
// level on to LogWriter.
public class FilteredLogger extends LogWriter {
    // Skip this class when looking up the calling stack frame.
    static {
        StackTraceLogger.addIgnoredClasses(FilteredLogger.class);
    }

    /**
     * Protected, so only subclasses or this package create instances.
     */
    protected FilteredLogger(String name) {
        super(name);
    }

    @Override
    public void onResult(int level, String message) {
        switch (level) {
            case 0:
            case 1:
            case 2:
                break;

            default:
                // Negative levels also reach LogWriter.
                super.onResult(level, message);
                break;
        }
    }

}
