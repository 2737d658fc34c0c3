/*
 * Handles AppCompatActivity hosts. Requests and rationale checks go through ActivityCompat on the
 * activity, while the inherited compat rationale dialog is placed in the support fragment manager
 * returned here.
 */
package permissions;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

class AppCompatPermissionHelper extends SupportFragmentPermissionHelper {
    public AppCompatPermissionHelper(AppCompatActivity host) {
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
    public FragmentManager getFragmentManager() {
        // The support manager is needed because the inherited dialog is an androidx fragment, not
        // a framework one.
        return ((AppCompatActivity) getHost()).getSupportFragmentManager();
    }
}
