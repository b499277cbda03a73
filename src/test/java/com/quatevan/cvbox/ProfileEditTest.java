/*
 * Tests the signed-in user's editing screens: the personal information form (prefilled values,
 * saving, field checks, loading failures, a note that can be hidden) and the resume screen
 * (uploading a picked PDF to Firebase Storage, storing its link in the user's document, keeping a
 * local copy, downloading a stored one, and the storage permission flow). Every test signs in a
 * fresh Mona account through signInAsMona, so myDocument reads the users document keyed by that
 * account's uid. Each resume test opens ProfileActivity before ResumeActivity, and idle after
 * every open lets pending queries and uploads finish before assertions.
 */
package com.quatevan.cvbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quatevan.cvbox.activities.PersonalInformationActivity;
import com.quatevan.cvbox.activities.ProfileActivity;
import com.quatevan.cvbox.activities.ResumeActivity;
import com.quatevan.cvbox.utils.Enums;
import com.quatevan.cvbox.utils.SharedHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

public class ProfileEditTest extends AppTestCase {

    /**
     * These bytes are written into each picked file and compared byte for byte with the copies the
     * screen keeps on the device.
     */
    private static final byte[] PDF = "%PDF-1.4 Mona's CV".getBytes();

    private static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    private static Map<String, Object> myDocument() {
        // Reads the users document of the account signInAsMona just created, keyed by its uid.
        return FirebaseFirestore.getInstance().collection("users")
                .document(FirebaseAuth.getInstance().getUid()).get().getResult().getData();
    }

    private static File localCv() {
        // The local copy lives in CVStore/MyCV under external storage and is named after the user.
        return new File(Environment.getExternalStorageDirectory() + "/CVStore/MyCV", "Mona Adel.pdf");
    }

    private static File pdfFile() throws Exception {
        // createTempFile gives each call its own new file.
        File file = File.createTempFile("picked", ".pdf");
        Files.write(file.toPath(), PDF);
        return file;
    }

