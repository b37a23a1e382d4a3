/*
 * Stand-in for AppCompat's AppCompatActivity (android.support.v7.app), which no reachable registry
 * serves. It extends support-v4's FragmentActivity and hands getSupportActionBar() on to the
 * platform's own action bar.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    /**
     * Gives the platform ActionBar; AppCompat's returns its own ActionBar type.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
