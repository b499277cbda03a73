/*
 * Collects name, email, password and phone, checks them, then registers the account in three
 * chained asynchronous steps: Firebase Auth creates the login, the instance-id token is fetched,
 * and a User document keyed by the new uid is written to Firestore. Each step runs only from the
 * success callback of the step before it, and the failure paths call hideProgress so the register
 * button comes back. The progress bar and register button are toggled as a pair so only one is
 * visible at a time. Success opens ProfileActivity in a fresh task.
 */
package com.quatevan.cvbox.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quatevan.cvbox.R;
import com.quatevan.cvbox.activities.ProfileActivity;
import com.quatevan.cvbox.models.User;
import com.quatevan.cvbox.utils.Dialogs;
import com.quatevan.cvbox.utils.Enums;
import com.quatevan.cvbox.utils.MyLogger;
import com.quatevan.cvbox.utils.Tools;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;

public class RegisterFragment extends Fragment {
    private final String TAG = "LoginFragment";
    private final int REQUEST_PHONE_VERIFICATION = 1655;
    private EditText email, password, name, phone;
    private Button register;
    private ProgressBar progressBar;
    /**
     * Holds the most recent warning dialog shown for a failed step.
     */
    private Dialog worningDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        phone = view.findViewById(R.id.phone);
        email = view.findViewById(R.id.email);
        register = view.findViewById(R.id.register);
        password = view.findViewById(R.id.password);
        progressBar = view.findViewById(R.id.progressBar);
        name = view.findViewById(R.id.name);

        // Checks run in order and stop at the first failure, which marks the field, shows a
        // snackbar and logs the message; only when all pass does createNewUser start.
        register.setOnClickListener(view1 -> {
            // Trimming means a name made only of spaces counts as empty.
            if (name.getText().toString().trim().equals("")) {
                hideProgress();
                name.setError(getString(R.string.enter_name));
                Dialogs.getInstance().showSnack(getActivity(), getString(R.string.enter_name));
                MyLogger.d("createNewUser: " + getString(R.string.enter_name));
            } else if (!Tools.emailMatches(email.getText().toString().trim())) {
                hideProgress();
                email.setError(getString(R.string.not_valid_email));
                Dialogs.getInstance().showSnack(getActivity(), getString(R.string.not_valid_email));
                MyLogger.d("createNewUser: " + getString(R.string.not_valid_email));
            } else if (password.equals("") || password.length() < 6) {
                hideProgress();
                password.setError(getString(R.string.password_is_required));
                Dialogs.getInstance().showSnack(getActivity(), getString(R.string.password_is_required));
                MyLogger.d("createNewUser: " + getString(R.string.password_is_required));
            } else if (phone.equals("") || phone.length() < 6) {
                hideProgress();
                phone.setError(getString(R.string.phone_is_required));
                Dialogs.getInstance().showSnack(getActivity(), getString(R.string.phone_is_required));
                MyLogger.d("createNewUser: " + getString(R.string.phone_is_required));
            } else {
                createNewUser();
            }
        });
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        register.setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        register.setVisibility(View.GONE);
    }

    private void createNewUser() {
        // Hiding the button while the request is in flight keeps it from being pressed again until
        // a failure path restores it.
        showProgress();
        FirebaseAuth.getInstance()
                .createUserWithEmailAndPassword(email.getText().toString().trim(), password.getText().toString().trim())
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // The token step runs only after the auth account exists, because the
                        // Firestore write that follows needs the new uid.
                        getUserToken();
                    } else {
                        hideProgress();
                        validateCreateNewAccount(task);
                    }
                });
    }

    /**
     * Rethrowing the task's exception lets the catch clauses pick a message by exception type;
     * they run from the specific Firebase Auth types down to the catch-all, so moving a broader
     * clause earlier would hide the specific messages.
     */
    private void validateCreateNewAccount(Task<AuthResult> task) {
        try {
            if (!task.isSuccessful()) {
                throw task.getException();
            }
        } catch (FirebaseAuthWeakPasswordException e) {
            worningDialog = Dialogs.getInstance().showWorningDialog(getActivity(), getString(R.string.error_wek_password));
        } catch (FirebaseAuthInvalidCredentialsException e) {
            worningDialog = Dialogs.getInstance().showWorningDialog(getActivity(), getString(R.string.error_invalid_email));
        } catch (FirebaseAuthUserCollisionException e) {
            worningDialog = Dialogs.getInstance().showWorningDialog(getActivity(), getString(R.string.error_user_exists));
        } catch (Exception e) {
            // Any other failure shows the exception's own message and logs it.
            worningDialog = Dialogs.getInstance().showWorningDialog(getActivity(), e.getMessage());
            Log.e(TAG, e.getMessage());
        }
    }

    private void getUserToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            // A failed token lookup stops the chain before anything is written to Firestore.
            if (!task.isSuccessful()) {
                hideProgress();
                Dialogs.getInstance().showWorningDialog(getActivity(), getString(R.string.error_user_token));
                return;
            }

            // A successful task can still give a null result, which is handled the same way as a
            // failure.
            if (task.getResult() != null) {
                String token = task.getResult().getToken();
                MyLogger.d(TAG, "token received");
                createNewUserInDataBase(token);
            } else {
                hideProgress();
                worningDialog = Dialogs.getInstance().showWorningDialog(getActivity(), getString(R.string.error_user_token));
            }

        });


    }

    private void createNewUserInDataBase(String token) {
        Log.d(TAG, "onComplete: create new user ok");
        // The document id is the auth uid, so each account maps to one users document and another
        // set with the same uid overwrites it.
        FirebaseFirestore.getInstance().collection(Enums.users.name()).document(FirebaseAuth.getInstance().getUid())
                .set(new User(name.getText().toString().trim(), FirebaseAuth.getInstance().getUid(), token, email.getText().toString().trim(), "", phone.getText().toString().trim()))
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Intent intent = new Intent(getActivity(), ProfileActivity.class);
                        // These flags start ProfileActivity as the root of a new task and clear
                        // the existing one, so Back does not return to the registration screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    } else {
                        // Signing out when the database write fails keeps the app from staying
                        // logged into an account that has no users document.
                        FirebaseAuth.getInstance().signOut();
                        hideProgress();
                        if (task.getException() != null) {
                            Dialogs.getInstance().showSnack(getActivity(), task.getException().getMessage());
                        }
                    }
                });
    }

}