    private static void grantStorage() {
        // Both permissions are granted to the application, so every activity built afterwards sees
        // them as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void theFilledInFormIsSaved() {
        signInAsMona("secret1");
        PersonalInformationActivity form = open(PersonalInformationActivity.class);
        // The form is prefilled from Mona's document, and its spinners select her values once
        // their lists have loaded.
        assertEquals("Mona Adel", ((EditText) form.findViewById(R.id.name)).getText().toString());
        assertEquals("Software Development",
                ((Spinner) form.findViewById(R.id.department_spinner)).getSelectedItem());
        assertEquals("Cairo", ((Spinner) form.findViewById(R.id.state_spinner)).getSelectedItem());

        ((EditText) form.findViewById(R.id.job_title)).setText("Team Lead");
        ((Spinner) form.findViewById(R.id.state_spinner)).setSelection(2);
        // idle lets the selection listener finish before the save reads the spinner.
        idle();
        form.findViewById(R.id.updateInfo).performClick();
        idle();
        Map<String, Object> saved = myDocument();
        assertEquals("Team Lead", saved.get("job_title"));
        assertEquals("Giza", saved.get("state"));
        assertEquals(Arrays.asList("Software Development"), saved.get("departments"));
        // The age is read back as the Double 29.0, so the form stores it as a floating-point
        // number.
        assertEquals(29.0, saved.get("age"));
        // A complete save marks the profile as ready for search.
        assertEquals(true, saved.get("profile_ready"));
        assertEquals("Updated and ready in search", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingFieldBlocksTheSave() {
        signInAsMona("secret1");
        PersonalInformationActivity form = open(PersonalInformationActivity.class);
        ((EditText) form.findViewById(R.id.name)).setText("Mona A.");
        ((EditText) form.findViewById(R.id.city)).setText("");
        form.findViewById(R.id.updateInfo).performClick();
        idle();
        assertEquals("Fill City name", ((EditText) form.findViewById(R.id.city)).getError());
        // Although the name field was changed, the stored name is untouched, so the missing city
        // stopped the whole save.
        assertEquals("Mona Adel", myDocument().get("name"));

        // An age that is not a whole number is refused with a message, and the button comes back.
        ((EditText) form.findViewById(R.id.city)).setText("Cairo");
        ((EditText) form.findViewById(R.id.age)).setText("29.5");
        form.findViewById(R.id.updateInfo).performClick();
        idle();
        // The alert shows the NumberFormatException text from parsing 29.5 as a whole number.
        assertEquals("For input string: \"29.5\"", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.VISIBLE, form.findViewById(R.id.updateInfo).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.progressBar).getVisibility());
        assertEquals("Mona Adel", myDocument().get("name"));
    }

    @Test
    public void aFailedLoadOfTheCountriesShowsTheErrorAndClosesTheProgress() {
        signInAsMona("secret1");
        // Only create is run, so the loading queries can be stepped one main-looper task at a
        // time.
        PersonalInformationActivity form = Robolectric.buildActivity(PersonalInformationActivity.class).create().get();
        Spinner categories = form.findViewById(R.id.category_spinner);
        // Steps the looper until the category spinner gets its adapter, stopping after 100 tasks
        // at most.
        for (int i = 0; i < 100 && categories.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Departments, categories and states are in; the countries query is next.
        FirebaseFirestore.getInstance().failWith("Network unavailable");
        // idle now runs the countries query with the failure in place.
        idle();
        assertOnlyTheErrorShows("Network unavailable");
    }

    @Test
    public void leavingWhileLoadingClosesTheProgress() {
        signInAsMona("secret1");
        // create opens the progress dialog and starts loading; destroy comes before any result has
        // been delivered.
        Robolectric.buildActivity(PersonalInformationActivity.class).create().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aHiddenNoteStaysHidden() {
        signInAsMona("secret1");
        PersonalInformationActivity form = open(PersonalInformationActivity.class);
        assertEquals(View.VISIBLE, form.findViewById(R.id.note).getVisibility());
        form.findViewById(R.id.hideNote).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.note).getVisibility());
        // A freshly built form also starts with the note hidden, so hiding it outlives the
        // activity.
        assertEquals(View.GONE, open(PersonalInformationActivity.class).findViewById(R.id.note).getVisibility());
    }

    @Test
    public void anUploadedCvIsStoredAndShown() throws Exception {
        grantStorage();
        signInAsMona("secret1");
        open(ProfileActivity.class);
        ResumeActivity resume = open(ResumeActivity.class);
        // With no CV stored yet, the empty view shows.
        assertEquals(View.VISIBLE, resume.findViewById(R.id.empty_view).getVisibility());

        File picked = pdfFile();
        resume.findViewById(R.id.uploadCv).performClick();
        // Upload starts a chooser; receiveResult returns the picked file's Uri to the screen as
        // that chooser's result.
        Intent chooser = shadowOf(resume).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(resume).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();

        String uid = FirebaseAuth.getInstance().getUid();
        assertEquals(true, myDocument().get("cv_ready"));
        // The stored link ends with the storage path cvs/uid/Mona%20Adel.pdf, with the space in
        // the name percent-encoded.
        assertTrue(((String) myDocument().get("cv_url")).endsWith("cvs/" + uid + "/Mona%20Adel.pdf"));
        assertArrayEquals(PDF, Files.readAllBytes(localCv().toPath()));
        // The MY_CV flag in shared preferences records that a CV is kept on the device.
        assertTrue(SharedHelper.getBoolean(resume, Enums.MY_CV.name()));
        assertEquals(View.VISIBLE, resume.findViewById(R.id.pdfView).getVisibility());
        assertEquals(resume.getString(R.string.update_cv), ((TextView) resume.findViewById(R.id.uploadCv)).getText());

        // Next time the local copy is shown.
        TextView again = open(ResumeActivity.class).findViewById(R.id.uploadCv);
        assertEquals(resume.getString(R.string.update_cv), again.getText());
    }

    @Test
    public void aLinkThatCannotBeFetchedAfterTheUploadWritesNothing() throws Exception {
        grantStorage();
        signInAsMona("secret1");
        open(ProfileActivity.class);
        ResumeActivity resume = open(ResumeActivity.class);
        resume.findViewById(R.id.uploadCv).performClick();
        Intent chooser = shadowOf(resume).getNextStartedActivity();
        shadowOf(resume).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdfFile())));
        // The upload has landed; the file is gone before its link is asked for.
        Uri stored = FirebaseStorage.getInstance().getReference().child("cvs")
                .child(FirebaseAuth.getInstance().getUid()).child("Mona Adel.pdf").getDownloadUrl().getResult();
        // Deleting the file at the link's path must succeed, or the test fails here.
        assertTrue(new File(stored.getPath()).delete());
        // idle runs the screen's own link request, which now finds no file.
        idle();
        // cv_url is never written when the link cannot be fetched.
        assertNull(myDocument().get("cv_url"));
        // The progress bar is closed even on this failure.
        assertEquals(View.GONE, resume.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aStoredCvIsDownloaded() throws Exception {
        grantStorage();
        signInAsMona("secret1");
        File stored = pdfFile();
        String uid = FirebaseAuth.getInstance().getUid();
        // Puts a file at the storage path the screen downloads Mona's CV from.
        FirebaseStorage.getInstance().getReference().child("cvs").child(uid).child("Mona Adel.pdf")
                .putFile(Uri.fromFile(stored));
        Map<String, Object> fields = myDocument();
        // cv_url only has to be present here; the bytes checked later come from the file stored
        // above.
        fields.put("cv_url", "stored");
        FirebaseFirestore.getInstance().collection("users").document(uid).set(fields);
        open(ProfileActivity.class);

        ResumeActivity resume = open(ResumeActivity.class);
        // Opening the resume screen downloads the stored file into the local copy.
        assertArrayEquals(PDF, Files.readAllBytes(localCv().toPath()));
        assertEquals(View.GONE, resume.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void withoutStoragePermissionItAsksAndShowsNothing() throws Exception {
        signInAsMona("secret1");
        open(ProfileActivity.class);
        ResumeActivity resume = open(ResumeActivity.class);
        // Storage is not granted in this test, so opening the screen requests it.
        ShadowActivity.PermissionsRequest asked = shadowOf(resume).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(View.VISIBLE, resume.findViewById(R.id.empty_view).getVisibility());

        // A refusal is not asked again at once.
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        resume.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        // assertSame shows that no new request was recorded after the refusal.
        assertSame(asked, shadowOf(resume).getLastRequestedPermission());
        assertEquals(View.VISIBLE, resume.findViewById(R.id.empty_view).getVisibility());

        // A later grant shows the CV kept on the phone.
        grantStorage();
        // A CV is written on the device first, so the grant has something to show.
        localCv().getParentFile().mkdirs();
        Files.write(localCv().toPath(), PDF);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // The result is delivered straight to the activity, as the system would after the user
        // grants access.
        resume.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        assertEquals(View.GONE, resume.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.VISIBLE, resume.findViewById(R.id.pdfView).getVisibility());
    }
}
