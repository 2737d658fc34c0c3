/*
 * Tests the NameQuiz screen as reached from the launcher row. Setup saves a class of three
 * students in period 0 and three class name slots, one of them empty. Photos are JPEG files named
 * first_last_number in a Photos folder under the external files folder. Tests read the quiz's own
 * view fields and period to check what the user sees. They cover a round of picks without repeats,
 * the no-photos state at start and after a reload, and choosing a class from the popup.
 */
package com.apps.ips.randomstudent3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NameQuizTest {
    Activity launcher;

    @Before
    public void saveClassOfThree() throws Exception {
        launcher = LauncherTest.startLauncher();
        // The class names hold three slots with the middle one empty, and numberClassesVisible 3
        // decides how many the popup lists.
        launcher.getSharedPreferences("UserDB", Context.MODE_PRIVATE).edit()
                .putString("classStudentNames0", " ,Ann,Lee,1,Bo,Ng,2,Cy,Fox,3, ")
                .putString("classNames", " ,Math,,Art, ")
                .putInt("numberClassesVisible", 3)
                .commit();
    }

    private NameQuiz startQuiz() throws Exception {
        // The row's Intent carries currentPeriod 0, so the quiz opens on the class saved above.
        return (NameQuiz) Screens.start(LauncherTest.tapRow(launcher, R.string.main_name_quiz)).get();
    }

    private void savePhoto(String name) throws Exception {
        File photos = new File(launcher.getExternalFilesDir(null), "Photos");
        photos.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(photos, name + ".jpg"))) {
            // A blank 20 by 20 image is enough; only the file's presence and decodability matter.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void nextShowsEveryStudentWithAPhotoOnceAndRevealShowsTheName() throws Exception {
        // Only two of the three students get photos, so Cy Fox must never be picked.
        savePhoto("Ann_Lee_1");
        savePhoto("Bo_Ng_2");
        NameQuiz quiz = startQuiz();
        // The photo is drawn as a circle, and the answer stays empty until reveal is tapped.
        assertTrue(((RoundedBitmapDrawable) quiz.photoView.getDrawable()).isCircular());
        assertEquals("", quiz.answerView.getText().toString());

        Set<String> shown = new HashSet<>();
        // The first pick is made on opening; the second comes from next, which also clears the
        // revealed name.
        for (int pick = 0; pick < 2; pick++) {
            if (pick > 0) {
                quiz.nextButton.performClick();
                assertEquals("", quiz.answerView.getText().toString());
            }
            quiz.revealButton.performClick();
            shown.add(quiz.answerView.getText().toString());
        }
        // Two picks over two students with photos cover both, so no one repeats within a round.
        assertEquals(new HashSet<>(Arrays.asList("Ann Lee", "Bo Ng")), shown);

        // Once both are used, a further pick still comes from the same two, so the pool refills
        // instead of running dry.
        quiz.nextButton.performClick();
        quiz.revealButton.performClick();
        assertTrue(shown.contains(quiz.answerView.getText().toString()));
    }

    @Test
    public void withoutPhotosShowsThePromptAndNoButtons() throws Exception {
        NameQuiz quiz = startQuiz();
        assertEquals(quiz.getString(R.string.no_photos), quiz.promptView.getText().toString());
        assertEquals(View.GONE, quiz.revealButton.getVisibility());
        assertEquals(View.GONE, quiz.nextButton.getVisibility());
        assertEquals(View.GONE, quiz.photoView.getVisibility());
    }

    @Test
    public void nextShowsTheNoPhotosPromptWhenTheReloadedClassHasNoPhotosLeft() throws Exception {
        savePhoto("Ann_Lee_1");
        NameQuiz quiz = startQuiz();
        // Deleting the only photo after start means the reload done by next finds none, so the
        // prompt shows and next is hidden.
        assertTrue(new File(launcher.getExternalFilesDir(null), "Photos/Ann_Lee_1.jpg").delete());
        quiz.nextButton.performClick();
        assertEquals(quiz.getString(R.string.no_photos), quiz.promptView.getText().toString());
        assertEquals(View.GONE, quiz.nextButton.getVisibility());
    }

    @Test
    public void classLabelOpensAPopupOfTheVisibleClasses() throws Exception {
        NameQuiz quiz = startQuiz();
        // The label shows the name of the class in period 0.
        assertEquals("Math", quiz.classSelector.getText().toString());
        quiz.classSelector.performClick();

        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        assertEquals(3, menu.size());
        // Item 1's name is empty, so its title falls back to the period string plus its number
        // counted from one.
        assertEquals(quiz.getString(R.string.period) + " 2", menu.getItem(1).getTitle().toString());
        // Calls the listener directly, since the shadow popup does not dispatch item clicks;
        // choosing item 2 sets period 2 and the label "Art".
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(2));
        assertEquals("Art", quiz.classSelector.getText().toString());
        assertEquals(2, quiz.period);
    }
}
