/*
 * Handles androidx Fragment hosts by handing permission requests and rationale checks to the
 * fragment itself, so the results come back to that fragment.
 */
package permissions;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

class FragmentPermissionHelper extends SupportFragmentPermissionHelper {
    public FragmentPermissionHelper(Fragment host) {
        super(host);
    }

    @Override
    public void directRequestPermissions(int requestCode, String... perms) {
        ((Fragment)getHost()).requestPermissions(perms, requestCode);
    }

    @Override
    public Context getContext() {
        // The context is the hosting activity, so it is null while the fragment is not attached.
        return ((Fragment)getHost()).getActivity();
    }

    @Override
    public boolean shouldShowRationale(String perm) {
        return ((Fragment)getHost()).shouldShowRequestPermissionRationale(perm);
    }

    @Override
    public FragmentManager getFragmentManager() {
        return ((Fragment)getHost()).getChildFragmentManager();
    }

}
