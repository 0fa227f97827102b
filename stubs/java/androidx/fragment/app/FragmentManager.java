// Stand-in for androidx.fragment.app.FragmentManager: wraps the platform FragmentManager.
package androidx.fragment.app;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public android.app.FragmentManager getPlatformManager() {
        return manager;
    }

    /**
     * Returns a platform Fragment, unlike AndroidX.
     */
    public android.app.Fragment findFragmentById(int id) {
        return manager.findFragmentById(id);
    }
}
