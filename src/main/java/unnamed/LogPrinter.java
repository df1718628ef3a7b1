package unnamed;

/**
 * Formats a tagged line and hands it to its writer.
 */
public class LogPrinter {
    private static final String LEVELS = "??VDIWE";
    private Logger writer = new NoOpListener();

    public void setWriter(Logger writer) {
        this.writer = writer;
    }

    public void print(int level, LogTag tag, String message) {
        char letter = level >= 0 && level < LEVELS.length() ? LEVELS.charAt(level) : '?';
        writer.info(letter + "/" + tag + ": " + message);
        writer.debug();
    }
}
