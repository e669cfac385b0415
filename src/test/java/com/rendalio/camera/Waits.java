package com.rendalio.camera;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Lets background threads (requests, AsyncTasks) finish and runs what they post to the main thread. */
public final class Waits {

	/**
	 * Tries up to 100 rounds, 50 ms apart, about 5 s in all. It returns false on timeout, so
	 * callers must assert the result.
	 */
	public static boolean until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
