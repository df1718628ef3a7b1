package unnamed;

import android.os.Bundle;

/**
 * Merges bundle into the task's Bundle: nested Bundles present on both sides are merged key by
 * key, any other value replaces the one in the task.
 */
public class BundleStateSaver {
    private final BundleProvider task;
    public Bundle bundle;

    public BundleStateSaver(BundleProvider task) {
        this.task = task;
    }

    public void save() {
        merge(task.getBundle(), bundle);
    }

    private static void merge(Bundle target, Bundle source) {
        if (target == null || source == null) {
            return;
        }
        Bundle rest = new Bundle(source);
        for (String key : source.keySet()) {
            if (source.get(key) instanceof Bundle && target.get(key) instanceof Bundle) {
                merge(target.getBundle(key), source.getBundle(key));
                rest.remove(key);
            }
        }
        target.putAll(rest);
    }
}
