package studentlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.apps.ips.randomstudent3.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Backs up, restores and wipes the "UserDB" preferences as a line-based text file. Student lists
 * here start with " ," and hold three comma fields per student, then end with " ". Every count is
 * therefore (fields - 2) / 3.
 */
public class StudentBackup {

    /**
     * Opened lazily by whichever method runs first, then reused. importFromFile and clearSavedData
     * share this one editor.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    int mode = Context.MODE_PRIVATE;

    /**
     * Number of class slots walked by clear, export and the Version 2 import. Indices 0 to 19 form
     * keys such as "classStudentNames" + i. The Version 1 import reads only 10.
     */
    int maxClasses = 20; // maximum number of classes supported

    String versionOneTag = "Version 1";
    String versionTwoTag = "Version 2";


    // clear all existing saved data
    public void clearSavedData(Context context) {

        // open preferences and editor
        if (preferences == null) {
            // Removals below are only staged in the editor until commit. The getString reads
            // further down still see the stored lists they need to find the per-student keys.
            preferences = context.getSharedPreferences("UserDB", mode);
        }
        if (editor == null) {
            editor = preferences.edit();
        }

        // other misc data
        editor.remove("classNames");
        editor.remove("randomVoiceEnabled");
        editor.remove("resetListEnabled");
        editor.remove("speakFirstNameOnly");
        editor.remove("ttsSpeed");
        editor.remove("numberClassesVisible");
        editor.remove("firstNameFirst");
        editor.remove("trackResponses");

        // now we need to go through each saved student infos
        // and remove each one, using the student data string in each key
        String allStudents = preferences.getString("allStudentsList", " , "); // list of all students
        String[] allStudentsSplit = allStudents.split(",");
        // Example: " ,Ann,Lee,1, " splits into five fields, so (5 - 2) / 3 = 1. The default " , "
        // splits into two fields and gives 0.
        int numTotalStudents = (allStudentsSplit.length - 2) / 3;
        for (int i = 0; i < numTotalStudents; i++) {
            // The key is "sInfo" with the three fields joined without separators, so Ann, Lee, 1
            // gives "sInfoAnnLee1".
            editor.remove("sInfo" + allStudentsSplit[(i*3) + 1] + allStudentsSplit[(i*3) + 2] + allStudentsSplit[(i*3) + 3]); // sInfo _ _ _
        }

        // now go through each class
        for (int i = 0; i < maxClasses; i++) {

            // get list of student names in the class
            String classStudentNames = preferences.getString("classStudentNames" + i, " , ");
            String[] classStudentNamesSplit = classStudentNames.split(",");
            int classSize = (classStudentNamesSplit.length - 2) / 3;

            // go through each student
            for (int j = 0; j < classSize; j++) {

                // build the default student data string
                // this string is used to identify each students data for the class
                String studentDataStringName = classStudentNamesSplit[(j*3) + 1];
                studentDataStringName += classStudentNamesSplit[(j*3) + 2];
                studentDataStringName += classStudentNamesSplit[(j*3) + 3];

                // Per-class data keys put the class index before the joined name fields. The same
                // student in classes 0 and 3 has two separate entries.
                editor.remove("sData" + i + studentDataStringName); // sData _ _ _ _

            }

            editor.remove("classStudentNames" + i); // classStudentNames _
            editor.remove("groupStudents" + i);
            editor.remove("groupNumbers" + i);

        }
        editor.remove("allStudentsList");
        // commit writes synchronously, so the cleared state is stored before an import starts
        // putting values.
        editor.commit();
    }

    public void importFromFile(Context context, String fileName) {

        // open preferences and editor
        if (preferences == null) {
            preferences = context.getSharedPreferences("UserDB", mode);
        }
        if (editor == null) {
            editor = preferences.edit();
        }

        File file = new File(fileName);
        // The file is read twice: once to count lines for sizing allText, once to fill it.
        int count = 0; // number of lines in the file
        String allText[]; // array that stores each line from the file

        if(file.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader (file));
                while (reader.readLine() != null) count++; // count the number of lines in the file
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
                count = 0;
            }
            // Slots not filled by a line stay null.
            allText = new String[count+2]; // array that stores each line in the file

            int lineNumber = 0; // line number in file on import

