package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for a Firebase Storage stream download (see {@link FirebaseStorage}): done when returned. */
public class StreamDownloadTask extends Task<StreamDownloadTask.TaskSnapshot> {
    StreamDownloadTask(TaskSnapshot result, Exception exception) {
        super(result, exception);
    }

    public interface StreamProcessor {
        void doInBackground(TaskSnapshot snapshot, InputStream stream) throws IOException;
    }

    public static class TaskSnapshot {
    }
}
