/*
 * Stand-in for the device's calendar provider (authority com.android.calendar), which Robolectric
 * does not have. Tests and the launcher register it through Robolectric; the manifest does not
 * name it. It keeps calendars, events and their instances in an in-memory SQLite database and
 * answers the Calendars, Events and Instances (instances/when/begin/end) URIs with the caller's
 * projection, selection and sort order. Each event has exactly one instance (no recurrence).
 */
package com.android.providers.calendar;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.text.TextUtils;

public class CalendarProvider extends ContentProvider {
    private static final int CALENDARS = 1;
    private static final int CALENDAR_ID = 2;
    private static final int EVENTS = 3;
    private static final int EVENT_ID = 4;
    private static final int INSTANCES_WHEN = 5;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CalendarContract.AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "calendars/#", CALENDAR_ID);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events", EVENTS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events/#", EVENT_ID);
        MATCHER.addURI(CalendarContract.AUTHORITY, "instances/when/#/#", INSTANCES_WHEN);
    }

    /**
     * The Instances view as the real provider offers it: instance times joined with their event
     * and calendar columns, named "Instances" so selections like "Instances._id = 5" resolve.
     */
    private static final String INSTANCES_VIEW = "(SELECT i._id AS " + Instances._ID
            + ", i.event_id AS " + Instances.EVENT_ID
            + ", i.begin AS " + Instances.BEGIN
            + ", i.end AS " + Instances.END
            + ", e." + Events.TITLE + ", e." + Events.ALL_DAY + ", e." + Events.CALENDAR_ID
            + ", e." + Events.EVENT_TIMEZONE + ", e." + Events.EVENT_END_TIMEZONE
            + ", e." + Events.EVENT_LOCATION + ", e." + Events.DESCRIPTION
            + ", e." + Events.SELF_ATTENDEE_STATUS
            + ", coalesce(e." + Events.EVENT_COLOR + ", c." + Calendars.CALENDAR_COLOR + ") AS " + Instances.DISPLAY_COLOR
            + ", c." + Calendars.VISIBLE + ", c." + Calendars.CALENDAR_DISPLAY_NAME + ", c." + Calendars.ACCOUNT_NAME
            + " FROM instances i JOIN events e ON i.event_id = e._id JOIN calendars c ON e."
            + Events.CALENDAR_ID + " = c._id) AS Instances";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name keeps the database in memory for the life of this provider.
        this.helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Calendars.ACCOUNT_NAME + " TEXT, " + Calendars.CALENDAR_DISPLAY_NAME + " TEXT, "
                        + Calendars.OWNER_ACCOUNT + " TEXT, " + Calendars.VISIBLE + " INTEGER NOT NULL DEFAULT 1, "
                        + Calendars.CALENDAR_COLOR + " INTEGER NOT NULL DEFAULT 0, "
                        + Calendars.SYNC_EVENTS + " INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Events.CALENDAR_ID + " INTEGER NOT NULL, " + Events.TITLE + " TEXT, "
                        + Events.DTSTART + " INTEGER NOT NULL, " + Events.DTEND + " INTEGER NOT NULL, "
                        + Events.ALL_DAY + " INTEGER NOT NULL DEFAULT 0, " + Events.EVENT_TIMEZONE + " TEXT, "
                        + Events.EVENT_END_TIMEZONE + " TEXT, " + Events.EVENT_LOCATION + " TEXT, "
                        + Events.DESCRIPTION + " TEXT, " + Events.EVENT_COLOR + " INTEGER, "
                        + Events.SELF_ATTENDEE_STATUS + " INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE instances (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "event_id INTEGER NOT NULL, begin INTEGER NOT NULL, end INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        enforce(Manifest.permission.READ_CALENDAR);
        SQLiteDatabase db = this.helper.getReadableDatabase();
        // The single-row URIs calendars/# and events/# fall to the default case and throw here,
        // unlike the device's provider, which answers them.
        switch (MATCHER.match(uri)) {
            case CALENDARS:
                return db.query("calendars", projection, emptyToNull(selection), selectionArgs, null, null, sortOrder);
            case EVENTS:
                return db.query("events", projection, emptyToNull(selection), selectionArgs, null, null, sortOrder);
            case INSTANCES_WHEN: {
                // Instances overlapping [begin, end) of the path; the caller's selection is ANDed.
                String rangeBegin = uri.getPathSegments().get(2);
                String rangeEnd = uri.getPathSegments().get(3);
                String where = "(" + Instances.BEGIN + " < ? AND " + Instances.END + " > ?)";
                if (!TextUtils.isEmpty(selection)) {
                    where += " AND (" + selection + ")";
                }
                String[] args = new String[]{rangeEnd, rangeBegin};
                if (selectionArgs != null && selectionArgs.length > 0) {
                    String[] all = new String[args.length + selectionArgs.length];
                    System.arraycopy(args, 0, all, 0, args.length);
                    System.arraycopy(selectionArgs, 0, all, args.length, selectionArgs.length);
                    args = all;
                }
                return db.query(INSTANCES_VIEW, projection, where, args, null, null, sortOrder);
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        long id;
        switch (MATCHER.match(uri)) {
            case CALENDARS:
                id = db.insertOrThrow("calendars", null, values);
                break;
            case EVENTS:
                id = db.insertOrThrow("events", null, values);
                ContentValues instance = new ContentValues();
                instance.put("event_id", id);
                instance.put("begin", values.getAsLong(Events.DTSTART));
                instance.put("end", values.getAsLong(Events.DTEND));
                db.insertOrThrow("instances", null, instance);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        enforce(Manifest.permission.WRITE_CALENDAR);
        SQLiteDatabase db = this.helper.getWritableDatabase();
        int count;
        // Only calendars can be changed here, and updating events throws; the device's provider
        // also updates events.
        switch (MATCHER.match(uri)) {
            case CALENDARS:
                count = db.update("calendars", values, emptyToNull(selection), selectionArgs);
                break;
            case CALENDAR_ID:
                count = db.update("calendars", values, "_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete always throws in this stub, unlike the device's provider, which deletes calendars
        // and events.
        throw new UnsupportedOperationException("delete " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI here, unlike the device's provider.
        return null;
    }

    /**
     * Like the device's provider, the app's reads need READ_CALENDAR and its changes
     * WRITE_CALENDAR. Inserts stand for the device's own calendar app filling the store (tests and
     * the launch seed it that way), so they are not checked against this app's permissions.
     */
    private void enforce(String permission) {
        if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: requires " + permission);
        }
    }

    private static String emptyToNull(String selection) {
        return TextUtils.isEmpty(selection) ? null : selection;
    }
}
