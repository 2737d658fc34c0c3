/*
 * Drives runtime permission requests for a plain framework Activity host, casting the stored host
 * back to Activity on each call. Requests and rationale checks go through ActivityCompat. The
 * rationale dialog is a framework-fragment RationaleDialogFragment added to the activity's own
 * fragment manager.
 */
package permissions;

import pub.devrel.easypermissions.RationaleDialogFragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.util.Log;

import androidx.core.app.ActivityCompat;

class ActivityPermissionHelper extends PermissionHelper {
    public ActivityPermissionHelper(Activity host) {
        super(host);
    }

    @Override
    public void directRequestPermissions(int requestCode, String... perms) {
        ActivityCompat.requestPermissions((Activity) getHost(), perms, requestCode);
    }

    @Override
    public Context getContext() {
        return (Context) getHost();
    }

    @Override
    public boolean shouldShowRationale(String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) getHost(), perm);
    }

    @Override
    public void showRationale(String rationale, String positiveButtonText, String negativeButtonText, int rationaleRequestCode, int requestCode, String... perms) {
        FragmentManager fm = ((Activity)getHost()).getFragmentManager();
        // Looking up the fixed tag first stops repeated calls from stacking a second rationale
        // dialog while one is already attached.
        Fragment fragment = fm.findFragmentByTag("RationaleDialogFragment");
        if (fragment instanceof RationaleDialogFragment) {
            Log.d("ActPermissionHelper", "Found existing fragment, not showing rationale.");
        } else {
            // Shown under the same tag as the lookup above, so the next call finds this dialog and
            // skips.
            RationaleDialogFragment.newInstance(positiveButtonText, negativeButtonText, rationale,
                    rationaleRequestCode, requestCode, perms)
                    .showAllowingStateLoss(fm, "RationaleDialogFragment");
        }
    }

}
