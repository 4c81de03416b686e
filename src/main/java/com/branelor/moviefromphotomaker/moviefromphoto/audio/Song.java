/*
 * Holds one audio track's metadata (an optional content Uri, title, artist and a duration in
 * milliseconds), plus a type tag and a mutable playing flag. The constructor that takes a Uri tags
 * the track USER_SELECT. The two without a Uri leave it null and use DEFAULT or a type the caller
 * passes. The static timeToString turns milliseconds into an m:ss label, which getStringDuration
 * uses.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.audio;

import android.net.Uri;

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants;

public class Song {

    private Uri mUri;
    private String mTitle;
    private String mArtist;
    /**
     * Milliseconds, since timeToString divides by 1000 before formatting.
     */
    private int mDuration;
    private ListConstants.Companion.TYPE_MUSIC mType = ListConstants.Companion.TYPE_MUSIC.DEFAULT;
    private boolean isPlaying = false;

    public Song(Uri mUri, String mTitle, String mArtist, int mDuration){
        this.mUri = mUri;
        this.mTitle = mTitle;
        this.mArtist = mArtist;
        this.mDuration = mDuration;
        this.mType = ListConstants.Companion.TYPE_MUSIC.USER_SELECT;
    }

    /**
     * getUri returns null for songs built here.
     */
    public Song(String mTitle, String mArtist, int mDuration){
        this.mTitle = mTitle;
        this.mArtist = mArtist;
        this.mDuration = mDuration;
        this.mType = ListConstants.Companion.TYPE_MUSIC.DEFAULT;
    }

    public Song(String mTitle, String mArtist, int mDuration, ListConstants.Companion.TYPE_MUSIC type){
        this.mTitle = mTitle;
        this.mArtist = mArtist;
        this.mDuration = mDuration;
        this.mType = type;
    }

    public Uri getUri() {
        return mUri;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getArtist() {
        return mArtist;
    }

    public int getDuration() {
        return mDuration;
    }

    public String getStringDuration() {
        return timeToString(mDuration);
    }

    public static String timeToString(final int duration) {
        if(duration > 0) {
            float timeInSeconds = (float)duration * 1.0F / 1000.0F;
            // Minutes come from the rounded seconds, so 119600 ms gives 2:00 and not 1:60.
            int minutes = Math.round(timeInSeconds) / 60;
            // Leftover seconds are taken from the unrounded time, so 65400 ms gives 65 rounded
            // seconds, 1 minute and round(5.4) = 5, which formats as 1:05.
            int remainderSeconds = Math.round(timeInSeconds - (float)(60 * minutes));
            String littleZeroForSingleValue = "";
            // Pads single-digit seconds so that 5 shows as ":05".
            if(remainderSeconds < 10) {
                littleZeroForSingleValue = "0";
            }

            return ""+minutes + ":" + littleZeroForSingleValue + remainderSeconds;
        } else {
            // Zero or negative durations both show as 0:00.
            return "0:00";
        }
    }

    public ListConstants.Companion.TYPE_MUSIC getType() {
        return mType;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
