/*
 * Handles the sign-in form. The click handler checks the email against a pattern and the password
 * for at least six characters, and shows a field error and a snackbar for the first check that
 * fails. Otherwise signIn swaps the button for the progress bar, signs in with Firebase Auth, then
 * reads the users document for the new uid. On success the user is cached in the preferences and
 * App, and ProfileActivity opens as the only screen of a new task. Either failure restores the
 * button and shows the exception message in a dialog.
 */
package com.quatevan.cvbox.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quatevan.cvbox.App;
import com.quatevan.cvbox.R;
import com.quatevan.cvbox.activities.ProfileActivity;
import com.quatevan.cvbox.models.User;
import com.quatevan.cvbox.utils.Dialogs;
import com.quatevan.cvbox.utils.Enums;
import com.quatevan.cvbox.utils.SharedHelper;
import com.quatevan.cvbox.utils.Tools;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

/**
 * Sign-in flow: validate the form, sign in with Firebase Auth, cache the user's document, then
 * open the profile.
 */
public class LoginFragment extends Fragment {
    /**
     * These views are looked up in onViewCreated and are null before it runs.
     */
    private EditText email, password;
    private Button login;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        email = view.findViewById(R.id.email);
        password = view.findViewById(R.id.password);
        login = view.findViewById(R.id.login_button);
        progressBar = view.findViewById(R.id.progressBar);

        login.setOnClickListener(view1 -> {
            // The email is trimmed before the pattern check, just as it is when sent to Firebase.
            if (!Tools.emailMatches(email.getText().toString().trim())) {
                email.setError(getString(R.string.not_valid_email));
                Dialogs.getInstance().showSnack(getActivity(), getString(R.string.not_valid_email));
            } else if (password.length() < 6) {
                password.setError(getString(R.string.password_is_required));
                Dialogs.getInstance().showSnack(getActivity(), getString(R.string.password_is_required));
            } else {
                signIn();
            }
        });
    }

    /**
     * Undoes the swap made in signIn, so the button can be pressed again.
     */
    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        login.setVisibility(View.VISIBLE);
    }

    private void signIn() {
        // Hiding the button while the request runs keeps it from being pressed a second time.
        progressBar.setVisibility(View.VISIBLE);
        login.setVisibility(View.GONE);
        FirebaseAuth.getInstance()
                .signInWithEmailAndPassword(email.getText().toString().trim(), password.getText().toString().trim())
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        hideProgress();
                        Dialogs.getInstance().showWorningDialog(getActivity(), task.getException().getMessage());
                        return;
                    }
                    // This runs only after a successful sign-in, so getUid returns the new user's
                    // id.
                    FirebaseFirestore.getInstance().collection(Enums.users.name())
                            .document(FirebaseAuth.getInstance().getUid()).get()
                            .addOnCompleteListener(userTask -> {
                                // The progress bar is hidden whether or not the read succeeds.
                                hideProgress();
                                if (!userTask.isSuccessful()) {
                                    Dialogs.getInstance().showWorningDialog(getActivity(), userTask.getException().getMessage());
                                    return;
                                }
                                User user = userTask.getResult().toObject(User.class);
                                SharedHelper.putKey(getActivity(), Enums.CURRENT_USER.name(), new Gson().toJson(user));
                                App.setCurrentUser(user);
                                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                                // Together these flags start ProfileActivity in a new task and
                                // clear the old one, so Back does not return to the login screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            });
                });
    }
}
