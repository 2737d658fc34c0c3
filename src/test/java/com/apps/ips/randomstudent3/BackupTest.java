/*
 * Robolectric tests of StudentBackup, driven through the launcher's two backup rows, plus one
 * direct test of clearSavedData. Each test starts a fresh launcher and opens the same "UserDB"
 * preferences and the same backup file that MainActivity uses, so the taps and the assertions meet
 * on one file. The export test stores known data, checks the text layout line by line, then wipes
 * and alters the store and imports to get every value back. The other tests hand-write a version 1
 * file, or write a bad tag or remove the file, and check the resulting store and toasts.
 */
package com.apps.ips.randomstudent3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import studentlist.StudentBackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Export, import and clear of UserDB, from the launcher's backup rows. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    Activity launcher;
    SharedPreferences userDb;
    File backupFile;

    @Before
    public void startLauncher() throws Exception {
        launcher = LauncherTest.startLauncher();
        userDb = launcher.getSharedPreferences("UserDB", Context.MODE_PRIVATE);
        // Built exactly as MainActivity builds its backup path, so the rows write and read this
        // file.
        backupFile = new File(launcher.getExternalFilesDir(null), MainActivity.BACKUP_FILE_NAME);
    }

    /**
     * Fixture: two students with Ann in class 0 and both in class 3. Lists are comma-joined with a
     * leading " ," and a trailing ", ", and per-student keys append first name, last name and
     * number.
     */
    private void saveTwoStudentsInTwoClasses() {
        userDb.edit()
                .putString("classNames", " ,Math,Art, ")
                .putInt("numberClassesVisible", 5)
                .putBoolean("randomVoiceEnabled", false)
                .putBoolean("resetListEnabled", true)
                .putBoolean("speakFirstNameOnly", true)
                .putFloat("ttsSpeed", 1.2f)
                .putBoolean("firstNameFirst", true)
                .putBoolean("trackResponses", false)
                .putString("allStudentsList", " ,Ann,Lee,1,Bo,Ng,2, ")
                .putString("sInfoAnnLee1", " ,Ann,Lee,1,a@x.org,,F,0, ")
                .putString("sInfoBoNg2", " ,Bo,Ng,2,b@x.org,,M,0, ")
                .putString("classStudentNames0", " ,Ann,Lee,1, ")
                .putString("groupStudents0", "Ann")
                .putString("groupNumbers0", "1")
                .putString("sData0AnnLee1", " ,P,called,3,1,0, ")
                .putString("classStudentNames3", " ,Bo,Ng,2,Ann,Lee,1, ")
                .putString("sData3BoNg2", " ,P,not called,0,0,0, ")
                .putString("sData3AnnLee1", " ,P,called,1,0,0, ")
                .commit();
    }

    @Test
    public void exportWritesVersionTwoAndImportGivesEveryValueBack() throws Exception {
        saveTwoStudentsInTwoClasses();
        // Copied before export so that the clear at 215 cannot change the expected values.
        Map<String, ?> saved = new HashMap<>(userDb.getAll());

        LauncherTest.tapRow(launcher, R.string.main_export_backup);
        // A successful export toasts the file path.
        assertEquals(backupFile.getPath(), ShadowToast.getTextOfLatestToast());
        List<String> lines = Files.readAllLines(backupFile.toPath());
        assertEquals("Version 2", lines.get(1));
        assertEquals(" ,Math,Art, ", lines.get(2));
        assertEquals("false,true,true,1.2", lines.get(3));
        assertTrue(lines.get(4), lines.get(4).startsWith("5,true,false,true,true,"));
        assertEquals("2", lines.get(5));
        assertEquals(" ,Ann,Lee,1,a@x.org,,F,0, ", lines.get(6));
        assertEquals("", lines.get(8));
        assertEquals("Class 1", lines.get(9));
        assertEquals(" ,Ann,Lee,1, ", lines.get(10));
        assertEquals(" ,P,called,3,1,0, ", lines.get(13));

        // Clears the store, flips resetListEnabled and adds keys for class 7 and group 3, to show
        // that import replaces the whole store rather than merging into it.
        userDb.edit().clear().putBoolean("resetListEnabled", false).putString("classStudentNames7", " ,Cy,Fox,3, ")
                .putString("groupStudents3", "Cy").commit();
        LauncherTest.tapRow(launcher, R.string.main_import_backup);
        // Every saved key must come back with the same type and value, including the float 1.2f.
        for (Map.Entry<String, ?> entry : saved.entrySet()) {
            assertEquals(entry.getKey(), entry.getValue(), userDb.getAll().get(entry.getKey()));
        }
        assertFalse(userDb.contains("classStudentNames7"));
        assertFalse(userDb.contains("groupStudents3"));
    }

    @Test
    public void importReadsAVersionOneFile() throws Exception {
        StringBuilder file = new StringBuilder("Backup\nVersion 1\n ,Math, \ntrue,true,true,0.7\n4,true,false\n1\n"
                + " ,Ann,Lee,1,,,F,0, \n\n");
        // Only the third block (i == 2) holds Ann; the rest hold an empty list " , " and blank
        // group lines.
        for (int i = 0; i < 10; i++) {
            file.append("Class ").append(i + 1).append('\n')
                    .append(i == 2 ? " ,Ann,Lee,1, \nAnn\n1\n ,P,called,2,0,0, \n" : " , \n\n\n")
                    .append('\n');
        }
        try (FileWriter writer = new FileWriter(backupFile)) {
            writer.write(file.toString());
        }

        LauncherTest.tapRow(launcher, R.string.main_import_backup);
        assertEquals(" ,Math, ", userDb.getString("classNames", null));
        assertEquals(4, userDb.getInt("numberClassesVisible", 0));
        assertTrue(userDb.getBoolean("resetListEnabled", false));
        assertTrue(userDb.getBoolean("speakFirstNameOnly", false));
        assertEquals(0.7f, userDb.getFloat("ttsSpeed", 0), 0);
        // The default of true would win if import wrote nothing, so reading false shows import
        // stores trackResponses as false.
        assertFalse(userDb.getBoolean("trackResponses", true));
        // Rebuilt from the info lines, since a version 1 file has no allStudentsList line.
        assertEquals(" ,Ann,Lee,1, ", userDb.getString("allStudentsList", null));
        assertEquals(" ,Ann,Lee,1,,,F,0, ", userDb.getString("sInfoAnnLee1", null));
        assertEquals(" ,Ann,Lee,1, ", userDb.getString("classStudentNames2", null));
        assertEquals("Ann", userDb.getString("groupStudents2", null));
        assertEquals(" ,P,called,2,0,0, ", userDb.getString("sData2AnnLee1", null));
        // The empty first block must leave no classStudentNames0 key.
        assertFalse(userDb.contains("classStudentNames0"));
    }

    @Test
    public void importLeavesUserDbAloneForAnUnknownTagOrNoFile() throws Exception {
        userDb.edit().putString("classStudentNames0", " ,Ann,Lee,1, ").commit();
        // An unknown tag such as "Version 9" is rejected before anything is written.
        Files.write(backupFile.toPath(), "Backup\nVersion 9\n".getBytes());
        LauncherTest.tapRow(launcher, R.string.main_import_backup);
        assertTrue(ShadowToast.showedToast("Not a valid backup file."));

        // With the file gone, import gives a different toast; the class-0 list saved at 255
        // outlasts both failed imports.
        assertTrue(backupFile.delete());
        LauncherTest.tapRow(launcher, R.string.main_import_backup);
        assertTrue(ShadowToast.showedToast("File does not exist."));
        assertEquals(" ,Ann,Lee,1, ", userDb.getString("classStudentNames0", null));
    }

    @Test
    public void clearSavedDataRemovesSettingsStudentsAndClasses() {
        saveTwoStudentsInTwoClasses();
        userDb.edit().putString("classRoomAccountName", "teacher@example.org").commit();

        new StudentBackup().clearSavedData(launcher);
        // Map equality proves that every key except the account name is removed.
        assertEquals(Map.of("classRoomAccountName", "teacher@example.org"), userDb.getAll());
    }
}
