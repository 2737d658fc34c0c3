/*
 * Robolectric tests of PermissionHelper's rationale flow for the accounts permission on three
 * hosts: an AppCompat activity, a framework fragment manager and a support fragment. Robolectric's
 * package manager shadow decides whether a rationale is needed. When one is needed, the helper
 * must show one rationale dialog under its tag and send no permission request, and a second
 * request must not add another dialog. When none is needed, the request goes out at once with
 * request code 1003. request idles the main looper so fragment transactions are done before the
 * checks.
 */
package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.apps.ips.randomstudent3.MainActivity;
import com.apps.ips.randomstudent3.SocialMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import pub.devrel.easypermissions.RationaleDialogFragment;
import pub.devrel.easypermissions.RationaleDialogFragmentCompat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    static final String ACCOUNTS = Manifest.permission.GET_ACCOUNTS;

    private static void request(PermissionHelper helper) {
        // Only 1003 is checked in these tests, as the request code sent when no rationale is
        // needed.
        helper.requestWithRationale("Needed to list your accounts", "OK", "Cancel", 7, 1003, ACCOUNTS);
        shadowOf(getMainLooper()).idle();
    }

    private static long compatDialogsIn(FragmentManager fm) {
        // Counts only compat rationale fragments added under this tag, so other fragments in the
        // manager are not counted.
        return fm.getFragments().stream().filter(f -> f instanceof RationaleDialogFragmentCompat
                && "RationaleDialogFragmentCompat".equals(f.getTag())).count();
    }

    @Test
    public void anAppCompatHostShowsTheCompatRationaleOnceUnderItsTag() {
        AppCompatActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(ACCOUNTS, true);
        PermissionHelper helper = PermissionHelper.forActivity(host);
        request(helper);
        request(helper);
        assertEquals(1, compatDialogsIn(host.getSupportFragmentManager()));
        // No permission request may go out while the rationale is showing.
        assertNull(shadowOf(host).getLastRequestedPermission());
    }

    @Test
    public void anAppCompatHostWithoutANeededRationaleRequestsAtOnce() {
        AppCompatActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        request(PermissionHelper.forActivity(host));
        ShadowActivity.PermissionsRequest sent = shadowOf(host).getLastRequestedPermission();
        assertEquals(1003, sent.requestCode);
        assertArrayEquals(new String[] {ACCOUNTS}, sent.requestedPermissions);
        assertEquals(0, compatDialogsIn(host.getSupportFragmentManager()));
    }

    @Test
    public void aFrameworkActivityShowsTheFrameworkRationaleOnce() {
        Intent screen = new Intent().putExtra("market", "Google").putExtra("lite", false);
        Activity host = Robolectric.buildActivity(SocialMedia.class, screen).setup().get();
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(ACCOUNTS, true);
        PermissionHelper helper = PermissionHelper.forActivity(host);
        request(helper);
        android.app.Fragment shown = host.getFragmentManager().findFragmentByTag("RationaleDialogFragment");
        assertTrue(shown instanceof RationaleDialogFragment);
        request(helper);
        // The second request finds the same fragment instance still under the tag, so none was
        // replaced or added.
        assertEquals(shown, host.getFragmentManager().findFragmentByTag("RationaleDialogFragment"));
        assertNull(shadowOf(host).getLastRequestedPermission());
    }

    @Test
    public void aFragmentShowsTheRationaleInItsOwnChildManager() {
        AppCompatActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so its child manager is ready before the
        // request.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(ACCOUNTS, true);
        request(PermissionHelper.forFragment(fragment));
        assertEquals(1, compatDialogsIn(fragment.getChildFragmentManager()));
        // The dialog goes to the fragment's child manager and never to the activity's.
        assertEquals(0, compatDialogsIn(host.getSupportFragmentManager()));
    }
}
