/*
 * A Logger whose info and close calls do nothing.
 */
package unnamed;

final class NoOpListener extends Logger {
    @Override
    public void info(String info) {
    }

    @Override
    public void close() {
    }
}
