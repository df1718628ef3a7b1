/*
 * Receives info, debug and error text, plus thrown exceptions.
 */
package unnamed;

public interface LogListener {

    void info(String text);

    void exception(Throwable error);

    void debug(String text);

    void error(String text);
}
