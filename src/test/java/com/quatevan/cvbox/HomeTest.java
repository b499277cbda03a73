/*
 * Covers App start-up and the home screen: restoring a saved user from shared preferences, loading
 * enabled categories into the grid and caching them, the warning shown when loading fails, and the
 * signed-in versus signed-out cards with the storage permission prompt. Each test builds
 * MainActivity fresh and idles the main looper so Firestore listeners run before anything is
 * asserted. The signed-in test also checks which screen each home control starts.
 */
package com.quatevan.cvbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.quatevan.cvbox.activities.FindCVActivity;
import com.quatevan.cvbox.activities.LoginActivity;
import com.quatevan.cvbox.activities.ProfileActivity;
import com.quatevan.cvbox.utils.Enums;
import com.quatevan.cvbox.utils.SharedHelper;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class HomeTest extends AppTestCase {

    @Test
    public void launchRestoresTheSavedUserAndShowsHome() {
        App app = (App) RuntimeEnvironment.getApplication();
        // The saved user is JSON under the CURRENT_USER key; onCreate is called again so App reads
        // the key after it has been written.
        SharedHelper.putKey(app, Enums.CURRENT_USER.name(), "{\"name\":\"Mona Adel\",\"age\":29}");
        app.onCreate();
        assertEquals("Mona Adel", App.getCurrentUser().getName());
        // The JSON number 29 must come back through the int age getter.
        assertEquals(29, App.getCurrentUser().getAge());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.mainView).getVisibility());
    }

    @Test
    public void homeListsEnabledCategoriesByPriorityAndCachesThem() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView grid = home.findViewById(R.id.categories_recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Only two categories are shown, in priority order; Arts is in the data but is left out of
        // the grid and the cache.
        assertEquals(Arrays.asList("Information Technology"), texts(row(grid, 0)));
        assertEquals(Arrays.asList("Health Care"), texts(row(grid, 1)));
        String cached = SharedHelper.getKey(home, Enums.CATEFORIES.name());
        // The cache is one string under the CATEFORIES key, so comparing indexOf results checks
        // that it keeps the same order.
        assertTrue(cached.indexOf("Information Technology") < cached.indexOf("Health Care"));
        assertFalse(cached.contains("Arts"));
        assertEquals(View.GONE, home.findViewById(R.id.wornning_text).getVisibility());
        // Signed out, without storage permission: login card and the permission dialog.
        assertEquals(View.VISIBLE, home.findViewById(R.id.loginView).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.profile_card).getVisibility());
        // Storage permission has not been granted, so the latest alert is the prompt; its positive
        // button must lead to the system request.
        AlertDialog permission = ShadowAlertDialog.getLatestAlertDialog();
        permission.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // getLastRequestedPermission holds the most recent requestPermissions call made by the
        // activity.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void failedLoadShowsTheWarningInsteadOfTheContent() {
        FirebaseFirestore.getInstance().failWith("Network unavailable");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.wornning_text).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.mainView).getVisibility());
        // A failed load writes nothing to the cache, so the key reads back as null.
        assertNull(SharedHelper.getKey(home, Enums.CATEFORIES.name()));
    }

    @Test
    public void signedInHomeShowsTheProfileCardAndOpensTheScreens() {
        // Granting storage first means home shows no permission prompt, which is why no alert is
        // expected further down.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signInAsMona("secret1");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, home.findViewById(R.id.loginView).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.profile_card).getVisibility());
        // Null means no AlertDialog was shown during this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        assertOpens(home, R.id.profile_image, ProfileActivity.class);
        // loginView is GONE here, but performClick still runs its listener, so its target screen
        // can be checked.
        assertOpens(home, R.id.loginView, LoginActivity.class);
        assertOpens(home, R.id.search_bar, FindCVActivity.class);
        assertOpens(home, R.id.et_search, FindCVActivity.class);
        assertOpens(home, R.id.filter, FindCVActivity.class);
        assertOpens(home, R.id.filterView, FindCVActivity.class);
    }

    /**
     * Each call takes the next started intent, so calls have to follow the order of the clicks.
     */
    private static void assertOpens(MainActivity home, int viewId, Class<?> screen) {
        home.findViewById(viewId).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }
}
