package com.quarinor.calendarnotify;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProvider;
import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app in Robolectric, its host, as a device starts it (README, "Launch"). Not a test:
 * surefire's default includes do not match this name, so it runs only when asked for with
 * -Dtest=Launch. Options (system properties):
 * <ul>
 * <li>screen: an activity to start, e.g. activities.SettingsActivity; default the launcher activity
 * of the manifest. Every activity a screen starts is followed.</li>
 * <li>events: a file with one event a line, "title; start; end; calendar"; start and end are
 * "yyyy-MM-dd HH:mm" (local time) or minutes from now ("+30", "-15"); '#' starts a comment.</li>
 * <li>permission: granted (default) or denied, the calendar permission of the device.</li>
 * <li>playservices: available (default) or missing.</li>
 * </ul>
 * It prints the texts of each screen and each posted notification, and writes PNGs of the screens
 * and of each notification's expanded view to target/launch/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Launch.Device.class, shadows = ShadowPlayServices.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * Relative to the working directory of the run.
     */
    private static final File OUT = new File("target/launch");
    private static final String PACKAGE = "com.quarinor.calendarnotify";

    /**
     * The device: before the app starts, its calendar provider holds the events of the file and the
     * calendar permission is as the command line says; then the app starts behind its guard.
     */
    public static class Device extends TestApplication {
        @Override
        public void onCreate() {
            // Only "denied" withholds the permission; any other value grants both read and write.
            if (!"denied".equals(System.getProperty("permission", "granted"))) {
                Shadows.shadowOf(this).grantPermissions(Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR);
            }
            // Only "missing" turns Play services off; any other value, or none, makes it
            // available.
            ShadowPlayServices.setAvailability("missing".equals(System.getProperty("playservices"))
                    ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS);
            // The provider is attached and registered before super.onCreate, so the app's first
            // queries at startup already find the loaded events.
            ProviderInfo info = new ProviderInfo();
            info.authority = CalendarContract.AUTHORITY;
            info.name = CalendarProvider.class.getName();
            info.packageName = getPackageName();
            CalendarProvider provider = new CalendarProvider();
            provider.attachInfo(this, info);
            ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, provider);
            // A bad events file stops the launch before the app starts.
            try {
                loadEvents(this, System.getProperty("events"));
            } catch (Exception e) {
                throw new IllegalStateException("cannot read the events file", e);
            }
            super.onCreate();
        }
    }

    /**
     * Services stay reported as running for the rest of the launch; none is ever removed.
     */
    private final List<ComponentName> running = new ArrayList<>();
    private int shots = 0;

    @Test
    public void launch() throws Exception {
        OUT.mkdirs();
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        System.out.println("== calendar permission " + System.getProperty("permission", "granted")
                + ", Play services " + System.getProperty("playservices", "available"));
        // Runs the services the application started in onCreate before the first screen.
        runServices(app);

        Intent intent;
        String screen = System.getProperty("screen");
        if (screen != null && !screen.isEmpty()) {
            // Short names get the package prefix: "activities.SettingsActivity" becomes
            // "com.quarinor.calendarnotify.activities.SettingsActivity".
            String name = screen.startsWith(PACKAGE) ? screen : PACKAGE + "." + screen;
            intent = new Intent().setClassName(app, name);
        } else {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PACKAGE);
            ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
            // Copying main keeps the launcher action and category, so the activity sees a launcher
            // start.
            intent = new Intent(main).setClassName(app, launcher.activityInfo.name);
        }

        // At most 10 screens, so activities that keep starting each other still end the run.
        for (int step = 0; intent != null && step < 10; step++) {
            Activity activity = start(intent);
            runServices(app);
            // The application's record is checked first, then the activity's own.
            intent = nextActivity(app);
            if (intent == null && activity != null) {
                intent = Shadows.shadowOf(activity).getNextStartedActivity();
            }
            // An implicit intent, or one for another package, is printed and not followed.
            if (intent != null && (intent.getComponent() == null
                    || !PACKAGE.equals(intent.getComponent().getPackageName()))) {
                System.out.println("== it opens outside the app: " + intent);
                intent = null;
            }
        }
        printNotifications(app);
    }

    private Intent nextActivity(Context app) {
        return Shadows.shadowOf((android.app.Application) app).getNextStartedActivity();
    }

    /**
     * Starts one activity as the system would; a screen whose setup is gated by a hidden name
     * (MainActivity) is begun behind the gate by calling its setup method itself.
     */
    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== screen " + type.getSimpleName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        Activity activity;
        if (type.getName().equals(PACKAGE + ".activities.MainActivity")) {
            // Only create runs here. The remaining steps of setup() follow below once Iap has run
            // and the finished flag is cleared.
            activity = controller.create().get();
            System.out.println("   MainActivity's setup method is called by a hidden name, which is not decoded here;"
                    + " beginning behind the gate: calling its setup method Iap() itself");
            Method setup = type.getDeclaredMethod("Iap");
            setup.setAccessible(true);
            setup.invoke(activity);
            // Clearing mFinished lets isFinishing report false, so the lifecycle and the text dump
            // go on.
            Field finished = Activity.class.getDeclaredField("mFinished");
            finished.setAccessible(true);
            finished.setBoolean(activity, false);
            controller.start().postCreate(null).resume().visible();
        } else {
            activity = controller.setup().get();
        }
        // Idling runs work posted after resume before the texts are read.
        ShadowLooper.idleMainLooper();
        if (activity.isFinishing()) {
            System.out.println("   (finishes at once)");
        } else {
            View root = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts, "   ");
            System.out.print(texts);
            shot(root, 480, 800, type.getSimpleName());
        }
        return activity;
    }

    /**
     * The system's part for services: runs each service the app started, and reports the running
     * ones to ActivityManager as the device would.
     */
    private void runServices(Context app) throws Exception {
        // At most 20 rounds, since a service may start others. The loop returns as soon as none is
        // left.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = Shadows.shadowOf((android.app.Application) app).getNextStartedService();
            if (intent == null) {
                return;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
            Service service = controller.get();
            // An IntentService is handled once, directly on this thread rather than on its worker,
            // then destroyed.
            if (service instanceof IntentService) {
                Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
                controller.destroy();
            } else {
                if (!running.contains(intent.getComponent())) {
                    running.add(intent.getComponent());
                }
                // The running list is reported before onStartCommand, so a service that checks
                // whether it runs sees itself as a foreground service.
                List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
                for (ComponentName name : running) {
                    ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                    info.service = name;
                    info.foreground = true;
                    infos.add(info);
                }
                Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
                // Start ids begin at 1.
                controller.startCommand(0, i + 1);
            }
        }
    }

    private void printNotifications(Context app) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = Shadows.shadowOf(manager).getAllNotifications();
        System.out.println("== notifications posted: " + posted.size());
        for (Notification notification : posted) {
            System.out.println("   channel " + notification.getChannelId() + ", title "
                    + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ", text "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            // The expanded view is preferred. A notification with neither view prints only its
            // title and text.
            RemoteViews expanded = notification.bigContentView != null ? notification.bigContentView : notification.contentView;
            if (expanded != null) {
                FrameLayout parent = new FrameLayout(app);
                View view = expanded.apply(app, parent);
                StringBuilder texts = new StringBuilder();
                collectTexts(view, texts, "     ");
                System.out.print(texts);
                shot(view, 480, 0, "notification");
            }
        }
    }

    private static void collectTexts(View view, StringBuilder out, String indent) {
        // A view that is not VISIBLE is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(indent).append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out, indent);
            }
        }
    }

    /** Draws the view at the given width (and height, or its own height when 0) into a PNG. */
    private void shot(View view, int width, int height, String name) throws Exception {
        int heightSpec = height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        // At least 1, since a bitmap cannot be 0 pixels high.
        int h = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, h);
        Bitmap bitmap = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        // The counter prefix keeps the files in order, e.g. "01-MainActivity.png".
        File file = new File(OUT, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + file.getPath());
    }

    /** Puts the events of the file into the calendar stand-in, one calendar per name. */
    static void loadEvents(Context context, String path) throws Exception {
        if (path == null || path.isEmpty()) {
            return;
        }
        Map<String, Long> calendars = new HashMap<>();
        for (String raw : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
            // Everything from the first '#' is dropped, so a title cannot hold '#'.
            String line = raw.contains("#") ? raw.substring(0, raw.indexOf('#')) : raw;
            if (line.trim().isEmpty()) {
                continue;
            }
            // A title cannot hold ';'. Fields after the fourth are ignored.
            String[] fields = line.split(";");
            if (fields.length < 4) {
                throw new IllegalArgumentException("expected 'title; start; end; calendar': " + raw);
            }
            String calendar = fields[3].trim();
            Long calendarId = calendars.get(calendar);
            if (calendarId == null) {
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Calendars.ACCOUNT_NAME, "user@example.com");
                values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendar);
                // Hue steps of 67° (0, 67, 134, 201, …) modulo 360 give each new calendar its own
                // color.
                values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.HSVToColor(new float[]{calendars.size() * 67 % 360, 0.6f, 0.8f}));
                Uri uri = context.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, values);
                // The new calendar's id is the last segment of the URI the insert returns.
                calendarId = Long.parseLong(uri.getLastPathSegment());
                calendars.put(calendar, calendarId);
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, fields[0].trim());
            event.put(CalendarContract.Events.DTSTART, time(fields[1].trim()));
            event.put(CalendarContract.Events.DTEND, time(fields[2].trim()));
            // The JVM default zone, the same one the dates are parsed in.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, java.util.TimeZone.getDefault().getID());
            context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        }
        System.out.println("== events loaded from " + path + " into " + calendars.size() + " calendar(s)");
    }

    private static long time(String value) throws Exception {
        if (value.startsWith("+") || value.startsWith("-")) {
            // "+30" is now plus 30 × 60000 ms. "-15" keeps its minus through parseLong, which
            // gives 15 minutes ago.
            return System.currentTimeMillis() + Long.parseLong(value.replace("+", "")) * 60000L;
        }
        // Parsed in the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(value).getTime();
    }
}
