/*
 * Base preference screen for the settings fragments. It loads the XML named by
 * getPreferencesResource and shows dialogs built by the app's own preference classes. On each
 * shared-preference change it clears three caches and, for keys SettingsManager knows, updates
 * widgets, requests an update and refreshes summaries. The change listener is registered in
 * onCreate and onResume and unregistered in onPause. Subclasses override getPreferencesResource
 * and refreshSummaries and may extend onSharedPreferenceChanged. Unless previewEnabled is true,
 * the design preview container is hidden on create, resume and view creation.
 */
package com.quarinor.calendarnotify.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.legacy.CalendarInstanceLoader;
import androidx.core.legacy.CalendarRepository;
import androidx.core.legacy.ContentCache;
import androidx.core.legacy.SettingsManager;
import androidx.core.legacy.WidgetController;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.preference.BaseDialogPreference;
import com.quarinor.calendarnotify.preference.BaseListPreference;
import com.quarinor.calendarnotify.services.UpdateService;

/**
 * Base preference fragment that shows the app's own preference dialogs and applies setting changes.
 */
public class PreferencesBaseFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * False by default and not changed in this class; while it is false, hidePreviewIfDisabled
     * sets the preview container to GONE.
     */
    boolean previewEnabled = false;
    /**
     * Cached result of findPreviewContainer, cleared in onDestroyView so that a new view is
     * searched again.
     */
    private View previewContainer;

    private void hidePreviewIfDisabled(View view) {
        if (previewEnabled == false) {
            View previewContainerView = findPreviewContainer(view);
            if (previewContainerView != null) {
                previewContainerView.setVisibility(View.GONE);
            }
        }
    }

    protected int getPreferencesResource() {
        return R.xml.preferences_main;
    }

    /**
     * Empty hook for subclass summaries; it is called from onResume and from applyPreferenceChange
     * for content changes.
     */
    protected void refreshSummaries() {

    }

    /**
     * Each of the two preference classes builds its own dialog fragment; if a preference were
     * both, the list check runs second and wins. The target fragment lets the dialog reach this
     * screen. The tag is the one onCreate looks up after recreation. Other preferences fall back
     * to the library dialog.
     */
    @Override
    public void onDisplayPreferenceDialog(final Preference preference) {
        DialogFragment dialogFragment = null;

        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }

        if (preference instanceof BaseDialogPreference) {
            final BaseDialogPreference baseDialogPreference = (BaseDialogPreference)preference;
            dialogFragment = baseDialogPreference.createFragmentForKey(preference.getKey());
        }

        if (preference instanceof BaseListPreference) {
            final BaseListPreference baseListPreference = (BaseListPreference)preference;
            dialogFragment = baseListPreference.createFragmentForKey(preference.getKey());
        }

        // Show the dialog
        if (dialogFragment != null) {
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(fm, "androidx.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * The lookup is cached on first success until the view is destroyed; until a view exists it
     * keeps returning null and tries again on the next call.
     */
    View findPreviewContainer(View view) {
        // A null argument falls back to the fragment's own view.
        View parent = view;
        if (parent == null) {
            parent = getView();
        }
        if (previewContainer == null) {
            if (parent != null) {
                previewContainer = parent.findViewById(R.id.designPreviewContainer);
            }
        }
        return previewContainer;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        super.setPreferenceScreen(preferenceScreen);

    }

    /**
     * Does nothing when forContentChange is false; the caller has already cleared the caches
     * either way.
     */
    protected void applyPreferenceChange(boolean forContentChange) {
        if (forContentChange) {
            WidgetController.updateWidgets(getContext());
            UpdateService.requestUpdate(getActivity());
            refreshSummaries();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A dialog shown before recreation can still sit in the FragmentManager under this tag;
        // retargeting points it at this new instance.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            Fragment fragment = fm.findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
            if (fragment != null) {
                fragment.setTargetFragment(this, 0);
            }
        }
        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        // Registered here and again in onResume, and unregistered in onPause.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        addPreferencesFromResource(getPreferencesResource());
        // getView() is null until onCreateView has run, so this call finds nothing; onViewCreated
        // repeats it with the real view.
        hidePreviewIfDisabled(getView());
    }

    // Remove the default list padding
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            ListView list = rootView.findViewById(android.R.id.list);
            if (list != null) {
                list.setPadding(0,0,0,0);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        previewContainer = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        if (getActivity() != null && isAdded()) {
            refreshSummaries();
        }
        hidePreviewIfDisabled(getView());
    }

    /**
     * Returns at once while SettingsManager reports an import. Otherwise it always clears the
     * three caches, and only keys that isKnownKey accepts lead to widget updates, an update
     * request and refreshed summaries.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        SettingsManager manager = SettingsManager.getInstance(getActivity());
        if (manager.isImporting()) {
            return;
        }
        final boolean requiresUpdate = manager.isKnownKey(key);
        CalendarRepository.getInstance().clearCache();
        CalendarInstanceLoader.getInstance().clearCache();
        ContentCache.getInstance().clearCache();
        applyPreferenceChange(requiresUpdate);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hidePreviewIfDisabled(view);
    }
}
