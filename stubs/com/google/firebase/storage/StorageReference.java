/*
 * Every task here is already complete when it is returned, while Firebase Storage runs its tasks
 * in the background.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** Stand-in for a Firebase Storage object (see {@link FirebaseStorage}). */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    private File file() {
        return new File(FirebaseStorage.folder(), path);
    }

    public UploadTask putBytes(byte[] bytes) {
        File file = file();
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            return new UploadTask(new UploadTask.TaskSnapshot(), null);
        } catch (IOException e) {
            return new UploadTask(null, e);
        }
    }

    /**
     * Gives a local file URI, where Firebase Storage gives an https download URL.
     */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        return file.exists() ? Tasks.forResult(Uri.fromFile(file))
                : Tasks.forException(new FileNotFoundException("Object does not exist: " + path));
    }

    public StreamDownloadTask getStream(StreamDownloadTask.StreamProcessor processor) {
        try (InputStream in = new FileInputStream(file())) {
            StreamDownloadTask.TaskSnapshot snapshot = new StreamDownloadTask.TaskSnapshot();
            processor.doInBackground(snapshot, in);
            return new StreamDownloadTask(snapshot, null);
        } catch (IOException | RuntimeException e) {
            return new StreamDownloadTask(null, e);
        }
    }
}
