package com.dalterio.framework.callback;

import android.os.Bundle;

/**
 * Result of a login server check. Both methods are called on the main thread.
 */
public interface RSCLoginCallback {

    void onSuccess(Bundle data);

    void onFail(String msg);
}
