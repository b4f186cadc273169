/*
 * Fills a navigation header with the app title and version string, each fetched from AppInfo with
 * the view's context, once, when the holder is built.
 */
package com.quarinor.calendarnotify.holders;

import android.view.View;
import android.widget.TextView;

import androidx.core.legacy.AppInfo;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarinor.calendarnotify.R;

public class NavigationHeaderViewHolder {

    @BindView(R.id.textViewAppName) TextView textViewAppName;

    @BindView(R.id.textViewVersion)
    TextView textViewVersion;

    public NavigationHeaderViewHolder(View view) {
        // This must run before the two setText calls, because both fields are null until they are
        // bound.
        ButterKnife.bind(this, view);

        textViewAppName.setText(AppInfo.getInstance().getAppTitle(view.getContext()));
        textViewVersion.setText(AppInfo.getInstance().getVersionString(view.getContext()));
    }
}
