package com.mitaria.dailyhinduism.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the app's database, with the tables and columns DataHandler reads and writes. The UNIQUE
 * keys let DataHandler's REPLACE inserts update a row in place of adding a second one. A REPLACE
 * rewrites the whole row, so columns it does not name (such as eventstable.Notified) go back to
 * their defaults.
 */
public class DBhelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "dailyhinduism.db";
    private static final int DATABASE_VERSION = 1;

    private static final String CREATE_EVENTS_TABLE = "CREATE TABLE eventstable ("
            + "EventId INTEGER UNIQUE, DeityId INTEGER, CommunityID INTEGER, CommunityName TEXT, "
            + "DeityName TEXT, Ceremony TEXT, Customs TEXT, EventDate TEXT, Image TEXT, "
            + "EventName TEXT, ImportantDate TEXT, IsActive TEXT, Location TEXT, "
            + "MappingEvent INTEGER, Overview TEXT, UpdatedonDate TEXT, "
            + "Notified INTEGER DEFAULT 0)";

    private static final String CREATE_DEITY_TABLE = "CREATE TABLE Deitytable ("
            + "DeityID INTEGER UNIQUE, DeityName TEXT, Abode TEXT, Appearance TEXT, "
            + "Children TEXT, Consort TEXT, Follow TEXT, OtherNames TEXT, Particulars TEXT, "
            + "UpdatedOnDate TEXT, Vehicle TEXT, Who TEXT)";

    private static final String CREATE_COMMUNITY_TABLE = "CREATE TABLE Communitytable ("
            + "CommunityID INTEGER UNIQUE, CommunityName TEXT, Attire TEXT, Image TEXT, "
            + "History TEXT, Follow TEXT, Language TEXT, MainCulturalFestivals TEXT, "
            + "PopularCuisine TEXT, PopularPilgrimageAndTouristDestinations TEXT, "
            + "UpdatedOnDate TEXT)";

    // time_set holds the alarm id bound to the time, 0 for none.
    private static final String CREATE_AUSPICIOUS_TIME_TABLE = "CREATE TABLE auspicioustimetable ("
            + "AusTimeId INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, "
            + "rel_deity_id INTEGER, title TEXT, start_time TEXT, end_time TEXT, "
            + "time_set INTEGER DEFAULT 0, UNIQUE (event_id, title, start_time))";

    // UserId holds the event id of the reminder.
    private static final String CREATE_REMINDER_TABLE = "CREATE TABLE reminderevent ("
            + "PKEveId INTEGER PRIMARY KEY AUTOINCREMENT, UserId TEXT, AlarmId INTEGER, "
            + "ReminderName TEXT, DeityID INTEGER, CommunityID INTEGER, ReminderDate TEXT, "
            + "EventDate TEXT, AuspiciousStartTime TEXT, ReminderTime TEXT, BeforeTime INTEGER, "
            + "Notes TEXT, Single TEXT, EventName TEXT, AlarmType INTEGER, EventUrl TEXT, "
            + "IsDeleted INTEGER DEFAULT 0)";

    private static final String CREATE_HINT_TABLE = "CREATE TABLE hinttable ("
            + "HintName TEXT UNIQUE)";

    // DataHandler.addDeclarationContent replaces an existing id, which needs the UNIQUE key.
    private static final String CREATE_DECLARATION_TABLE = "CREATE TABLE Declarationtable ("
            + "DeclarationId INTEGER UNIQUE, Declaration TEXT, HTML_content TEXT, "
            + "UpdatedOnDate TEXT)";

    public DBhelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_EVENTS_TABLE);
        db.execSQL(CREATE_DEITY_TABLE);
        db.execSQL(CREATE_COMMUNITY_TABLE);
        db.execSQL(CREATE_AUSPICIOUS_TIME_TABLE);
        db.execSQL(CREATE_REMINDER_TABLE);
        db.execSQL(CREATE_HINT_TABLE);
        db.execSQL(CREATE_DECLARATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS eventstable");
        db.execSQL("DROP TABLE IF EXISTS Deitytable");
        db.execSQL("DROP TABLE IF EXISTS Communitytable");
        db.execSQL("DROP TABLE IF EXISTS auspicioustimetable");
        db.execSQL("DROP TABLE IF EXISTS reminderevent");
        db.execSQL("DROP TABLE IF EXISTS hinttable");
        db.execSQL("DROP TABLE IF EXISTS Declarationtable");
        onCreate(db);
    }
}