            // read the lines
            try {
                BufferedReader reader = new BufferedReader(new FileReader (file));
                String line;
                while((line = reader.readLine()) != null) {

                    allText[lineNumber] = line;
                    lineNumber++; // line number in file on import

                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            lineNumber = 0;


            // check what format version the backup is in

            String[] versionSplit = allText[1].split(",");

            // Version Two
            if(versionSplit[0].equals(versionTwoTag)) {

                // clear the existing preferences
                clearSavedData(context);

                // clearSavedData has already committed the wipe here. A parse error further down
                // leaves those keys removed rather than restored.
                lineNumber++; // 1

                // read in class names
                editor.putString("classNames", allText[++lineNumber]); // 2

                // read in general settings
                // "randomVoiceEnabled" + "," + "resetListEnabled" + "," + "speakFirstNameOnly"
                // + "," + "ttsSpeed"
                lineNumber++; // 3

                // Fields are true/false text as written by exportToFile. Field 3 must parse as a
                // float, e.g. "1.0".
                String[] generalSettings = allText[lineNumber].split(",");
                if (generalSettings[0].equals("true")) editor.putBoolean("randomVoiceEnabled", true);
                else editor.putBoolean("randomVoiceEnabled", false);
                if (generalSettings[1].equals("true")) editor.putBoolean("resetListEnabled", true);
                else editor.putBoolean("resetListEnabled", false);
                if (generalSettings[2].equals("true")) editor.putBoolean("speakFirstNameOnly", true);
                else editor.putBoolean("speakFirstNameOnly", false);
                String ttsSpeed = generalSettings[3];
                float ttsSpeedNum = Float.parseFloat(ttsSpeed);
                editor.putFloat("ttsSpeed", ttsSpeedNum);

                // read in display settings
                lineNumber++; // 4
                String[] displaySettings = allText[lineNumber].split(",");
                // Field 0 must be an integer, or parseInt throws and nothing after it is imported.
                int numClassesVisible = Integer.parseInt(displaySettings[0]);
                editor.putInt("numberClassesVisible", numClassesVisible);
                if (displaySettings[1].equals("true")) editor.putBoolean("firstNameFirst", true);
                else editor.putBoolean("firstNameFirst", false);
                if (displaySettings[2].equals("true")) editor.putBoolean("trackResponses", true);
                else editor.putBoolean("trackResponses", false);
                if (displaySettings[3].equals("true")) editor.putBoolean("includeAbsentStudents", true);
                else editor.putBoolean("includeAbsentStudents", false);
                if (displaySettings[4].equals("true")) editor.putBoolean("markAbsentInRed", true);
                else editor.putBoolean("markAbsentInRed", false);

                // group settings

                if(displaySettings.length > 5) {
                    // Fields 5 to 12 are optional. split drops trailing empty strings, so an
                    // export with textXTRA empty ends in ",," and yields 12 fields. In that case
                    // textXTRA is not written.
                    editor.putString("colorIEP", displaySettings[5]);
                }
                if(displaySettings.length > 6) {
                    editor.putString("colorELL", displaySettings[6]);
                }
                if(displaySettings.length > 7) {
                    editor.putString("colorGATE", displaySettings[7]);
                }
                if(displaySettings.length > 8) {
                    editor.putString("colorXTRA", displaySettings[8]);
                }

                if(displaySettings.length > 9) {
                    editor.putString("textIEP", displaySettings[9]);
                }
                if(displaySettings.length > 10) {
                    editor.putString("textELL", displaySettings[10]);
                }
                if(displaySettings.length > 11) {
                    editor.putString("textGATE", displaySettings[11]);
                }
                if(displaySettings.length > 12) {
                    editor.putString("textXTRA", displaySettings[12]);
                }

                // read in the total number of students
                lineNumber++; // 5
                // Number of info lines that follow. It must match the lines present, or the class
                // blocks are read from the wrong positions.
                int numberOfStudents = Integer.parseInt(allText[lineNumber]);

                // read the students info's and build a string of all students
                String allStudentsList = " ,";
                // Rebuilds allStudentsList in the " ," plus three fields each plus " " form that
                // clearSavedData and exportToFile parse. For example, two students give "
                // ,Ann,Lee,1,Bo,Ng,2, ".
                for(int i = 0; i < numberOfStudents; i ++) {
                    lineNumber++; // 6 onwards
                    String[] studentInfoSplit = allText[lineNumber].split(",");
                    // Field 0 of an info line is skipped. Fields 1 to 3 form the key and match the
                    // entries added to allStudentsList.
                    String studentDataString = studentInfoSplit[1] + studentInfoSplit[2] + studentInfoSplit[3];
                    editor.putString("sInfo" + studentDataString, allText[lineNumber]);

                    // add student to allStudentsList
                    allStudentsList += studentInfoSplit[1] + ",";
                    allStudentsList += studentInfoSplit[2] + ",";
                    allStudentsList += studentInfoSplit[3] + ",";
                }
                allStudentsList += " ";
                editor.putString("allStudentsList", allStudentsList); // save student list

                // skip the blank line and the first class header
                lineNumber += 3; // first class student names line
                // Before this loop, +3 steps from the last info line past the blank line and the
                // "Class 1" header. Each class block is header, names, group students, group
                // numbers, one data line per student, then a blank line: 5 + n lines, so a class
                // of 2 takes 7. The loop always ends on the next block's names line, and headers
                // are never read.
                for(int i = 0; i < maxClasses; i ++) {

                    // A names line equal to the " , " export default is an empty class: no key is
                    // written and no data lines are read.
                    int numberOfStudentsInThisClass = 0;
                    // save individual class student names
                    if(!allText[lineNumber].equals(" , ")) {
                        editor.putString("classStudentNames" + i, allText[lineNumber]);

                        // count number of students in this class
                        String[] names = allText[lineNumber].split(",");
                        // Same count as clearSavedData, e.g. " ,Ann,Lee,1, " gives 1.
                        numberOfStudentsInThisClass = (names.length-2) / 3;
                    }
                    lineNumber++; // group students line

                    // save class group students
                    if(!allText[lineNumber].equals("")) {
                        // Empty group lines leave the key unwritten; clearSavedData removed any old one.
                        editor.putString("groupStudents" + i, allText[lineNumber]);
                    }

                    lineNumber++; // group numbers line
                    // save class group numbers
                    if(!allText[lineNumber].equals("")) {
                        editor.putString("groupNumbers" + i, allText[lineNumber]);
                    }

                    lineNumber++; // first student data line


                    // loop through all the students
                    String[] studentNames = allText[lineNumber - 3].split(","); // class student names line
                    // lineNumber - 3 is the names line after the three steps above. For an empty
                    // class this loop does not run.
                    for (int j = 0; j < numberOfStudentsInThisClass; j++) {
                        editor.putString("sData" + i + studentNames[(j * 3) + 1] + studentNames[(j * 3) + 2] + studentNames[(j * 3) + 3], allText[lineNumber + j]);
                    }

                    lineNumber += numberOfStudentsInThisClass; // blank line after the students
                    lineNumber++; // next class header
                    lineNumber++; // next class student names line

                }

                editor.commit();
            }


            // Version One
            else if (versionSplit[0].equals(versionOneTag)) {

                // clear the existing preferences
                clearSavedData(context);

                lineNumber++; // 1

                // read in class names
                editor.putString("classNames", allText[++lineNumber]); // 2

                // read in general settings
                // "randomVoiceEnabled" + "," + "resetListEnabled" + "," + "speakFirstNameOnly"
                // + "," + "ttsSpeed"
                lineNumber++; // 3

                String[] generalSettings = allText[lineNumber].split(",");
                if (generalSettings[0].equals("true")) editor.putBoolean("randomVoiceEnabled", true);
                else editor.putBoolean("randomVoiceEnabled", false);
                if (generalSettings[1].equals("true")) editor.putBoolean("resetListEnabled", true);
                else editor.putBoolean("resetListEnabled", false);
                if (generalSettings[2].equals("true")) editor.putBoolean("speakFirstNameOnly", true);
                else editor.putBoolean("speakFirstNameOnly", false);
                String ttsSpeed = generalSettings[3];
                float ttsSpeedNum = Float.parseFloat(ttsSpeed);
                editor.putFloat("ttsSpeed", ttsSpeedNum);

                // read in display settings
                lineNumber++; // 4
                String[] displaySettings = allText[lineNumber].split(",");
                int numClassesVisible = Integer.parseInt(displaySettings[0]);
                editor.putInt("numberClassesVisible", numClassesVisible);
                if (displaySettings[1].equals("true")) editor.putBoolean("firstNameFirst", true);
                else editor.putBoolean("firstNameFirst", false);
                if (displaySettings[2].equals("true")) editor.putBoolean("trackResponses", true);
                else editor.putBoolean("trackResponses", false);

                // read in the total number of students
                lineNumber++; // 5
                int numberOfStudents = Integer.parseInt(allText[lineNumber]);

                // read the students info's and build a string of all students
                String allStudentsList = " ,";
                for(int i = 0; i < numberOfStudents; i ++) {
                    lineNumber++; // 6 onwards
                    String[] studentInfoSplit = allText[lineNumber].split(",");
                    String studentDataString = studentInfoSplit[1] + studentInfoSplit[2] + studentInfoSplit[3];
                    editor.putString("sInfo" + studentDataString, allText[lineNumber]);

                    // add student to allStudentsList
                    allStudentsList += studentInfoSplit[1] + ",";
                    allStudentsList += studentInfoSplit[2] + ",";
                    allStudentsList += studentInfoSplit[3] + ",";
                }
                allStudentsList += " ";
                editor.putString("allStudentsList", allStudentsList); // save student list

                // skip the blank line and the first class header
                lineNumber += 3; // first class student names line
                // Version 1 files hold 10 class blocks, and their display line has no absent or
                // group fields.
                for(int i = 0; i < 10; i ++) {

                    int numberOfStudentsInThisClass = 0;
                    // save individual class student names
                    if(!allText[lineNumber].equals(" , ")) {
                        editor.putString("classStudentNames" + i, allText[lineNumber]);

                        // count number of students in this class
                        String[] names = allText[lineNumber].split(",");
                        numberOfStudentsInThisClass = (names.length-2) / 3;
                    }
                    lineNumber++; // group students line

                    // save class group students
                    if(!allText[lineNumber].equals("")) {
                        editor.putString("groupStudents" + i, allText[lineNumber]);
                    }

                    lineNumber++; // group numbers line
                    // save class group numbers
                    if(!allText[lineNumber].equals("")) {
                        editor.putString("groupNumbers" + i, allText[lineNumber]);
                    }

                    lineNumber++; // first student data line


                    // loop through all the students
                    String[] studentNames = allText[lineNumber - 3].split(","); // class student names line
                    for (int j = 0; j < numberOfStudentsInThisClass; j++) {
                        editor.putString("sData" + i + studentNames[(j * 3) + 1] + studentNames[(j * 3) + 2] + studentNames[(j * 3) + 3], allText[lineNumber + j]);
                    }

                    lineNumber += numberOfStudentsInThisClass; // blank line after the students
                    lineNumber++; // next class header
                    lineNumber++; // next class student names line

                }

                editor.commit();
            }


            else {
                // Unknown tag: clearSavedData is not called, so stored data stays as it was.
                showToast(context, "Not a valid backup file.");
            }

        }
        else {
            showToast(context, "File does not exist.");
        }
    }


