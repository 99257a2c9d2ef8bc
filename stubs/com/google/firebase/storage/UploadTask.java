/*
 * Stand-in for Firebase Storage's UploadTask: a thin wrapper round the finished Task of a
 * StorageReference.putBytes (see FirebaseStorage).
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

/**
 * It is not itself a Task, as Firebase's UploadTask is, so only these three of its methods exist.
 */
public class UploadTask {
    private final Task<TaskSnapshot> task;

    UploadTask(Task<TaskSnapshot> task) {
        this.task = task;
    }

    /** The bytes are stored at once, so the one report of progress is the finished upload. */
    public UploadTask addOnProgressListener(final OnProgressListener<TaskSnapshot> listener) {
        task.addOnSuccessListener(snapshot -> listener.onProgress(snapshot));
        return this;
    }

    public Task<TaskSnapshot> addOnFailureListener(OnFailureListener listener) {
        return task.addOnFailureListener(listener);
    }

    public <R> Task<R> continueWithTask(Continuation<TaskSnapshot, Task<R>> continuation) {
        return task.continueWithTask(continuation);
    }

    public static class TaskSnapshot {
        private final long byteCount;

        TaskSnapshot(long byteCount) {
            this.byteCount = byteCount;
        }

        public long getBytesTransferred() {
            return byteCount;
        }

        public long getTotalByteCount() {
            return byteCount;
        }
    }
}
