package com.quatevan.cvbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Base of the app's tests: each starts signed out, with the Firestore stand-in holding
 * stubs/data.json and answering normally.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void resetBackEnd() throws Exception {
        FirebaseFirestore.getInstance().failWith(null);
        try (FileReader data = new FileReader("stubs/data.json")) {
            FirebaseFirestore.getInstance().load(data);
        }
        FirebaseAuth.getInstance().signOut();
        App.setCurrentUser(null);
    }

    /**
     * Makes an account, signs it in and gives it a users document holding Mona's fields from
     * the data file; returns the account's email.
     */
    protected static String signInAsMona(String password) {
        String email = "mona" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        String uid = FirebaseAuth.getInstance().getUid();
        Map<String, Object> fields = FirebaseFirestore.getInstance().collection("users")
                .document("u1").get().getResult().getData();
        fields.put("uid", uid);
        fields.put("email", email);
        FirebaseFirestore.getInstance().collection("users").document(uid).set(fields);
        return email;
    }

    /** Checks that the one dialog showing is the warning with this message: the progress is closed. */
    protected static void assertOnlyTheErrorShows(String message) {
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(error).getMessage());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertEquals(dialog == error, dialog.isShowing());
        }
    }

    /** Runs what is waiting on the main thread: task listeners, layout, posted work. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The texts of the visible TextViews under a view, in screen order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The item view at a position of a laid-out list. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
