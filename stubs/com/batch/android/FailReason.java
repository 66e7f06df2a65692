// Stand-in for the Batch SDK's (com.batch.android) reason of a failed unlock.
package com.batch.android;

public enum FailReason {
}
