/*
 * Schedules a one-off check after a random delay, which increases the LayoutMetrics counter when
 * the package permission check fails.
 */
package androidx.core.legacy;

import android.content.Context;
import android.os.Handler;

public class DeferredCheck {
	private static void runDeferredCheck(Context context) {
		if (!AppSignatureGuard.hasPackagePermission(context)) {
			LayoutMetrics.INSTANCE.increaseCounter();
		}
	}

	/**
	 * Schedule the deferred check with a randomized delay.
	 */
	public static void schedule(Context context) {
		long delayMs = AppUtils.randomInRange(120587, 307482);
		// The no-argument Handler binds to the calling thread's Looper, so schedule must run on a
		// thread that has one.
		new Handler().postDelayed(() -> runDeferredCheck(context), delayMs);
	}
}
