/*
 * Forwards each logged result to the printer given at construction, always under the same tag, so
 * one printer can serve several differently tagged loggers.
 */
package unnamed;

/**
 * Logger whose lines go, under its tag, to a LogPrinter.
 */
public class TaggedLogger extends AbstractLogger {
    private final LogPrinter printer;
    private final LogTag tag;

    public TaggedLogger(LogPrinter printer, LogTag tag) {
        this.printer = printer;
        this.tag = tag;
    }

    @Override
    public void onResult(int level, String message) {
        printer.print(level, tag, message);
    }
}
