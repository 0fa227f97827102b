// Stand-in for androidx.fragment.app.DialogFragment: the platform DialogFragment, shown through
// the support FragmentManager stand-in.
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {
    public void show(FragmentManager manager, String tag) {
        show(manager.getPlatformManager(), tag);
    }
}
