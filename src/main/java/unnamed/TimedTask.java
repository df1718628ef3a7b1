package unnamed;

/**
 * Delegates logging and closing to the store, and closes it once it holds more than maxSize.
 */
public class TimedTask extends Logger {
    private TextFileStore store;
    private long maxSize;

    public TimedTask(TextFileStore store, long maxSize) {
        this.store = store;
        this.maxSize = maxSize;
    }

    @Override
    public void close() {
        this.store.close();
    }

    @Override
    public void info(String message) {
        this.store.info(message);
    }

    @Override
    public void debug() {
        // While the store holds no more than maxSize, debug does nothing.
        if (this.store.isLargerThan(this.maxSize)) {
            close();
        }
    }
}
