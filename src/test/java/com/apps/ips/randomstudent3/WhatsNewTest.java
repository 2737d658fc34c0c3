/*
 * Checks that the what's-new screen shows one bullet row for each non-empty changeInfo string,
 * with the text plus a newline as its body, and hides the rows whose string is empty.
 */
package com.apps.ips.randomstudent3;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WhatsNewTest {

    @Test
    public void showsOneBulletPerNonEmptyChangeAndHidesTheEmptyOnes() throws Exception {
        WhatsNew whatsNew = (WhatsNew) Screens.start(
                LauncherTest.tapRow(LauncherTest.startLauncher(), R.string.main_whats_new)).get();
        int[] changes = {R.string.changeInfo1, R.string.changeInfo2, R.string.changeInfo3, R.string.changeInfo4,
                R.string.changeInfo5, R.string.changeInfo6};
        for (int i = 0; i < changes.length; i++) {
            String change = whatsNew.getString(changes[i]);
            assertEquals(change.isEmpty() ? View.GONE : View.VISIBLE, whatsNew.bulletLayouts[i].getVisibility());
            assertEquals(change.isEmpty() ? "" : change + "\n", whatsNew.bodyViews[i].getText().toString());
        }
        // These two lines pin the current resources: changeInfo6 must be empty and changeInfo1
        // non-empty, so editing those strings changes this test's outcome.
        assertEquals(View.GONE, whatsNew.bulletLayouts[5].getVisibility());
        assertEquals(View.VISIBLE, whatsNew.bulletLayouts[0].getVisibility());
    }
}
