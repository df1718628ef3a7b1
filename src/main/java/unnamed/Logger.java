package unnamed;

/**
 * Sink of formatted log lines; debug() is the hook called after each line.
 */
public abstract class Logger {
    public abstract void info(String line);

    public abstract void close();

    public void debug() {
    }
}
