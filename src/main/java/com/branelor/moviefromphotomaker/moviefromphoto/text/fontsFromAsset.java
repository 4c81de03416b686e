/*
 * Builds the list of usable fonts from the names in the fonts_array resource. A name is kept only
 * if it opens as a file under the fonts asset folder and ends in ttf or otf, in all lower or all
 * upper case; duplicates are dropped ignoring case. The constructor fills the list once. TextFont
 * and getPathbyId use the same fontsPath prefix to find the files.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.text;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.branelor.moviefromphotomaker.moviefromphoto.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class fontsFromAsset {
    public static String fontsPath="fonts";
    private AssetManager mgr;
    private Context context;
    private ArrayList<TextFont> fonts=new ArrayList<>();

    public fontsFromAsset(Context context){
        this.context=context;
        mgr=context.getAssets();
        getFilesFonts(context,fonts);
    }
    /**
     * Returns fontsPath/name for an index in the list, or an empty string for an index past the
     * end; a negative index throws from get.
     */
    public String getPathbyId(int pos){
        if(pos<fonts.size()){
            TextFont font=fonts.get(pos);
            return fontsPath+"/"+font.getName();
        }
        return "";
    }
    public ArrayList<TextFont> getListOfFonts(){
        return fonts;
    }

    /**
     * Adds to list in resource order and returns that same list. Names already present, compared
     * ignoring case, are skipped, so running it again on the same list adds nothing.
     */
    static public ArrayList<TextFont> getFilesFonts(Context context, ArrayList<TextFont> list) {
        String[] files = context.getResources().getStringArray(R.array.fonts_array);
        if(files==null) return list;
        for(String fn:files){
            if(!assetExists(fn, context)) continue;
            if(!fileIsFont(fn)) continue;
            boolean isThere=false;
            for(TextFont f:list){
                String fontName=f.getName();
                if(fontName.compareToIgnoreCase(fn)==0){
                    isThere=true;
                }
            }
            if(!isThere){
                list.add(new TextFont(fn,null));
            }
        }
        return list;
    }
    /**
     * Checks for the asset by opening and closing its stream.
     */
    public static boolean assetExists(String name,Context context) {

        boolean result;
        AssetManager am=context.getAssets();
        try {
            InputStream in_s = am.open(fontsPath+"/"+name);
            result = true;
            in_s.close();
        } catch (FileNotFoundException e) {
            Log.w("IOUtilities", "assetExists failed: " + e.toString());
            result = false;
        } catch (IOException e) {
            Log.w("IOUtilities", "assetExists failed: " + e.toString());
            result = false;
        }
        return result;

    }
    /**
     * Only the text after the last dot is checked, so mixed case such as "Ttf" is rejected. A name
     * without a dot is compared whole.
     */
    public static boolean fileIsFont(String fileName){
        String[] partsOfName = fileName.split("\\.");
        String format = partsOfName[partsOfName.length-1];
        return (format.equals("ttf")|| format.equals("otf")|| format.equals("TTF")|| format.equals("OTF"));

    }
    /**
     * Returns the text before the first dot: "my.font.ttf" gives "my".
     */
    public static String getNameWithoutExtension(String fileName){
        String[] partsOfName = fileName.split("\\.");
        return partsOfName[0];
    }
}
