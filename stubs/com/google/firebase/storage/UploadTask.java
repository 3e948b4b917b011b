package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

/** Stand-in for a Firebase Storage upload (see {@link FirebaseStorage}): done when returned. */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    UploadTask(TaskSnapshot result, Exception exception) {
        super(result, exception);
    }

    public static class TaskSnapshot {
    }
}
