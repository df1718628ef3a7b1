package unnamed;

/**
 * Delegates logging and closing to the store, and closes it once the deadline has passed.
 */
public class TimedTask extends Logger {
    private TextFileStore checker;
    private long deadline;

    public TimedTask(TextFileStore textFileStore, long deadSeconds) {
        this.checker = textFileStore;
        this.deadline = deadSeconds;
    }

    @Override
    public void close() {
        this.checker.close();
    }

    @Override
    public void info(String message) {
        this.checker.info(message);
    }

    @Override
    public void debug() {
        // The deadline is in seconds; if it has not passed, debug does nothing.
        if (this.checker.isExpired(this.deadline)) {
            close();
        }
    }
}
