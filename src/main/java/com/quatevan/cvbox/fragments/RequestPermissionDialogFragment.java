/*
 * Shows a dialog that explains the storage permission. Allow asks Android for write and read
 * external storage through ActivityCompat, whose answer goes to the host activity's
 * onRequestPermissionsResult with request code 5. Cancel passes a null listener, so it only closes
 * the dialog.
 */
package com.quatevan.cvbox.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.quatevan.cvbox.R;

/**
 * Explains why storage access is needed and, when the user agrees, asks Android for it.
 */
public class RequestPermissionDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.request_permission)
                .setPositiveButton(R.string.allow, (dialog, which) ->
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE}, 5))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
