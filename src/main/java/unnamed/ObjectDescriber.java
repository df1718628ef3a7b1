/*
 * Appends a short identity label for an object: its simple class name, an opening brace, and its
 * identity hash in hex. A null object appends "null".
 */
package unnamed;

public class ObjectDescriber {
    public static void describe(Object o, StringBuilder buf) {
        if (o == null) {
            buf.append("null");
            return;
        }
        String className = o.getClass().getSimpleName();
        // When the simple name is empty, the last segment of the full name is used instead, so
        // a.b.Foo$1 gives Foo$1.
        if (className == null || className.length() <= 0) {
            className = o.getClass().getName();
            int index = className.lastIndexOf('.');
            if (index > 0) {
                className = className.substring(index + 1);
            }
        }
        buf.append(className).append('{').append(Integer.toHexString(System.identityHashCode(o)));
    }
}
