/*
 * Builds log prefixes naming the class, line and method of the code that called the logger.
 * formatMessage asks findCallerElement for the first stack frame whose class is not in the shared
 * static ignoredClassNames list, and logging subclasses register themselves through
 * addIgnoredClasses so their own frames are skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class StackTraceLogger {
    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
    //
    // API

    public static void addIgnoredClasses(Class...classes) {
        for (Class clazz : classes) {
            ignoredClassNames.add(clazz.getName());
        }
    }

    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
    //
    // UTILITIES

    protected StackTraceElement findCallerElement() {
        // Frames run from the innermost call outward, so the first frame that is not ignored is
        // the nearest caller outside the logging classes.
        for (StackTraceElement element : getStackTraceElements()) {
            if (! getIgnoredClassNames().contains(element.getClassName())) {
                return element;
            }
        }

        // When every frame is ignored, a placeholder frame with line -1 is returned instead of
        // null.
        return new StackTraceElement("<getStackTrace() failed>", "<getStackTrace() failed>", "<getStackTrace() failed>", -1);
    }

    protected List getIgnoredClassNames() {
        return  ignoredClassNames;
    }

    protected StackTraceElement[] getStackTraceElements() {
        return Thread.currentThread().getStackTrace();
    }

    public String formatMessage(String message) {
        StackTraceElement element = findCallerElement();

        return "[" + element.getClassName() + "(" + element.getLineNumber() + "/" + element.getMethodName() + ")]" + " " + message;
    }

    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
    //
    // INNARDS

    private static List ignoredClassNames = new ArrayList();

    static {
        // The list field is declared above this block, so it is already initialised when these
        // additions run.
        try {
            // This class exists only on Android runtimes; elsewhere the lookup fails and is
            // skipped.
            addIgnoredClasses(Class.forName("dalvik.system.VMStack"));
        } catch (ClassNotFoundException e) {
            // Otherwise, ignored
        }

        addIgnoredClasses(Thread.class, StackTraceLogger.class);
    }
}
