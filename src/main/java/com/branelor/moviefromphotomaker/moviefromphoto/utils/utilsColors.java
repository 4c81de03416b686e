/*
 * Keeps a short per-property history of the colors a user picked, in the user_colors table, and
 * builds the color lists offered for a property. writeColorToDB is the write path. It looks for
 * the same color and property and refreshes that row's date if found. Otherwise it inserts a row
 * while the property has fewer than MAX_ROWS rows, and overwrites the oldest row once that count
 * is reached. getUserColors reads the rows back newest first, and getColors appends a fixed
 * 125-color grid from getBaseColors after them, with all database access going through the shared
 * FeedReaderDbHelper instance.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants;
import com.branelor.moviefromphotomaker.moviefromphoto.workWithBD.FeedReaderContract;
import com.branelor.moviefromphotomaker.moviefromphoto.workWithBD.FeedReaderDbHelper;

import java.util.ArrayList;

public class utilsColors {

    // user colors from db followed by the base palette
    public static ArrayList<Integer> getColors(Context context, ListConstants.Companion.PROPERTIES prop) {
        // getBaseColors appends to the list getUserColors returned, so stored colors come first
        // and the grid follows; for BCK_COLOR with 3 stored rows the result has 1 + 3 + 125 = 129
        // entries.
        ArrayList<Integer> colors = getUserColors(context, prop);
        colors = getBaseColors(false, colors);
        return colors;
    }


    /**
     * Returns the colors stored for prop, newest date first. For BCK_COLOR, EMPTY_COLOR is
     * always the first entry, ahead of any stored rows. With no stored rows the list is empty
     * apart from that entry.
     */
    public static ArrayList<Integer> getUserColors(Context context, ListConstants.Companion.PROPERTIES prop) {
        ArrayList<Integer> colors = new ArrayList<>();
        if (prop == ListConstants.Companion.PROPERTIES.BCK_COLOR)
            colors.add(ListConstants.EMPTY_COLOR);
        // read from db colors
        SQLiteDatabase db = FeedReaderDbHelper.getInstance(context).getReadableDatabase();
        String selection = FeedReaderContract.UserColors.COLUMN_PROP_TITLE + " = ? ";
        // Rows are matched on the enum's toString text, so writeColorToDB must receive that same
        // string as prop or what it writes will not be read back here.
        String[] selectionArgs = {prop.toString()};
        String sortOrder = FeedReaderContract.UserColors.COLUMN_DATE_TITLE + " DESC";


        Cursor cursor = db.query(FeedReaderContract.UserColors.TABLE_NAME, null, selection,
                selectionArgs, null, null, sortOrder);

        if (cursor.moveToFirst()) {
            int idx = cursor.getColumnIndex(FeedReaderContract.UserColors.COLUMN_COLOR_TITLE);
            do {
                int color = cursor.getInt(idx);
                colors.add(color);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return colors;
    }

    public static void writeColorToDB(Context context, int color, String prop) {
        // existInDB returns -1 when no row holds this color for prop, so any value from 0 up means
        // a duplicate, which only gets a new date and never a second row.
        int rowID = existInDB(context, color, prop);
        if (rowID >= 0)
            updateDateTime(context, rowID);
        else {
            // With MAX_ROWS at 20, the 20th distinct color for a property is still inserted, while
            // the 21st overwrites the row with the smallest date instead of adding one.
            int count = getCount(context, prop);
            if (count < FeedReaderContract.MAX_ROWS)
                createNewRow(context, color, prop);
            else
                updateOldestRow(context, color, prop);
        }
    }

    private static boolean updateOldestRow(Context context, int color, String prop) {
        int rowID = -1;
        try {
            // read from db colors
            SQLiteDatabase db = FeedReaderDbHelper.getInstance(context).getWritableDatabase();
            String selection = FeedReaderContract.UserColors.COLUMN_PROP_TITLE + " = ? ";
            String[] selectionArgs = {prop};
            // Ascending date puts the least recently written or refreshed row first; the loop
            // below reads only that row's _id and breaks.
            String sortOrder = FeedReaderContract.UserColors.COLUMN_DATE_TITLE + " ASC";


            Cursor cursor = db.query(FeedReaderContract.UserColors.TABLE_NAME, null, selection,
                    selectionArgs, null, null, sortOrder);

            if (cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(FeedReaderContract.UserColors._ID);
                do {
                    rowID = cursor.getInt(idx);
                    break;
                } while (cursor.moveToNext());
            }
            cursor.close();
            // rowID stays -1 when the property has no rows, and then nothing is updated.
            if (rowID < 0)
                return false;


            // Only color and date are replaced; the reused row keeps its _id and property.
            ContentValues values = new ContentValues();
            values.put(FeedReaderContract.UserColors.COLUMN_COLOR_TITLE, color);
            values.put(FeedReaderContract.UserColors.COLUMN_DATE_TITLE, getTimeStampInSeconds());

            int count = db.update(
                    FeedReaderContract.UserColors.TABLE_NAME,
                    values,
                    FeedReaderContract.UserColors._ID + " = ?",
                    new String[]{String.valueOf(rowID)});
            Log.d("ContentValues", "db updateOldestRow " + rowID);
            // Exceptions from opening, querying or updating are caught below, so a failure shows
            // only as a false return.
            return count > 0 ? true : false;
        } catch (Exception ignored) {
        }
        return false;
    }

    private static long createNewRow(Context context, int color, String prop) {
        SQLiteDatabase db = FeedReaderDbHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FeedReaderContract.UserColors.COLUMN_PROP_TITLE, prop);
        values.put(FeedReaderContract.UserColors.COLUMN_DATE_TITLE, getTimeStampInSeconds());
        values.put(FeedReaderContract.UserColors.COLUMN_COLOR_TITLE, color);
        // Because _id is declared INTEGER PRIMARY KEY it is the SQLite rowid, so the id returned
        // here is the new row's _id; SQLiteDatabase.insert returns -1 on failure.
        long newRowId = db.insert(FeedReaderContract.UserColors.TABLE_NAME, null, values);
        Log.d("ContentValues", "db createNewRow " + newRowId);
        return newRowId;
    }

    public static long getTimeStampInSeconds() {
        // Integer division drops the milliseconds, e.g. 5999 ms gives 5 s, so two writes in the
        // same second get equal dates and the date sorts do not fix their order.
        return System.currentTimeMillis() / 1000L;
    }

    private static int existInDB(Context context, int color, String prop) {
        SQLiteDatabase db = FeedReaderDbHelper.getInstance(context).getWritableDatabase();

        String selection = FeedReaderContract.UserColors.COLUMN_COLOR_TITLE + " = ? AND " +
                FeedReaderContract.UserColors.COLUMN_PROP_TITLE + " = ? ";

        // The color is bound as decimal text, e.g. opaque white Color.rgb(255, 255, 255) is the
        // int -1 and is bound as "-1".
        String[] selectionArgs = {String.valueOf(color), prop};
        Cursor cursor = db.query(FeedReaderContract.UserColors.TABLE_NAME, null, selection,
                selectionArgs, null, null, null);
        int rowID = -1;
        if (cursor.moveToFirst()) {
            int idx = cursor.getColumnIndex(FeedReaderContract.UserColors._ID);
            do {
                // If several rows match, rowID ends as the last one the cursor returns.
                rowID = cursor.getInt(idx);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rowID;
    }

    private static int getCount(Context context, String prop) {
        SQLiteDatabase db = FeedReaderDbHelper.getInstance(context).getWritableDatabase();

        String selection = FeedReaderContract.UserColors.COLUMN_PROP_TITLE + " = ? ";
        String[] selectionArgs = {prop};
        Cursor cursor = db.query(FeedReaderContract.UserColors.TABLE_NAME, null, selection,
                selectionArgs, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Only the date changes, which moves the row to the front of getUserColors and to the back of
     * updateOldestRow's order.
     */
    private static boolean updateDateTime(Context context, int rowID) {
        SQLiteDatabase db = FeedReaderDbHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FeedReaderContract.UserColors.COLUMN_DATE_TITLE, getTimeStampInSeconds());

        int count = db.update(
                FeedReaderContract.UserColors.TABLE_NAME,
                values,
                FeedReaderContract.UserColors._ID + " = ?",
                new String[]{String.valueOf(rowID)});
        return count > 0 ? true : false;
    }

    /**
     * Adds to baseColorsInt itself and returns it. Each channel takes five values, 255, 192, 129,
     * 66, 3, or 0, 63, 126, 189, 252 when bInvert is set, giving 5 × 5 × 5 = 125 opaque colors
     * with blue changing fastest; the first non-inverted entry is white and the last is
     * Color.rgb(3, 3, 3).
     */
    public static ArrayList<Integer> getBaseColors(boolean bInvert, ArrayList<Integer> baseColorsInt) {
        if (bInvert) {
            for (int i = 0; i < 256; i += 63)
                for (int j = 0; j < 256; j += 63)
                    for (int k = 0; k < 256; k += 63)
                        baseColorsInt.add(Color.rgb(i, j, k));
        } else {
            for (int i = 255; i >= 0; i -= 63)
                for (int j = 255; j >= 0; j -= 63)
                    for (int k = 255; k >= 0; k -= 63)
                        baseColorsInt.add(Color.rgb(i, j, k));
        }
        return baseColorsInt;
    }

}
