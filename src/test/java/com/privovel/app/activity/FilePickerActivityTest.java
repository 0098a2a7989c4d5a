/*
 * Opens FilePickerActivity at the storage root with only .txt accepted, then checks what it lists
 * and that back first leaves a folder before it closes the picker.
 */
package com.privovel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.privovel.app.MainScreen;
import com.privovel.app.Screens;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The file picker the upload screen opens: which files it lists, and going into and back out of a folder. */
public class FilePickerActivityTest extends AppTestCase {

    @Test
    public void onlyAcceptedFilesAreListedAndBackLeavesAFolderFirst() throws Exception {
        MainScreen.storage();
        File root = Environment.getExternalStorageDirectory();
        File docs = new File(root, "docs");
        docs.mkdirs();
        new File(root, "photo.jpg").createNewFile();
        new File(root, "notes.txt").createNewFile();
        // The upper-case .TXT extension is still expected in the listing, so matching against the
        // accepted .txt must ignore case.
        new File(docs, "plan.TXT").createNewFile();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FilePickerActivity.class);
        open.putExtra("file_path", root.getAbsolutePath());
        ArrayList<String> types = new ArrayList<>();
        types.add(".txt");
        // accepted_file_extensions narrows the listing: the docs folder still shows, but photo.jpg
        // is left out.
        open.putExtra("accepted_file_extensions", types);

        Activity picker = ProgramStart.launch(open);
        List<String> shown = ProgramStart.visibleTexts(picker);
        assertTrue(shown.toString(), shown.contains("docs") && shown.contains("notes.txt"));
        assertFalse(shown.contains("photo.jpg"));

        Screens.tap(picker, "docs");
        assertTrue(Screens.waitFor(() -> ProgramStart.visibleTexts(picker).contains("plan.TXT")));
        // The first back press returns from docs to the root rather than closing the picker.
        picker.onBackPressed();
        assertTrue(Screens.waitFor(() -> ProgramStart.visibleTexts(picker).contains("notes.txt")));
        assertFalse(picker.isFinishing());
        // At the root, back closes the picker with RESULT_CANCELED, since no file was chosen.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
