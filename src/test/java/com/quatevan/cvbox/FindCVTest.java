/*
 * Exercises the CV search form: dependent spinners (category to department, country to state), a
 * range bar for the maximum years of experience, checks on required choices, and behaviour when
 * Firestore fails. The main test seeds users that each differ from Mona's document in one field,
 * sets every filter, submits, and replays the started intent into EmployeesActivity to read the
 * names it lists; only users matching every chosen option may appear. Failure tests call failWith
 * before the activity is built, so its first queries already fail.
 */
package com.quatevan.cvbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevan.cvbox.activities.EmployeesActivity;
import com.quatevan.cvbox.activities.FindCVActivity;
import com.quatevan.cvbox.widget.RangeSeekBar;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FindCVTest extends AppTestCase {

    /**
     * setup runs create, start and resume; idle then delivers the query results that fill the
     * spinners.
     */
    private static FindCVActivity openFilter() {
        FindCVActivity filter = Robolectric.buildActivity(FindCVActivity.class).setup().get();
        idle();
        return filter;
    }

    private static void select(FindCVActivity filter, int spinnerId, int position) {
        ((Spinner) filter.findViewById(spinnerId)).setSelection(position);
        // idle lets the selection listener run, which loads the dependent spinner, such as
        // departments after a category.
        idle();
    }

    /** Drags a range bar's upper thumb from its end down to the given value. */
    private static void dragMaxTo(RangeSeekBar bar, int max, int value) {
        // Takes the thumb radius as 10dp; a thumb's centre then moves between radius and width
        // minus radius.
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        float from = bar.getWidth() - radius;
        // Maps the value linearly onto the track: with width 500px, density 1, max 50 and value 6,
        // radius is 10 and to is 10 + 6 * 480 / 50 = 67.6.
        float to = radius + value * (bar.getWidth() - 2 * radius) / max;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN lands on the upper thumb's resting spot so that thumb is grabbed; MOVE and UP
            // both go to the target x.
            float x = action == MotionEvent.ACTION_DOWN ? from : to;
            // All three events use y 10 and meta state 0; only the action and x change.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
        }
    }

    /** Stores a copy of Mona's document under another name, with one field changed. */
    private static void userLikeMona(String name, String field, Object value) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> fields = db.collection("users").document("u1").get().getResult().getData();
        fields.put("name", name);
        fields.put(field, value);
        // The fields go under a document whose id is the given name, so each call adds one more
        // user.
        db.collection("users").document(name).set(fields);
    }

    @Test
    public void searchListsTheUsersMatchingEveryChosenOption() {
        // Salma differs only in city, which the form does not filter on, so she must match along
        // with Mona; each other seeded user differs in one filtered field and must be left out.
        userLikeMona("Salma", "city", "Maadi");
        userLikeMona("Other category", "category", "Health Care");
        userLikeMona("Other department", "departments", Arrays.asList("Networks"));
        // Seven years lies above the six-year maximum set by dragMaxTo further down.
        userLikeMona("Too experienced", "year_experience", 7);
        userLikeMona("Other country", "country", "United Arab Emirates");
        userLikeMona("Other state", "state", "Giza");
        userLikeMona("Other gender", "gender", "Male");
        userLikeMona("Other marital status", "marital_status", "Married");
        userLikeMona("Other military status", "military_status", "Completed");

        FindCVActivity filter = openFilter();
        select(filter, R.id.category_spinner, 1);
        Spinner departments = filter.findViewById(R.id.department_spinner);
        // Three entries: position 0 is not a real choice, since submitting without a selection is
        // refused in the next test, and the other two are the category's departments.
        assertEquals(3, departments.getCount());
        select(filter, R.id.department_spinner, 1);
        select(filter, R.id.country_spinner, 1);
        Spinner states = filter.findViewById(R.id.state_spinner);
        // Giza sits at index 2 and is used by the Other state user; index 1, selected next, has to
        // be Mona's state for her to match.
        assertEquals("Giza", states.getAdapter().getItem(2));
        assertEquals(3, states.getCount());
        select(filter, R.id.state_spinner, 1);
        // These positions pick the options equal to Mona's gender, marital status and military
        // status in the data.
        select(filter, R.id.gender_spinner, 2);
        select(filter, R.id.marital_status_spinner, 2);
        select(filter, R.id.military_status_spinner, 5);
        dragMaxTo(filter.findViewById(R.id.exSeekBar), 50, 6);
        // The label follows the bar's new upper value.
        assertEquals("6 Years", ((TextView) filter.findViewById(R.id.max_ex_years)).getText());

        // updateInfo is the search button on this screen.
        filter.findViewById(R.id.updateInfo).performClick();
        Intent intent = shadowOf(filter).getNextStartedActivity();
        EmployeesActivity results = Robolectric.buildActivity(EmployeesActivity.class, intent).setup().get();
        idle();
        RecyclerView list = results.findViewById(R.id.departments_recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.name)).getText().toString());
        }
        // Exactly these two names, in this order, are the users that match on every filtered
        // field.
        assertEquals(Arrays.asList("Salma", "Mona Adel"), names);
    }

    @Test
    public void searchNeedsACategoryAndADepartment() {
        FindCVActivity filter = openFilter();
        filter.findViewById(R.id.updateInfo).performClick();
        TextView category = (TextView) ((Spinner) filter.findViewById(R.id.category_spinner)).getSelectedView();
        // The error is set on the spinner's selected TextView, so it is read back through
        // getSelectedView.
        assertEquals("Select Category", category.getError());

        // Once a category is chosen, the check moves on to the still unselected department
        // spinner.
        select(filter, R.id.category_spinner, 2);
        filter.findViewById(R.id.updateInfo).performClick();
        TextView department = (TextView) ((Spinner) filter.findViewById(R.id.department_spinner)).getSelectedView();
        assertEquals("Select Department", department.getError());
        // Null means neither click started the results screen.
        assertNull(shadowOf(filter).getNextStartedActivity());
    }

    @Test
    public void failedLoadShowsTheErrorAndClosesTheProgress() {
        FirebaseFirestore.getInstance().failWith("Network unavailable");
        FindCVActivity filter = openFilter();
        assertOnlyTheErrorShows("Network unavailable");

        // With no categories loaded, a search is refused without a crash.
        filter.findViewById(R.id.updateInfo).performClick();
        // Null again: the refused search starts no screen.
        assertNull(shadowOf(filter).getNextStartedActivity());
    }

    @Test
    public void leavingWhileLoadingClosesTheProgressAndShowsNoLateError() {
        FirebaseFirestore.getInstance().failWith("Network unavailable");
        // create shows the progress dialog and starts the load; destroy follows before any idle,
        // so no result has arrived yet.
        Robolectric.buildActivity(FindCVActivity.class).create().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // idle now delivers the failing result after destroy; no dialog, an error included, may be
        // left showing.
        idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
