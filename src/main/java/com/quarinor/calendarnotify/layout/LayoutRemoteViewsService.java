/*
 * Supplies collection widget content by returning a new EventRemoteViewsFactory for each request,
 * built from the application context and the request's intent.
 */
package com.quarinor.calendarnotify.layout;

import android.content.Intent;
import android.widget.RemoteViewsService;

import androidx.core.legacy.EventRemoteViewsFactory;

public class LayoutRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new EventRemoteViewsFactory(getApplicationContext(), intent);
    }
}
