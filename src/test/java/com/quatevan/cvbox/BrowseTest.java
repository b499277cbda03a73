/*
 * Drives the browse path from the home screen's category grid to a category's departments, then a
 * department's CVs, then one person's profile, using the data the base class loads before each
 * test. Each step goes through tap, which clicks a row, takes the intent that the click started
 * and builds the next activity from it, so every screen gets exactly what the previous one passed
 * on. The tests check row counts, row texts in screen order, and the empty-state views against
 * that fixed data.
 */
package com.quatevan.cvbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevan.cvbox.activities.DepartmentsActivity;
import com.quatevan.cvbox.activities.EmployeesActivity;
import com.quatevan.cvbox.activities.PreviewProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class BrowseTest extends AppTestCase {

    /** Taps the row at a position of a screen's list and starts the screen that it asks for. */
    private static <T extends Activity> T tap(Activity screen, int listId, int position, Class<T> next) {
        // row measures and lays out the list at 480 by 4000 pixels, so the view holder at the
        // position exists before lyt_parent is looked up inside it.
        View target = row(screen.findViewById(listId), position).findViewById(R.id.lyt_parent);
        if (!target.hasOnClickListeners()) {
            // A ripple row hands its click listener on to the view it wraps.
            target = ((ViewGroup) target).getChildAt(0);
        }
        // performClick only records the start request; getNextStartedActivity returns it, and the
        // class-name check fails the test if the row opened some other screen.
        target.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch a started activity by itself, so the intent is replayed into
        // a new one; idle then lets that screen's query listeners fill its list.
        T started = Robolectric.buildActivity(next, intent).setup().get();
        idle();
        return started;
    }

    /**
     * Always taps row 0 of the home grid, which HomeTest expects to be Information Technology, so
     * every test below starts from that category's departments.
     */
    private static DepartmentsActivity departmentsOfIt() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return tap(home, R.id.categories_recycler_view, 0, DepartmentsActivity.class);
    }

    @Test
    public void tappingACategoryListsItsDepartmentsByPriority() {
        RecyclerView list = departmentsOfIt().findViewById(R.id.departments_recycler_view);
        // The category has two departments, and the expected row order is Software Development,
        // then Networks.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Software Development"), texts(row(list, 0)));
        assertEquals(Arrays.asList("Networks"), texts(row(list, 1)));
    }

    @Test
    public void tappingADepartmentListsItsReadyCvsBestRatedFirst() {
        EmployeesActivity cvs = tap(departmentsOfIt(), R.id.departments_recycler_view, 0,
                EmployeesActivity.class);
        // EmployeesActivity reuses the departments_recycler_view id for its list of CVs.
        RecyclerView list = cvs.findViewById(R.id.departments_recycler_view);
        // Hany's CV is not ready, so he is left out although he is rated best.
        assertEquals(2, list.getAdapter().getItemCount());
        // texts returns visible texts in screen order: the row's name, job title and rating.
        assertEquals(Arrays.asList("Mona Adel", "Android Developer", "4.0"), texts(row(list, 0)));
        assertEquals("Karim Said", ((TextView) row(list, 1).findViewById(R.id.name)).getText());
        // The bg_image empty-state view stays hidden while the list has entries.
        assertEquals(View.GONE, cvs.findViewById(R.id.bg_image).getVisibility());
    }

    @Test
    public void aDepartmentWithoutCvsSaysSo() {
        // Row 1 is Networks, which has no ready CVs in the data, so the empty state must appear.
        EmployeesActivity cvs = tap(departmentsOfIt(), R.id.departments_recycler_view, 1,
                EmployeesActivity.class);
        assertEquals(0, ((RecyclerView) cvs.findViewById(R.id.departments_recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cvs.findViewById(R.id.bg_image).getVisibility());
        // The progress bar must be hidden even when the load returns nothing.
        assertEquals(View.GONE, cvs.findViewById(R.id.progressBar).getVisibility());
        assertTrue(texts(cvs.getWindow().getDecorView()).contains("No CVs Yet"));
    }

    @Test
    public void tappingAPersonShowsTheirProfile() {
        EmployeesActivity cvs = tap(departmentsOfIt(), R.id.departments_recycler_view, 0,
                EmployeesActivity.class);
        // Row 1 of Software Development is Karim Said, as the ordering test shows, so the profile
        // fields below come from his document.
        PreviewProfileActivity profile = tap(cvs, R.id.departments_recycler_view, 1,
                PreviewProfileActivity.class);
        assertEquals("Karim Said", ((TextView) profile.findViewById(R.id.title)).getText());
        assertEquals("Software Development", ((TextView) profile.findViewById(R.id.department)).getText());
        assertEquals("Dubai", ((TextView) profile.findViewById(R.id.state)).getText());
        // Years of experience are shown as plain text, so the number is compared as the string 8.
        assertEquals("8", ((TextView) profile.findViewById(R.id.years_experience)).getText());
    }
}
