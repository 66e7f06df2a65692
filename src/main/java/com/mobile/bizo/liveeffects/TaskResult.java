package com.mobile.bizo.liveeffects;

/**
 * Task outcome. Every new result counts as valid, and only the second constructor flag is stored,
 * as success.
 */
public final class TaskResult {
    private boolean success;
    private Object result;
    private boolean valid;

    public TaskResult(boolean state, boolean success, String message) {
        valid = true;
        this.success = success;
    }

    public final boolean isValid() {
        return valid;
    }

    public final boolean isSuccess() {
        return success;
    }

    public final Object getResult() {
        return result;
    }

    public final void setResult(Object data) {
        result = data;
    }
}
