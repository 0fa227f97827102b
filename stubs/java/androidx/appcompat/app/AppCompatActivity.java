// Stand-in for androidx.appcompat.app.AppCompatActivity: a platform Activity whose support
// action bar is the platform one and whose support fragment manager wraps the platform one.
// Activities that call setSupportActionBar need a NoActionBar theme.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        // Each call returns a new wrapper, whereas AndroidX returns the same manager.
        return new FragmentManager(getFragmentManager());
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