    /**
     * Writes every class slot and student in the layout listed below. Missing keys are written
     * with defaults so that every expected line is present and import's fixed offsets stay
     * aligned.
     */
    public void exportToFile(Context context, String fileName) {

        // open preferences
        if (preferences == null) {
            preferences = context.getSharedPreferences("UserDB", mode);
        }

        try {
            // Backup file line by line export formatting / notes:
            // 0. backup file header
            // 1. backup format version
            // 2. class names
            // 3. "randomVoiceEnabled" + "," + "resetListEnabled" + "," + "speakFirstNameOnly" + "," + "ttsSpeed"
            // 4. "numberClassesVisible" + "," + "firstNameFirst" + "," + "trackResponses" + "," + "includeAbsentStudents"
            //    + "," + "markAbsentInRed" + "," + group colors and texts
            // 5. number of students
            // 6. all the students info, one per line
            // --. blank line between student infos and first class
            // * repeat for each class
            // --. class header ("Class n")
            // --. class student names string
            // --. group students string
            // --. group numbers string
            // --. student data string for each student
            // --. blank line
            // end of backup



            File file = new File(fileName);
            // FileWriter without append replaces any existing file.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));

            // line 0
            writer.write("Random Student (v3)");
            writer.newLine();

            // line 1
            writer.write(versionTwoTag);
            writer.newLine();

            // line 2
            String classNames = preferences.getString("classNames", ""); // get the class names
            // With no saved names, a default list of 20 is built in the usual form: " ", then each
            // entry followed by ",", then " ".
            if(classNames.equals("")) {
                classNames = " ,"; // default class names for a new user/intial setup
                for(int i = 0; i < maxClasses; i++) {
                    classNames = classNames + context.getString(R.string.class_default_name1) + " " + (i+1) + ",";
                }
                classNames += " ";
            }
            writer.write(classNames);
            writer.newLine();

            // line 3
            boolean randomVoiceEnabled = preferences.getBoolean("randomVoiceEnabled", true);
            boolean resetListEnabled = preferences.getBoolean("resetListEnabled", false);
            boolean speakFirstNameOnly = preferences.getBoolean("speakFirstNameOnly", false);
            float ttsSpeed = preferences.getFloat("ttsSpeed", 1.0f);

            writer.write(randomVoiceEnabled + ","); // boolean
            writer.write(resetListEnabled + ","); // boolean
            writer.write(speakFirstNameOnly + ","); // boolean
            // The float is written by concatenation, e.g. 1.0f becomes "1.0", which import reads
            // back with parseFloat.
            writer.write(ttsSpeed + ""); // float
            writer.newLine();

            // line four
            int visibleClasses = preferences.getInt("numberClassesVisible", 10);
            boolean firstNameFirst = preferences.getBoolean("firstNameFirst", false);
            boolean trackResponses = preferences.getBoolean("trackResponses", true);
            boolean includeAbsentStudents = preferences.getBoolean("includeAbsentStudents", true);
            boolean markAbsentInRed = preferences.getBoolean("markAbsentInRed", true);

            writer.write(visibleClasses + ",");
            writer.write(firstNameFirst + ",");
            writer.write(trackResponses + ",");
            writer.write(includeAbsentStudents + ",");
            writer.write(markAbsentInRed + ",");

            // group colors and texts
            writer.write(preferences.getString("colorIEP", "9437FF") + ",");
            // Defaults mean the colour and text fields are always written.
            writer.write(preferences.getString("colorELL", "FF40FF") + ",");
            writer.write(preferences.getString("colorGATE", "0433FF") + ",");
            writer.write(preferences.getString("colorXTRA", "941751") + ",");
            writer.write(preferences.getString("textIEP", context.getString(R.string.group_text_iep)) + ",");
            writer.write(preferences.getString("textELL", context.getString(R.string.group_text_ell)) + ",");
            writer.write(preferences.getString("textGATE", context.getString(R.string.group_text_gate)) + ",");
            writer.write(preferences.getString("textXTRA", "") + ",");
            writer.newLine();


            // line five
            String allStudents = preferences.getString("allStudentsList", " , "); // list of all students
            // automatically contains student names with " , " style separation

            // count the number of students (three fields per student, plus the two border entries)
            String[] allStudentsSplit = allStudents.split(",");
            int numTotalStudents = (allStudentsSplit.length - 2) / 3;
            writer.write("" + numTotalStudents); // write the number of students to the file
            writer.newLine();

            for(int i = 0; i < numTotalStudents; i++) {
                String studentInfo;
                // A missing info entry is still written as a default line. Import reads exactly
                // numTotalStudents lines here.
                studentInfo = preferences.getString("sInfo" + allStudentsSplit[(i*3) + 1] + allStudentsSplit[(i*3) + 2] + allStudentsSplit[(i*3) + 3], " ,,,,,,M,0, ");
                writer.write(studentInfo);
                writer.newLine();
            }
            // Import steps over this blank line as part of its +3.
            writer.newLine(); // blank line between the student infos and the classes

            // for each class
            for (int i = 0; i < maxClasses; i++) {

                // get students
                String classStudentNames = preferences.getString("classStudentNames" + i, " , ");
                // Every slot is written even when empty, because import expects all class blocks
                // in order.
                String[] names = classStudentNames.split(",");

                // count number of students in this class
                int numberOfStudentsInThisClass = (names.length-2) / 3;

                // class header
                writer.write("Class " + (i + 1));
                // The header is 1-based while keys use index i. Import skips it without reading.
                writer.newLine();

                // save student names
                writer.write(classStudentNames);
                writer.newLine();

                // get and save group students and numbers
                String groupStudents = preferences.getString("groupStudents" + i, "");
                String groupNumbers = preferences.getString("groupNumbers" + i, "");

                // save the group students and group numbers
                writer.write(groupStudents);
                writer.newLine();
                writer.write(groupNumbers);
                writer.newLine();

                // loop through all the students
                for (int j = 0; j < numberOfStudentsInThisClass; j++) {
                    String studentData;
                    // The default for a missing entry keeps one data line per student in the names
                    // list.
                    studentData = preferences.getString("sData" + i + names[(j * 3) + 1] + names[(j * 3) + 2] + names[(j * 3) + 3], " ,P,not called,0,0,0, ");
                    // "sData" + class number + student names is the key of each student's data in the class
                    writer.write(studentData);
                    writer.newLine();
                }
                writer.newLine(); // skip a line between classes
            }

            writer.flush();
            writer.close();

        } catch (IOException e) {
            e.printStackTrace();
            showToast(context, "Backup failed: " + e.getMessage());
        }

    }

    public void showToast(Context context, String s) {
        // The application context keeps the toast from holding on to the caller's activity.
        Toast.makeText(context.getApplicationContext(),s,Toast.LENGTH_LONG).show();
    }
}
