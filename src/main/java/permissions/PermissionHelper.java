/*
 * Picks and drives a host-specific permission strategy. The static factories choose a subclass
 * from the host type, and requestWithRationale asks that subclass whether any permission needs a
 * rationale, then either shows the dialog or requests directly. The host is stored untyped, and
 * each subclass casts it back to the type its factory passed in.
 */
package permissions;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Requests runtime permissions from an activity or fragment, showing a rationale dialog first
 * when any of the requested permissions needs one.
 */
public abstract class PermissionHelper {
    private Object host;

    public PermissionHelper(Object host) {
        this.host = host;
    }

    public static PermissionHelper forActivity(Activity host) {
        // AppCompatActivity is checked first because it is also an Activity, and it needs the
        // support-fragment dialog path.
        if (host instanceof AppCompatActivity) {
            return new AppCompatPermissionHelper((AppCompatActivity)host);
        }
        return new ActivityPermissionHelper(host);
    }

    public static PermissionHelper forFragment(Fragment host) {
        return new FragmentPermissionHelper(host);
    }

    public abstract void directRequestPermissions(int requestCode, String... perms);

    public abstract boolean shouldShowRationale(String perm);

    public abstract void showRationale(String rationale, String positiveButtonText,
                                       String negativeButtonText, int rationaleRequestCode,
                                       int requestCode, String... perms);

    public abstract Context getContext();

    public Object getHost() {
        return host;
    }

    public void requestWithRationale(String rationale, String positiveButtonText, String negativeButtonText, int rationaleRequestCode, int requestCode, String... perms) {
        // One permission that needs a rationale sends the whole batch through the dialog. With an
        // empty perms array the loop finds none, and the request goes direct.
        if (anyShouldShowRationale(perms)) {
            showRationale(rationale, positiveButtonText, negativeButtonText, rationaleRequestCode, requestCode, perms);
        } else {
            directRequestPermissions(requestCode, perms);
        }
    }

    private boolean anyShouldShowRationale(String... perms) {
        for (String perm : perms) {
            if (shouldShowRationale(perm)) {
                return true;
            }
        }

        return false;
    }
}
