/*
 * Supplies the application Context to dialog code, and builds the dialog's UiState by copying
 * every field of the request into a new object.
 */
package com.syvivo.eng.core;

import android.content.Context;

import com.sec.android.diagmonagent.DiagMonAgentApplication;

/**
 * Gives the UIC dialog its own copy of the request.
 */
public class DialogIntents {
    public static Context getContext() {
        return DiagMonAgentApplication.getContext();
    }

    public static UiState buildUicIntent(Context context, UiState request) {
        return UicManager.copyRequest(new UiState(), request);
    }
}
