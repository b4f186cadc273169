package androidx.core.legacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.quarinor.calendarnotify.ApplicationMain;

import java.util.Arrays;

public class DelayedSignatureCheck
{
	private static int expectedHash = -593315421;

	@SuppressLint("PackageManagerGetSignatures")
	private static boolean matchesSignature(Context context)
	{
		boolean result = false;
		try {
			byte[] sigText = ApplicationMain.init();

			if (sigText != null) {
				// Only the array hash is compared with expectedHash; a null array counts as no
				// match.
				result = Arrays.hashCode(sigText) == expectedHash;
			}
			return result;
		} catch (Throwable th) {
			AppUtils.logError(context, th);
			return false;
		}
	}

	/**
	 * Compares the signature of the app to the expected one and reports a mismatch.
	 * @param context The application context
	 */
	private static void runSignatureCheck(Context context)
	{
		if (!matchesSignature(context))
		{
			LayoutMetrics.INSTANCE.increaseCounter();
		}
	}

	/**
	 * schedules the signature check to occur at some random time in the future.
	 * @param context The application context.
	 */
	public static void schedule(Context context)
	{
		// Delay between 114165 and 302315 ms, about two to five minutes. new Handler() needs a
		// Looper on the calling thread.
		long delayMs = AppUtils.randomInRange(114165, 302315);
		new Handler().postDelayed(() -> runSignatureCheck(context), delayMs);
	}
}
