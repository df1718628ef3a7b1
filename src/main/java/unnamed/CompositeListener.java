/*
 * Passes each result on to a fixed list of ResultListener targets, in the order they were given to
 * the constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CompositeListener extends AbstractLogger implements ResultListener, LogListener {
	private List listeners;
	
	static {
		StackTraceLogger.addIgnoredClasses(CompositeListener.class);
	}

	public CompositeListener(ResultListener... targets) {
		listeners = new ArrayList();
		int len = targets.length;
		for (int i = 0; i < len; i++) {
			listeners.add(targets[i]);
		}
	}

	@Override
	public void onResult(int level, String message) {
		// Targets are called one after another, so an exception thrown by one target stops
		// delivery to all the targets after it.
		for (Object listener: listeners) {
			((ResultListener) listener).onResult(level, message);
		}
	}
}
