/*
 * Test helpers that start screens and find views by walking the view tree, since the app builds
 * its views in code. start resolves the activity class from the Intent's component and runs
 * Robolectric's setup with that Intent, so a screen sees exactly the extras the launcher sent. all
 * collects matches depth-first, which decides the match that withText returns. latestDialogMessage
 * runs pending main-looper work before it reads the newest dialog.
 */
package com.apps.ips.randomstudent3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Finds what a user sees on the app's screens, which build their views in code. */
final class Screens {
    private Screens() {
    }

    /** Starts a screen the way the launcher does, from the Intent that it sends. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> start(Intent intent) throws ClassNotFoundException {
        // The class comes from the Intent's component name; the unchecked cast trusts the caller's
        // T, so a wrong T fails with ClassCastException only where the activity is used.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, so views are built
        // and shown on return.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Pre-order depth-first: the root is checked before its children, and children are visited in
     * index order.
     */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static List<TextView> texts(Activity activity) {
        return all(activity.getWindow().getDecorView(), TextView.class);
    }

    /** The visible TextView whose text, trimmed, is the given one. */
    static TextView withText(Activity activity, String text) {
        for (TextView view : texts(activity)) {
            // Trimming lets labels with leading spaces match, and isShown skips views that are, or
            // sit under, hidden ones; the first match in tree order wins.
            if (view.getText().toString().trim().equals(text) && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Taps the row that holds the given title, two levels up, and returns the Intent it started. */
    static Intent tapRowOfTitle(Activity activity, int titleId) {
        ((View) withText(activity, activity.getString(titleId)).getParent().getParent()).performClick();
        // Pops the next start from the activity's queue, or gives null if the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The message of the newest dialog, framework or androidx. */
    static String latestDialogMessage() {
        // Runs queued main-looper work so that a dialog shown through a posted task exists before
        // it is read.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog has been shown; otherwise the dialog must have an
        // android.R.id.message TextView.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
