package androidx.core.legacy;

import android.content.Context;

import androidx.preference.Preference;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.preference.NumberPickerPreference;

/**
 * A Summary Provider for use with Preferences. This will provide the summary of the number of
 * days selected.
 */
public final class DaysSummaryProvider
	implements Preference.SummaryProvider<NumberPickerPreference >
{
	/**
	 * Created lazily on first call; creation is not synchronized.
	 */
	private static DaysSummaryProvider instance;

	public static DaysSummaryProvider getInstance() {
		if (instance == null) {
			instance = new DaysSummaryProvider();
		}
		return instance;
	}

	@Override
	public CharSequence provideSummary(NumberPickerPreference preference) {
		Context mContext = preference.getContext();

		int days = preference.getCurrentValue();
		// The value serves both as the plural selector and as the format argument, so 1 picks the
		// singular form.
		String numDaysText = mContext.getResources().getQuantityString(R.plurals.unit_days,
			days, days);
		return ( numDaysText);
	}
}
