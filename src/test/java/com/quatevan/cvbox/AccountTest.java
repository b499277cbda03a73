/*
 * Robolectric tests of sign-in, registration and the profile screen, each driving the real
 * LoginActivity through its pages. page builds a fresh LoginActivity, opens a page by clicking a
 * button and finds that page's fragment. logIn and signUp fill the page and submit it, then call
 * idle before anything is checked. The assertions read App, the preferences, Firestore, field
 * errors, the latest alert and the next started activity.
 */
package com.quatevan.cvbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quatevan.cvbox.activities.LoginActivity;
import com.quatevan.cvbox.activities.PersonalInformationActivity;
import com.quatevan.cvbox.activities.ProfileActivity;
import com.quatevan.cvbox.activities.ResumeActivity;
import com.quatevan.cvbox.fragments.LoginFragment;
import com.quatevan.cvbox.fragments.RegisterFragment;
import com.quatevan.cvbox.utils.Enums;
import com.quatevan.cvbox.utils.SharedHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountTest extends AppTestCase {

    /**
     * Set by each call to page, so later helpers and assertions read the most recent screen.
     */
    private LoginActivity screen;

    /** Opens Login on one of its pages and returns that page's view. */
    private View page(Class<? extends Fragment> type, int buttonId) {
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The clicked button id decides which page fragment appears.
        screen.findViewById(buttonId).performClick();
        idle();
        // Searches every fragment the activity holds and fails the test when none is of the
        // requested type.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    private static void type(View page, int fieldId, String text) {
        ((EditText) page.findViewById(fieldId)).setText(text);
    }

    private View logIn(String email, String password) {
        View page = page(LoginFragment.class, R.id.login);
        type(page, R.id.email, email);
        type(page, R.id.password, password);
        page.findViewById(R.id.login_button).performClick();
        idle();
        return page;
    }

    private View signUp(String name, String email) {
        View page = page(RegisterFragment.class, R.id.sign_up);
        type(page, R.id.name, name);
        type(page, R.id.email, email);
        // Password and phone are fixed, so only the name and email vary between calls.
        type(page, R.id.password, "secret1");
        type(page, R.id.phone, "0123456789");
        page.findViewById(R.id.register).performClick();
        idle();
        return page;
    }

    private static String dialogMessage() {
        // Reads the most recently created AlertDialog, the kind that Dialogs builds for failures.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void assertOpened(Activity from, Class<?> screen) {
        // Each call takes the next queued started intent, so two calls in a row check two starts
        // in order.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void signInCachesTheUserAndOpensProfile() {
        String email = signInAsMona("secret1");
        // Signing out first means the checks below depend on the form's own sign-in.
        FirebaseAuth.getInstance().signOut();
        logIn(email, "secret1");
        assertEquals("Mona Adel", App.getCurrentUser().getName());
        // The preferences hold the user as JSON, so the email appears inside the stored string.
        assertTrue(SharedHelper.getKey(screen, Enums.CURRENT_USER.name()).contains(email));
        assertOpened(screen, ProfileActivity.class);
    }

    @Test
    public void signInShowsWhyItFails() {
        String email = signInAsMona("secret1");
        FirebaseAuth.getInstance().signOut();
        // "mona@" fails the email pattern, so only the field error appears and nothing reaches
        // Firebase.
        View page = logIn("mona@", "secret1");
        assertEquals(screen.getString(R.string.not_valid_email), ((TextView) page.findViewById(R.id.email)).getError());

        page = logIn(email, "wrong-password");
        // A wrong password fails in Firebase Auth, so the fragment shows its message, restores the
        // button and caches nothing.
        assertEquals("Wrong password", dialogMessage());
        assertEquals(View.VISIBLE, page.findViewById(R.id.login_button).getVisibility());
        assertNull(App.getCurrentUser());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void registerWritesTheUserAndOpensTheirProfile() {
        signUp("Nour Ali", "nour@example.com");
        String uid = FirebaseAuth.getInstance().getUid();
        // Reads the stored document straight from Firestore to check what registration wrote.
        DocumentSnapshot user = FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult();
        assertEquals("Nour Ali", user.getData().get("name"));
        assertEquals("0123456789", user.getData().get("phone"));
        assertTrue(((String) user.getData().get("token")).length() > 0);

        Intent started = shadowOf(screen).getNextStartedActivity();
        // Builds the profile from the exact intent that the login screen started.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, started).setup().get();
        idle();
        assertEquals("Nour Ali", ((TextView) profile.findViewById(R.id.name)).getText());
        assertEquals("nour@example.com", App.getCurrentUser().getEmail());
    }

    @Test
    public void registerShowsWhyItFails() {
        // An empty name stops registration at the name field.
        View page = signUp("", "salma@example.com");
        assertEquals(screen.getString(R.string.enter_name), ((TextView) page.findViewById(R.id.name)).getError());

        String taken = signInAsMona("secret1");
        FirebaseAuth.getInstance().signOut();
        signUp("Mona", taken);
        assertEquals(screen.getString(R.string.error_user_exists), dialogMessage());

        // With Firestore set to fail, the message must appear somewhere on screen, no user may
        // stay signed in, the button must be visible again, and no screen may open.
        FirebaseFirestore.getInstance().failWith("Network unavailable");
        page = signUp("Salma", "salma@example.com");
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Network unavailable"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, page.findViewById(R.id.register).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void profileShowsTheSignedInUserAndLeadsOn() {
        String email = signInAsMona("secret1");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        assertEquals("Mona Adel", ((TextView) profile.findViewById(R.id.name)).getText());
        assertEquals(email, ((TextView) profile.findViewById(R.id.email)).getText());
        assertEquals(email, App.getCurrentUser().getEmail());

        // Each click is checked right away, so the next started intent belongs to that button.
        profile.findViewById(R.id.personal_information).performClick();
        assertOpened(profile, PersonalInformationActivity.class);
        profile.findViewById(R.id.resume).performClick();
        assertOpened(profile, ResumeActivity.class);
    }
}
