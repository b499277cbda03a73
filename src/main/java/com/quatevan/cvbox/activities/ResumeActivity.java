/*
 * Shows the current user's CV as a PDF and lets them upload a new one. onCreate builds the views
 * and calls showPDFFile, which needs storage permission and reads a local copy at <external
 * storage>/CVStore/MyCV/<user name>.pdf. If that file is missing but the user record has a cv,
 * downloadFile fetches it from Firebase Storage at cvs/<uid>/<user name>.pdf. updateCV opens a PDF
 * picker, and onActivityResult hands the chosen Uri to uploadPDF. uploadPDF writes to the same
 * storage path, stores the download URL on the user's Firestore document, and then downloads the
 * file again so the viewer shows the new upload. The MY_CV flag in SharedHelper records whether a
 * download has finished.
 */
package com.quatevan.cvbox.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quatevan.cvbox.App;
import com.quatevan.cvbox.R;
import com.quatevan.cvbox.utils.Enums;
import com.quatevan.cvbox.utils.MyLogger;
import com.quatevan.cvbox.utils.SharedHelper;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ResumeActivity extends BaseActivity {
    private ProgressBar progressBar;
    private View empty_view;
    private PDFView pdfView;
    private TextView uploadCv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before showPDFFile, because showPDFFile and everything it calls use
        // the view fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume);
        initToolBar(getString(R.string.resume));
        initViews();
        showPDFFile();
    }

    private void showPDFFile() {
        // Only the write permission is checked, but both read and write are requested. The request
        // code 5 is shared with updateCV, so onRequestPermissionsResult handles both requests the
        // same way.
        if (ContextCompat.checkSelfPermission(ResumeActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ResumeActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
            // While the permission answer is pending, the empty view replaces the viewer.
            showEmpty();
        } else {
            File f = new File(Environment.getExternalStorageDirectory() + "/CVStore/", "MyCV");
            // The file name comes from the user's name, the same name used for the storage object,
            // so a download lands exactly where this check looks.
            File file = new File(f, App.getCurrentUser().getName() + ".pdf");
            if (file.exists()) {
                hideEmpty();
                uploadCv.setText(getString(R.string.update_cv));
                MyLogger.d("ResumeLog", "showPDFFile: exists ");
                pdfView.fromFile(file).load();
            } else {
                uploadCv.setText(getString(R.string.upload_cv_as_pdf));
                MyLogger.d("ResumeLog", "showPDFFile: not exists");
                // A null cv means the user has no uploaded CV, so there is nothing to fetch and
                // the empty state stays.
                if (App.getCurrentUser().getCv() == null) {
                    showEmpty();
                } else {
                    MyLogger.d("ResumeLog", "showPDFFile: downloadFile");
                    // The MY_CV flag is cleared before the fetch and set to true only in
                    // downloadFile's success listener, so it stays false if the download fails.
                    SharedHelper.putBoolean(ResumeActivity.this, Enums.MY_CV.name(), false);
                    downloadFile();
                }
            }
        }
    }

    private void initViews() {
        progressBar = findViewById(R.id.progressBar);
        empty_view = findViewById(R.id.empty_view);
        pdfView = findViewById(R.id.pdfView);
        uploadCv = findViewById(R.id.uploadCv);
    }

    private void showEmpty() {
        empty_view.setVisibility(View.VISIBLE);
        pdfView.setVisibility(View.GONE);

    }

    private void hideEmpty() {
        empty_view.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);

    }

    private void uploadPDF(Uri PDFUri) {
        MyLogger.d("ResumeLog", "uploadPDF: " + PDFUri);
        progressBar.setVisibility(View.VISIBLE);
        // The storage path is cvs/<Firebase uid>/<user name>.pdf. downloadFile reads from the same
        // path, so both must change together.
        StorageReference pdfStorageRef = FirebaseStorage.getInstance().getReference().child("cvs")
                .child(FirebaseAuth.getInstance().getUid())
                .child(App.getCurrentUser().getName() + ".pdf");
        UploadTask uploadTask = pdfStorageRef.putFile(PDFUri);

        uploadTask.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // The reference is built again here only to ask for the public download URL of the
                // object just written.
                FirebaseStorage.getInstance().getReference().child("cvs")
                        .child(FirebaseAuth.getInstance().getUid())
                        .child(App.getCurrentUser().getName() + ".pdf")
                        .getDownloadUrl()
                        .addOnCompleteListener(task1 -> {
                            // The spinner is hidden before the result is checked, so a failed URL
                            // request also clears it and then stops silently.
                            progressBar.setVisibility(View.GONE);
                            if (!task1.isSuccessful()) {
                                return;
                            }
                            // Two fields are written on users/<uid>: cv_url holds the URL string
                            // and cv_ready is true. These are the only Firestore writes in this
                            // activity.
                            Map<String, Object> updates = new HashMap<>();
                            updates.put("cv_url", task1.getResult().toString());
                            updates.put("cv_ready", true);
                            FirebaseFirestore.getInstance()
                                    .collection("users")
                                    .document(FirebaseAuth.getInstance().getUid())
                                    .update(updates)
                                    .addOnCompleteListener(task2 -> {
                                        if (task2.isSuccessful()) {
                                            // Downloading after a successful write replaces the
                                            // local copy, reloads the viewer and sets MY_CV. If
                                            // the Firestore update fails, the old local file stays
                                            // on screen.
                                            downloadFile();
                                        }
                                    });
                        });
            } else {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void downloadFile() {
        // The viewer is shown before the result arrives, so only the failure listener returns the
        // screen to the empty state.
        progressBar.setVisibility(View.VISIBLE);
        hideEmpty();
        MyLogger.d("ResumeLog", "downloadFile: ");
        File f = new File(Environment.getExternalStorageDirectory() + "/CVStore/", "MyCV");
        if (!f.exists()) {
            // mkdirs creates both the CVStore and MyCV levels when they are absent.
            f.mkdirs();
        }
        File file = new File(f, App.getCurrentUser().getName() + ".pdf");
        FirebaseStorage.getInstance().getReference().child("cvs")
                .child(FirebaseAuth.getInstance().getUid())
                .child(App.getCurrentUser().getName() + ".pdf").getFile(file)
                .addOnSuccessListener(taskSnapshot -> {
                    Log.e("firebase ", ";local tem file created  created " + file.toString());
                    pdfView.fromFile(file).load();
                    SharedHelper.putBoolean(ResumeActivity.this, Enums.MY_CV.name(), true);
                    progressBar.setVisibility(View.GONE);
                    uploadCv.setText(getString(R.string.update_cv));
                }).addOnFailureListener(exception -> {
            progressBar.setVisibility(View.GONE);
            showEmpty();
            Log.e("firebase ", ";local tem file not created  created " + exception.toString());
        });
    }

    /**
     * Takes a View, as a click handler does. When permission is missing, the grant goes through
     * onRequestPermissionsResult, which reloads the viewer rather than opening the picker, so the
     * user must tap again.
     */
    public void updateCV(View view) {
        if (ContextCompat.checkSelfPermission(ResumeActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ResumeActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
        } else {
            chooseFile();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Runs for any request code. Only a grant shows the file again; after a refusal the
        // empty view stays and the user is not asked again at once.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showPDFFile();
        }
    }

    private void chooseFile() {
        // GET_CONTENT limited to application/pdf with CATEGORY_OPENABLE returns a Uri that can be
        // opened as a stream, which putFile needs. The request code is 6.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Choose CV PDF File"), 6);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every OK result is treated as a picked PDF, whatever the request code. A cancelled pick
        // does nothing.
        if (resultCode == RESULT_OK) {
            MyLogger.d("ResumeLog", "onActivityResult: " + data.getData());
            uploadPDF(data.getData());
        }
    }

}
