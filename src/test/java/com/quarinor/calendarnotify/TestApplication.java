package com.quarinor.calendarnotify;

/**
 * The application tests run under: the app's own ApplicationMain, started behind its signature
 * checks. The native signature source is not part of the project, so onCreate's checks would end
 * the process; this runs only the start-up that follows them.
 */
public class TestApplication extends ApplicationMain {
    @Override
    public void onCreate() {
        initialize();
    }
}
