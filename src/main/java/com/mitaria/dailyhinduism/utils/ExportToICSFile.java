package com.mitaria.dailyhinduism.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.CalendarContract;

import com.mitaria.dailyhinduism.beans.EventsBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Exports all stored events as all-day events: to an iCalendar file that ExportICSActivity shares,
 * or into the device calendar.
 */
public class ExportToICSFile {

    /** ExportICSActivity shares this file from the public Downloads folder. */
    private static final String ICS_FILE_NAME = "DailyHinduism.ics";
    /** The device calendar the events are synced into. */
    private static final long CALENDAR_ID = 1;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private Context mContext;

    public ExportToICSFile(Context context) {
        mContext = context;
    }

    /**
     * Writes every event to Downloads/DailyHinduism.ics, replacing an earlier file.
     */
    public void GetAllCalendarEvents() throws IOException, ParseException {
        List<EventsBean> events = new DataHandler(mContext).getAllEvnts();

        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        File file = new File(folder, ICS_FILE_NAME);

        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat stampFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        stampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String stamp = stampFormat.format(new Date());

        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            writeLine(writer, "BEGIN:VCALENDAR");
            writeLine(writer, "VERSION:2.0");
            writeLine(writer, "PRODID:-//Mitaria//DailyHinduism//EN");
            writeLine(writer, "CALSCALE:GREGORIAN");
            writeLine(writer, "METHOD:PUBLISH");
            for (EventsBean event : events) {
                long start = getDayStartUtc(event.getEvent_date());
                writeLine(writer, "BEGIN:VEVENT");
                writeLine(writer, "UID:" + event.getEvent_PKCalEvID() + "-" + event.getEvent_date()
                        + "@dailyhinduism");
                writeLine(writer, "DTSTAMP:" + stamp);
                writeLine(writer, "DTSTART;VALUE=DATE:" + dayFormat.format(new Date(start)));
                writeLine(writer, "DTEND;VALUE=DATE:" + dayFormat.format(new Date(start + DAY_MILLIS)));
                writeLine(writer, "SUMMARY:" + escape(event.getEvent_Name()));
                writeLine(writer, "DESCRIPTION:" + escape(event.getEvent_overview()));
                writeLine(writer, "END:VEVENT");
            }
            writeLine(writer, "END:VCALENDAR");
        } finally {
            writer.close();
        }
    }

    /**
     * Inserts every event into device calendar 1 as an all-day event. Failures, such as a missing
     * calendar permission, are logged and end the sync.
     */
    public void syncwithCalendar() {
        try {
            List<EventsBean> events = new DataHandler(mContext).getAllEvnts();
            ContentResolver resolver = mContext.getContentResolver();
            for (EventsBean event : events) {
                long start = getDayStartUtc(event.getEvent_date());
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.CALENDAR_ID, CALENDAR_ID);
                values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, mContext.getPackageName());
                values.put(CalendarContract.Events.TITLE, event.getEvent_Name());
                values.put(CalendarContract.Events.DESCRIPTION, event.getEvent_overview());
                // All-day events are given at UTC midnight, in the UTC zone.
                values.put(CalendarContract.Events.DTSTART, start);
                values.put(CalendarContract.Events.DTEND, start + DAY_MILLIS);
                values.put(CalendarContract.Events.ALL_DAY, 1);
                values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
                resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UTC midnight of a "yyyy-MM-dd" date, in milliseconds.
     */
    private static long getDayStartUtc(String eventDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(eventDate).getTime();
    }

    /**
     * Escapes iCalendar text: backslash, semicolon, comma and line breaks. Null gives "".
     */
    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,")
                .replace("\r\n", "\\n").replace("\n", "\\n").replace("\r", "\\n");
    }

    /**
     * Writes one content line ending in CRLF, folded so that no line passes 75 octets of UTF-8;
     * each continuation line starts with a space.
     */
    private static void writeLine(Writer writer, String line) throws IOException {
        int octets = 0;
        for (int i = 0; i < line.length(); ) {
            int codePoint = line.codePointAt(i);
            int charCount = Character.charCount(codePoint);
            int size = codePoint < 0x80 ? 1 : codePoint < 0x800 ? 2 : codePoint < 0x10000 ? 3 : 4;
            if (octets + size > 75) {
                writer.write("\r\n ");
                octets = 1;
            }
            writer.write(line, i, charCount);
            octets += size;
            i += charCount;
        }
        writer.write("\r\n");
    }
}
