/*
 * Shows the signed-in user's profile and leads on to the personal information and resume screens.
 * onCreate wires the two buttons and then calls getUserInfo, which reads the users document keyed
 * by the Firebase Auth uid. When the read succeeds, the result is stored as JSON in the
 * preferences, set in App, and shown in the name, email and image views. When it fails, a dialog
 * shows the exception message and the views keep their layout values.
 */
package com.quatevan.cvbox.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quatevan.cvbox.App;
import com.quatevan.cvbox.R;
import com.quatevan.cvbox.models.User;
import com.quatevan.cvbox.utils.Dialogs;
import com.quatevan.cvbox.utils.Enums;
import com.quatevan.cvbox.utils.SharedHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

/**
 * The signed-in user's own profile. It reads the user's document, keeps it in App and in the
 * preferences, and leads to the personal information and resume screens.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initToolBar(getString(R.string.profile));
        findViewById(R.id.personal_information).setOnClickListener(v ->
                startActivity(new Intent(this, PersonalInformationActivity.class)));
        findViewById(R.id.resume).setOnClickListener(v ->
                startActivity(new Intent(this, ResumeActivity.class)));
        getUserInfo();
    }

    /**
     * The read is asynchronous, so the listener runs after onCreate has returned and the views
     * fill in later.
     */
    private void getUserInfo() {
        FirebaseFirestore.getInstance().collection(Enums.users.name())
                .document(FirebaseAuth.getInstance().getUid()).get()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Dialogs.getInstance().showWorningDialog(this, task.getException().getMessage());
                        return;
                    }
                    User user = task.getResult().toObject(User.class);
                    // Both caches get the same user: the preferences copy as JSON under
                    // CURRENT_USER, and App the live object.
                    SharedHelper.putKey(this, Enums.CURRENT_USER.name(), new Gson().toJson(user));
                    App.setCurrentUser(user);
                    ((TextView) findViewById(R.id.name)).setText(user.getName());
                    ((TextView) findViewById(R.id.email)).setText(user.getEmail());
                    ((SimpleDraweeView) findViewById(R.id.profile_image)).setImageURI(user.getProfile_image());
                });
    }
}
