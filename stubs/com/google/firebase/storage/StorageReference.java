// Stand-in for a Firebase Storage reference: one path in the local storage folder.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

public class StorageReference {
    private final File folder;
    private final String path;

    StorageReference(File folder, String path) {
        this.folder = folder;
        this.path = path;
    }

    public StorageReference child(String path) {
        String joined = (this.path + "/" + path).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(folder, joined);
    }

    public UploadTask putFile(Uri uri) {
        UploadTask upload = new UploadTask();
        // The copy finishes before putFile returns, unlike Firebase, whose upload runs in the
        // background and can be paused or cancelled.
        run(upload.source, () -> {
            try (InputStream in = ActivityThread.currentApplication().getContentResolver().openInputStream(uri)) {
                File file = file();
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return new UploadTask.TaskSnapshot();
            }
        });
        return upload;
    }

    public Task<Uri> getDownloadUrl() {
        // Returns a local file: Uri, whereas Firebase gives an https download URL.
        return run(new TaskCompletionSource<>(), () -> Uri.fromFile(stored()));
    }

    public Task<File> getFile(File destination) {
        return run(new TaskCompletionSource<>(), () -> {
            Files.copy(stored().toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return destination;
        });
    }

    private File file() {
        return new File(folder, path);
    }

    private File stored() throws StorageException {
        File file = file();
        if (!file.isFile()) {
            throw new StorageException("Object does not exist at location: " + path);
        }
        return file;
    }

    private static <T> Task<T> run(TaskCompletionSource<T> source, Callable<T> work) {
        try {
            source.setResult(work.call());
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
