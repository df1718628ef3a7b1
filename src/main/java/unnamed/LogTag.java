package unnamed;

/**
 * Name written before each line of a TaggedLogger.
 */
public class LogTag {
    private final String name;

    private LogTag(String name) {
        this.name = name;
    }

    public static LogTag create(String name) {
        return new LogTag(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
