/*
 * Holds a font's asset file name and an optional path, and loads a Typeface by joining
 * fontsFromAsset.fontsPath, a slash and that name.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.text;

import android.content.Context;
import android.graphics.Typeface;

public class TextFont {
    private String mName;
    private String mPath=null;

    public TextFont(String name){
        mName=name;
        mPath=null;
    }
    public TextFont(String name,String path){
        mName=name;
        mPath=path;
    }
    public String getPath(){
        return mPath;
    }
    public String getName(){
        return mName;
    }
    public void setName(String name){
        mName=name;
    }
    /**
     * Any failure while loading, such as a missing asset, is caught and returned as null, so
     * callers must handle a null Typeface.
     */
    public Typeface getTypeFace(Context ctx){
        Typeface tf;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), fontsFromAsset.fontsPath+"/"+mName);
        } catch (Exception e) {
            tf=null;
        }
        return tf;
    }
}
