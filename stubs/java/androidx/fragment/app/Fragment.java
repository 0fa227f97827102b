// Stand-in for androidx.fragment.app.Fragment: the platform Fragment, which RoboGuice 3 injects
// (@InjectView) as it does its own fragments.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
