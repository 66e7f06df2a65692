package com.mobile.bizo.liveeffects;

/**
 * Task outcome. Every new result counts as valid, and only the second constructor flag is stored,
 * as retryable.
 */
public final class TaskResult {
    private boolean retryable;
    private Object result;
    private boolean valid;

    public TaskResult(boolean state, boolean status, String message) {
        valid = true;
        retryable = status;
    }

    public final boolean isValid() {
        return valid;
    }

    public final boolean isRetryable() {
        return retryable;
    }

    public final Object getResult() {
        return result;
    }

    public final void setResult(Object data) {
        result = data;
    }
}
