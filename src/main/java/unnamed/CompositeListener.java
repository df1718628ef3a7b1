package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CompositeListener extends AbstractLogger implements ResultListener, LogListener {
	private List listeners;
	
	static {
		StackTraceLogger.addIgnoredClasses(CompositeListener.class);
	}

	public CompositeListener(ResultListener... rl) {
		listeners = new ArrayList();
		int len = rl.length;
		for (int i = 0; i < len; i++) {
			listeners.add(rl[i]);
		}
	}

	@Override
	public void onResult(int result, String saved) {
		// Listeners are called in constructor order; an exception or a null entry stops dispatch
		// to the rest.
		for (Object res: listeners) {
			((ResultListener) res).onResult(result, saved);
		}
	}
}
