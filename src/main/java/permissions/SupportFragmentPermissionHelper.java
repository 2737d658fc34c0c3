/*
 * Shares the rationale dialog logic for androidx hosts. Subclasses supply the support
 * FragmentManager, and showRationale adds a RationaleDialogFragmentCompat there under a fixed tag
 * unless one is already present.
 */
package permissions;

import pub.devrel.easypermissions.RationaleDialogFragmentCompat;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class SupportFragmentPermissionHelper extends PermissionHelper {
    public SupportFragmentPermissionHelper(Object host) {
        super(host);
    }

    @Override
    public void showRationale(String rationale, String positiveButtonText, String negativeButtonText,
                              int rationaleRequestCode, int requestCode, String... perms) {
        FragmentManager fm = getFragmentManager();
        // The tag lookup stops repeated requests from opening a second dialog, and the existing
        // one is left in place.
        Fragment fragment = fm.findFragmentByTag("RationaleDialogFragmentCompat");
        if (fragment instanceof RationaleDialogFragmentCompat) {
            Log.d("BSPermissionsHelper", "Found existing fragment, not showing rationale.");
        } else {
            RationaleDialogFragmentCompat.newInstance(rationale, positiveButtonText, negativeButtonText,
                    rationaleRequestCode, requestCode, perms)
                    .show(fm, "RationaleDialogFragmentCompat");
        }
    }

    /**
     * Activity hosts return their support manager, and fragment hosts return their child manager.
     */
    public abstract FragmentManager getFragmentManager();
}
