/* Part of the small tasks replacement: thrown by Task.getResult for a failed task. */
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
