/*
 * Creates at most one process-wide Volley RequestQueue, kept in a static field shared by every
 * instance. A context that is not an Application throws IllegalArgumentException. A null context
 * is ignored, and getRequestQueue then keeps returning null.
 */
package com.belriro.speed.engine.remote;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyQueueInitializer {
	private static RequestQueue requestQueue;

	public VolleyQueueInitializer(Context context) {
		initRequestQueue(context);
	}

	private void initRequestQueue(Context context) {
		if (context == null) {
			return;
		}
		if (context instanceof Application) {

			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context);
			}

		} else {
			throw new IllegalArgumentException(
					"context must be Application context");
		}
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}

}
