/*
 * A single callback that carries the context and a message.
 */
package com.risesdk.interfaces;

import android.content.Context;

/**
 * Told when a provider has finished loading.
 */
public interface IFinishHandler {
	void onFinish(Context context, String message);
}
