/*
 * Builds lists of Song from the device's external audio MediaStore collection, with one built-in
 * track that has no Uri. The unfiltered method always puts that track first. The filtered method
 * adds it only when the filter matches its title or artist, then asks MediaStore for rows whose
 * TITLE contains the filter. Each stored row becomes a Song whose Uri is the collection Uri with
 * the row's _ID appended, and each cursor is closed before the list is returned.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.audio;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SongList {

    // Show Song List from phone storage
    public static ArrayList<Song>  showSongListFromStorage(Context context) {
        ArrayList<Song> songArrayList = new ArrayList<>();
        // The built-in track has no Uri, so its type is DEFAULT and its length is 205 s.
        songArrayList.add(new Song("Carefree", "Kevin MacLeod", 205*1000));

        ContentResolver contentResolver = context.getContentResolver();
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // A null projection returns every column. With no selection or sort order, all rows come
        // back in the provider's default order.
        Cursor songCursor = contentResolver.query(songUri, null, null, null, null);

        int songDuration = 0;

        // If the query returns no rows, moveToFirst is false and the list holds only the built-in
        // track.
        if(songCursor != null && songCursor.moveToFirst()){
            //get columns
            int titleColumn = songCursor.getColumnIndex
                    (MediaStore.Audio.Media.TITLE);
            int idColumn = songCursor.getColumnIndex
                    (MediaStore.Audio.Media._ID);

            int artistColumn = songCursor.getColumnIndex
                    (MediaStore.Audio.Media.ARTIST);

            int durationColumn = songCursor.getColumnIndex
                    (MediaStore.Audio.Media.DURATION);
            //add songs to list
            do {
                String thisTitle = songCursor.getString(titleColumn);
                String thisArtist = songCursor.getString(artistColumn);
                songDuration = songCursor.getInt(durationColumn);
                Log.d("tag1", "thisTitle " + thisTitle
                        + " thisDuration " + songDuration);
                // For example, _ID 42 gives the collection Uri followed by "/42".
                Uri tempuri = Uri.withAppendedPath(songUri, songCursor.getString(idColumn));
                songArrayList.add(
                        new Song(tempuri, thisTitle, thisArtist, songDuration));
            }
            while (songCursor.moveToNext());
        }

        // Closes the cursor whether or not any row was read.
        if(songCursor != null){
            songCursor.close();
        }
        return songArrayList;
    }


    /**
     * Pattern.quote makes searchStr literal, so "." or "(" match themselves. find() matches
     * anywhere in str, and an empty searchStr matches every string.
     */
    public static boolean containsIgnore(String str, String searchStr)     {
        Pattern pattern = Pattern.compile(Pattern.quote(searchStr),Pattern.CASE_INSENSITIVE);
        Matcher m = pattern.matcher(str);
        return m.find();
    }


    // Show Song List from phone storage with search
    public static ArrayList<Song>  showSongListFromStorage(Context context, String filter) {
        ArrayList<Song> songArrayList = new ArrayList<>();

        // The built-in track is not in MediaStore, so the filter is checked against it in memory,
        // on both title and artist.
        if(containsIgnore("Carefree", filter) || containsIgnore("Kevin MacLeod", filter)) {
            songArrayList.add(new Song("Carefree", "Kevin MacLeod", 205 * 1000));
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // Only TITLE is searched here, unlike the in-memory check above. The filter is passed as a
        // bound argument wrapped in % for a substring match, so any % or _ typed in the filter
        // still acts as a LIKE wildcard.
        String selection = MediaStore.Audio.Media.TITLE + " LIKE ?";
        Cursor songCursor = contentResolver.query(songUri, null, selection, new String[]{"%"+filter+"%"}, null);

        int songDuration = 0;

        if(songCursor != null && songCursor.moveToFirst()){
            //get columns
            int titleColumn = songCursor.getColumnIndex
                    (MediaStore.Audio.Media.TITLE);
            int idColumn = songCursor.getColumnIndex
                    (MediaStore.Audio.Media._ID);

            int artistColumn = songCursor.getColumnIndex
                    (MediaStore.Audio.Media.ARTIST);

            int durationColumn = songCursor.getColumnIndex
                    (MediaStore.Audio.Media.DURATION);
            //add songs to list
            do {
                String thisTitle = songCursor.getString(titleColumn);
                String thisArtist = songCursor.getString(artistColumn);
                // Read as milliseconds, matching what Song.timeToString expects.
                songDuration = songCursor.getInt(durationColumn);
                Uri tempuri = Uri.withAppendedPath(songUri, songCursor.getString(idColumn));
                songArrayList.add(
                        new Song(tempuri, thisTitle, thisArtist, songDuration));
            }
            while (songCursor.moveToNext());
        }

        // Closed whether or not the filter matched any rows.
        if(songCursor != null){
            songCursor.close();
        }
        return songArrayList;
    }
}
