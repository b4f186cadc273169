/*
 * Supplies the summary for a NumberPickerPreference: a pluralised event count for positive values,
 * otherwise a no-limit text. A single lazily created instance is shared by every caller of
 * getInstance.
 */
package androidx.core.legacy;

import android.content.Context;
import android.content.res.Resources;

import androidx.preference.Preference;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.preference.NumberPickerPreference;

public final class EventLimitSummaryProvider implements
	Preference.SummaryProvider<NumberPickerPreference > {

	private static EventLimitSummaryProvider instance;

	public static EventLimitSummaryProvider getInstance() {
		if (instance == null) {
			instance = new EventLimitSummaryProvider();
		}
		return instance;
	}

	@Override
	public CharSequence provideSummary( NumberPickerPreference preference) {
		Context mContext = preference.getContext();

		Resources res = mContext.getResources();
		int events = preference.getCurrentValue();
		// Zero or negative values mean no limit; for example, 0 shows the no-limit string and 3
		// the plural form for three events.
		if (events > 0) {
			String template = res.getQuantityString(R.plurals.unit_events, events,
				events);
			return (template);
		}
		return (res.getString(R.string.settings_calendar_nolimit_summary));
	}
}
