/*
 * Saves a photo-slideshow project to a local SQLite database and rebuilds one from it. The save
 * path reads settings from a FrameGenerator and a ManagerMedia and writes rows to four tables:
 * projects_table, text_table, photos_table and music_table. Child rows point back to their project
 * through id_project, and a photo row points to its caption through id_text. Before each save, the
 * oldest project of the same type is removed once that type has reached its row limit. Loading
 * reads the same tables back and pushes the values into MainActivity, FrameGenerator and
 * ManagerMedia. It then shows the main screen.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.workWithBD;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants;
import com.branelor.moviefromphotomaker.moviefromphoto.MainActivity;
import com.branelor.moviefromphotomaker.moviefromphoto.audio.ManagerMedia;
import com.branelor.moviefromphotomaker.moviefromphoto.movieframe.FrameGenerator;
import com.branelor.moviefromphotomaker.moviefromphoto.photo.ParamsCropPhoto;
import com.branelor.moviefromphotomaker.moviefromphoto.photo.SelectedPhoto;
import com.branelor.moviefromphotomaker.moviefromphoto.text.ContainerTextOnPhoto;
import com.branelor.moviefromphotomaker.moviefromphoto.text.TextFont;
import com.branelor.moviefromphotomaker.moviefromphoto.transitions.Transition;

/**
 * Static-only helper that keeps no state besides the log tag; each method fetches the database
 * from FeedReaderDbHelper.getInstance(context) when it runs.
 */
public class utilProjects {
    public static String TAG = "utilProjects";

    /**
     * Writes one project row and then its text, photo and music rows, and returns the new project
     * _id. Pruning runs first, so a type already at its limit of N rows holds N again after the
     * insert. The photo loop pairs photo i with transition i, so the transitions list must be at
     * least as long as the photo list.
     */
    static public long writeProjectToDB(Context context, FrameGenerator frameGenerator, ManagerMedia managerMedia, Integer type) {
        // The database handle is fetched only after this call, because deleteProject closes the
        // database it used.
        checkAndDeleteLastProject(context, type);
        long idProject = -1;
        SQLiteDatabase db = FeedReaderDbHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("rate", frameGenerator.getRate());
        // Stored in whole seconds; checkAndDeleteLastProject and getLastProject order projects by
        // this column.
        values.put("date", getTimeStampInSeconds());
        values.put("time_photo", frameGenerator.getMTimeForShowPhoto());
        values.put("time_transition", frameGenerator.getMTimeForOneTransition());
        values.put("background", frameGenerator.getBckColor());
        values.put("type", type);

        // with_music depends only on whether getPath() is null, while the music row saved further
        // down uses getPathForDB(). On load, with_music alone decides whether music_table is read
        // at all.
        String pathMusic = managerMedia.getPath();
        if (pathMusic == null){
            values.put("with_music", 0);

        }else {
            values.put("with_music", 1);
        }

        //insert row
        idProject = db.insert("projects_table", null, values);

        Log.d(TAG, "db createNewRow " + idProject);

        // idProject is the row id returned by the insert above, or -1 if that insert failed; it is
        // written as id_project into every child row below.
        for (int i = 0; i < frameGenerator.getFilesWithPictures().size(); i++) {
            // Reset for each photo; it stays -1 unless a text row is inserted for this photo, and
            // then id_text is left out of the photo row.
            long idText = -1;

            SelectedPhoto file = frameGenerator.getFilesWithPictures().get(i);

            ContainerTextOnPhoto containerText = file.getMContainerText();

            // A caption is saved only when a container exists and its text is non-empty; an empty
            // string produces no text_table row.
            if (containerText != null && containerText.getText().length() > 0) {
                //добавляем строку в таблицу текста

                ContentValues valuesText = new ContentValues();
                valuesText.put("text_string", containerText.getText());

                // text_font is left unset when there is no font; the loader only calls setFont for
                // a non-empty font name.
                if (containerText.getFont() != null) {
                    valuesText.put("text_font", containerText.getFont().getName());
                }
                valuesText.put("pos_x", containerText.getPosX());
                valuesText.put("pos_y", containerText.getPosY());

                valuesText.put("text_scale", containerText.getScale());

                valuesText.put("text_width", containerText.getSizeX());
                valuesText.put("text_height", containerText.getSizeY());

                // Colour and transparency values come from the container's current property
                // values, the same PROPERTIES keys the loader passes to setCurrentVal.
                valuesText.put("text_color", containerText.getCurrentValue(ListConstants.Companion.PROPERTIES.COLOR_FILLING));
                valuesText.put("text_transparency", containerText.getCurrentValue(ListConstants.Companion.PROPERTIES.TEXT_TRANSPARENCY));

                // Background colour and transparency are stored only when the text has a
                // background; otherwise only the 0 flag is written, and the loader then skips the
                // colour values.
                if (containerText.textWithBck()) {
                    valuesText.put("with_background", 1);
                    valuesText.put("bck_color", containerText.getCurrentValue(ListConstants.Companion.PROPERTIES.BCK_COLOR));
                    valuesText.put("bck_transparency", containerText.getCurrentValue(ListConstants.Companion.PROPERTIES.BCK_TRANSPARENCY));
                }else{
                    valuesText.put("with_background", 0);
                }

                // Shadow values are written only for a positive size; with size 0 the four shadow
                // columns stay unset, and the loader's shadowSize > 0 check skips them.
                int shadow_size = containerText.getCurrentValue(ListConstants.Companion.PROPERTIES.SHADOW_SIZE);
                if (shadow_size > 0) {
                    valuesText.put("shadow_size", containerText.getCurrentValue(ListConstants.Companion.PROPERTIES.SHADOW_SIZE));
                    valuesText.put("shadow_shift", containerText.getCurrentValue(ListConstants.Companion.PROPERTIES.SHADOW_SHIFT));
                    valuesText.put("shadow_color", containerText.getCurrentValue(ListConstants.Companion.PROPERTIES.SHADOW_COLOR));
                    valuesText.put("shadow_transparency", containerText.getCurrentValue(ListConstants.Companion.PROPERTIES.SHADOW_TRANSPARENCY));
                }

                // Stroke values follow the same rule as the shadow: they are stored only when the
                // size is positive.
                int stroke_size = containerText.getCurrentValue(ListConstants.Companion.PROPERTIES.STROKE_SIZE);
                if (stroke_size > 0) {
                    valuesText.put("stroke_size", containerText.getCurrentValue(ListConstants.Companion.PROPERTIES.STROKE_SIZE));
                    valuesText.put("stroke_color", containerText.getCurrentValue(ListConstants.Companion.PROPERTIES.STROKE_COLOR));
                    valuesText.put("stroke_transparency", containerText.getCurrentValue(ListConstants.Companion.PROPERTIES.STROKE_TRANSPARENCY));
                }

                valuesText.put("text_size", containerText.getCurrentValue(ListConstants.Companion.PROPERTIES.TEXTSIZE));

                valuesText.put("text_angle", containerText.getCurrentValue(ListConstants.Companion.PROPERTIES.ROTATETEXT));


                // Links the caption to its project so that deleteProject can remove it by
                // id_project.
                valuesText.put("id_project", idProject);

                Log.d(TAG, "valuesText " + valuesText);
                // The returned row id is what the photo row stores in id_text; the loader looks it
                // up again with "_id = ?".
                idText = db.insert("text_table", null, valuesText);

            }

            // One row per photo, inserted in list order; the loader reads them back without a sort
            // order.
            ContentValues valuesPhoto = new ContentValues();
            valuesPhoto.put("photo_path", file.getPath());
            valuesPhoto.put("type_crop", file.getTypeCropPhoto());
            // Transitions are stored by their getId() value, and loadProject passes that int back
            // to frameGenerator.addFile.
            valuesPhoto.put("transition", frameGenerator.getTransitions().get(i).getId());

            valuesPhoto.put("id_project", idProject);
            // idText is -1 both when there is no caption and when the text insert failed, so in
            // either case no link is stored.
            if (idText >= 0) {
                valuesPhoto.put("id_text", idText);
            }

            // 3 is the custom crop type
            if (file.getTypeCropPhoto() == ListConstants.HANDY_CROP_PHOTO) {
                // Custom crop parameters are saved only when they exist. A custom-crop photo
                // without them gets a row with only path, crop type, transition and links.
                if(file.getParamsCropPhoto()!=null) {

                    valuesPhoto.put("degrees_rotated", file.getParamsCropPhoto().getMDegreesRotated());
                    valuesPhoto.put("org_width", file.getParamsCropPhoto().getOrgWidth());
                    valuesPhoto.put("org_height", file.getParamsCropPhoto().getOrgHeight());
                    // Booleans are stored as 1 or 0, and the loader treats only the value 1 as
                    // true.
                    if (file.getParamsCropPhoto().isFixAspectRatio()) {
                        valuesPhoto.put("isFixAspectRatio", 1);
                    } else {
                        valuesPhoto.put("isFixAspectRatio", 0);
                    }

                    valuesPhoto.put("aspectRatioX", file.getParamsCropPhoto().getMAspectRatioX());
                    valuesPhoto.put("aspectRatioY", file.getParamsCropPhoto().getMAspectRatioY());

                    if (file.getParamsCropPhoto().getMFlipHorizontally()) {
                        valuesPhoto.put("flipHorizontally", 1);
                    } else {
                        valuesPhoto.put("flipHorizontally", 0);
                    }

                    if (file.getParamsCropPhoto().getMFlipVertically()) {
                        valuesPhoto.put("flipVertically", 1);
                    } else {
                        valuesPhoto.put("flipVertically", 0);
                    }

                    // The array must hold at least eight values; a shorter one makes the indexing
                    // below throw ArrayIndexOutOfBoundsException before the photo row is inserted.
                    float[] cropPoints = file.getParamsCropPhoto().getMCropPoints();

                    Log.d(TAG, "mCropPoints " + cropPoints);
                    //ничего не понимаю но ок, сохраняем
                    valuesPhoto.put("crop_point0", cropPoints[0]);
                    valuesPhoto.put("crop_point1", cropPoints[1]);
                    valuesPhoto.put("crop_point2", cropPoints[2]);
                    valuesPhoto.put("crop_point3", cropPoints[3]);
                    valuesPhoto.put("crop_point4", cropPoints[4]);
                    valuesPhoto.put("crop_point5", cropPoints[5]);
                    valuesPhoto.put("crop_point6", cropPoints[6]);
                    valuesPhoto.put("crop_point7", cropPoints[7]);

                }
            }

            // The row's id is not used, since photos are found by id_project.
            db.insert("photos_table", null, valuesPhoto);
        }

        //добавляем данные о музыке
        ContentValues valuesMusic = new ContentValues();
        // A music row is inserted for every project, even one without music; loadProject reads it
        // only when the project's with_music flag is positive.
        valuesMusic.put("path", managerMedia.getPathForDB());

        // type_music 1 marks the default track; on load, 1 calls setDefaultMusic and any other
        // value calls setUserMusic with the stored path.
        if (managerMedia.isDefaultMusic()) {
            valuesMusic.put("type_music", 1);
        } else {
            valuesMusic.put("type_music", 0);
        }

        valuesMusic.put("id_project", idProject);
        Log.d(TAG, "valuesMusic " + valuesMusic);
        db.insert("music_table", null, valuesMusic);


        // Returns -1 if the project insert failed, even though the child rows were still written
        // with that id.
        return idProject;
    }

    /**
     * Integer division truncates; for example, 1,700,000,001,999 ms gives 1,700,000,001 s.
     */
    public static long getTimeStampInSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Counts projects of every type by running an unfiltered query and reading the cursor's row
     * count.
     */
    public static int getCount(Context context) {
        SQLiteDatabase db = FeedReaderDbHelper.getInstance(context).getWritableDatabase();

        Cursor cursor = db.query(
                "projects_table",   // The table to query
                null,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        int itemCount = cursor.getCount();
        cursor.close();
        return itemCount;
    }

    /**
     * Removes at most one project. It takes the earliest-dated project of the given type and
     * deletes it only when that type's count has reached its limit. Types other than the three
     * checked below are never pruned.
     */
    private static void checkAndDeleteLastProject(Context context, Integer projectType) {
        int count = 0;
        SQLiteDatabase db = FeedReaderDbHelper.getInstance(context).getWritableDatabase();
        // Stays -1 when the type has no rows, which skips deletion entirely.
        int lastProject = -1;
        // Ascending date puts the oldest row first. Dates are whole seconds, so two projects saved
        // within the same second tie, and SQLite's row order then decides which one comes first.
        Cursor cursor = db.query(
                "projects_table",   // The table to query
                null,             // The array of columns to return (pass null to get all)
                "type = ? ",              // The columns for the WHERE clause
                new String[]{projectType.toString()},          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                "date ASC"               // The sort order
        );

        // The count covers only this type, because of the WHERE clause.
        count = cursor.getCount();
        // Only the first row, the oldest one, is read; its _id is the deletion candidate.
        if (cursor.moveToFirst()) {
            int numberColumn = cursor.getColumnIndex("_id");
            lastProject = cursor.getInt(numberColumn);
        }
        cursor.close();

        // Example: if the limit for current projects is 5 and five exist, count 5 ≥ 5 deletes the
        // oldest, and the coming insert brings the count back to 5.
        if (lastProject >= 0) {
            // projectType is an Integer, so == compares a boxed value with the constant; the
            // result of each branch depends on that comparison.
            if (projectType == ListConstants.TYPE_PROJECT_CURRENT) {
                if (count >= FeedReaderContract.MAX_ROWS_CURENT_PROJECTS) {
                    //удаляем проект
                    deleteProject(context, lastProject);
                }
            } else if (projectType == ListConstants.TYPE_PROJECT_FAVOURITE) {  //общий случай
                if (count >= FeedReaderContract.MAX_ROWS_FAVOURITE_PROJECTS) {
                    //удаляем проект
                    deleteProject(context, lastProject);
                }
            } else if (projectType == ListConstants.TYPE_PROJECT_LAST) {
                if (count >= FeedReaderContract.MAX_ROWS_LAST_PROJECTS) {
                    //удаляем проект
                    deleteProject(context, lastProject);
                }
            }
        }
    }

    /**
     * Removes a project and its child rows; a negative id does nothing. rowId is unboxed for the
     * check, so passing null throws NullPointerException.
     */
    public static void deleteProject(Context context, Integer rowId) {
        //удаляем
        if (rowId >= 0) {
            // Child tables are cleared by id_project before the project row itself is deleted by
            // _id.
            SQLiteDatabase db = FeedReaderDbHelper.getInstance(context).getWritableDatabase();
            // Define 'where' part of query.
            String selection = "id_project = " + rowId;
            // Issue SQL statement.
            db.delete("text_table", selection, null);

            // The same selection string is reused for each child table; the id is concatenated in
            // directly, since it is a number.
            selection = "id_project = " + rowId;
            // Issue SQL statement.
            db.delete("music_table", selection, null);

            selection = "id_project = " + rowId;
            // Issue SQL statement.
            db.delete("photos_table", selection, null);

            // Define 'where' part of query.
            selection = "_id = " + rowId;
            // Issue SQL statement.
            db.delete("projects_table", selection, null);

            // Closes the database obtained above, which is why callers such as writeProjectToDB
            // fetch their handle again after calling this.
            db.close();
        }

    }

    /**
     * Marks a project as a favourite and sets its name, and returns true when a row with that _id
     * was updated. No favourite limit is checked here, unlike writeProjectToDB.
     */
    public static boolean updateProject(Context context, int rowId, String title) {
        Log.d(TAG, "updateProject rowId " + rowId + " title " + title);

        SQLiteDatabase db = FeedReaderDbHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", ListConstants.TYPE_PROJECT_FAVOURITE);
        values.put("name", title);

        // Which row to update, based on the row id
        String selection = "_id = ?";
        // The id is passed as a bound argument rather than concatenated into the selection.
        String[] selectionArgs = {String.valueOf(rowId)};

        int count = db.update(
                "projects_table",
                values,
                selection,
                selectionArgs);

        return count > 0;
    }

    /**
     * Returns the _id of the most recently dated project of any type, or -1 when the table is
     * empty.
     */
    public static int getLastProject(Context context) {

        int lastProject = -1;
        SQLiteDatabase db = FeedReaderDbHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = db.query(
                "projects_table",   // The table to query
                null,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                "date DESC"               // The sort order
        );

        // Only the first row of the descending order is used, which is the newest project.
        if (cursor.moveToFirst()) {
            int numberColumn = cursor.getColumnIndex("_id");
            lastProject = cursor.getInt(numberColumn);
        }
        cursor.close();
        return lastProject;
    }

    /**
     * Rebuilds a saved project in a fixed order: global timing and colour settings, then music,
     * then each photo with its crop and caption. It ends by showing the main screen. Photos and
     * captions are added to whatever frameGenerator already holds.
     */
    public static void loadProject(MainActivity mainActivity, Context context, FrameGenerator frameGenerator, ManagerMedia managerMedia, Integer idProject) {

        // One handle serves every query below; each cursor is closed before the variable is
        // reassigned.
        SQLiteDatabase db = FeedReaderDbHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = db.query(
                "projects_table",   // The table to query
                null,             // The array of columns to return (pass null to get all)
                "_id = ? ",              // The columns for the WHERE clause
                new String[]{idProject.toString()},          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        // Holds the last value read, but a single _id match gives at most one row.
        int withMusic = 0;


        // _id selects at most one row. If none exists, nothing is set here and withMusic
        // stays 0, which leads to setWithoutMusic.
        if (cursor.moveToFirst()) {
            int posRate = cursor.getColumnIndex("rate");
            int posTimePhoto = cursor.getColumnIndex("time_photo");
            int posTimeTrans = cursor.getColumnIndex("time_transition");
            int posMusic = cursor.getColumnIndex("with_music");
            int posBackground = cursor.getColumnIndex("background");

            // Rate and background go through setCurrentVal with true; the caption values further
            // down use false.
            do {
                int rate = cursor.getInt(posRate);
                mainActivity.setCurrentVal(ListConstants.Companion.PROPERTIES.RATE, rate, true);

                frameGenerator.setMTimeForShowPhoto(cursor.getInt(posTimePhoto));
                frameGenerator.setMTimeForOneTransition(cursor.getInt(posTimeTrans));
                // Runs after both durations are set, so the update sees the new photo and
                // transition times.
                mainActivity.updateTimesinThread();
                int bckColor = cursor.getInt(posBackground);
                mainActivity.setCurrentVal(ListConstants.Companion.PROPERTIES.BCK_COLOR_TRANSITION, bckColor, true);

                withMusic = cursor.getInt(posMusic);
            } while (cursor.moveToNext());
        }

        // withMusic holds with_music, the flag that any music was saved,
        // not the default/user choice.
        if (withMusic > 0) {
            // The project cursor is closed here because the variable is about to point at the
            // music query.
            cursor.close();
            cursor = db.query(
                    "music_table",   // The table to query
                    null,             // The array of columns to return (pass null to get all)
                    "id_project = ? ",              // The columns for the WHERE clause
                    new String[]{idProject.toString()},          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );

            // Each music row with a non-empty path calls one setter. If the project has no music
            // row, setWithoutMusic runs. If every row has an empty path, none of the three setters
            // is called.
            if (cursor.moveToFirst()) {
                int posMusicPath = cursor.getColumnIndex("path");
                int posTypeMisic = cursor.getColumnIndex("type_music");

                do {
                    String pathMusic = cursor.getString(posMusicPath);
                    Integer typeMusic = cursor.getInt(posTypeMisic);
                    if (pathMusic != null && (pathMusic.length() > 0)) {
                        Log.d(TAG, "path music " + pathMusic + " type " + typeMusic);
                        // Example: type_music 0 and path "song.mp3" call setUserMusic("song.mp3"),
                        // while type_music 1 calls setDefaultMusic and ignores the path.
                        if (typeMusic == 1) {
                            managerMedia.setDefaultMusic();
                        } else {
                            managerMedia.setUserMusic(pathMusic);
                        }
                    }
                } while (cursor.moveToNext());

            } else {
                managerMedia.setWithoutMusic();
            }

        } else {
            managerMedia.setWithoutMusic();
        }


        // Closes whichever cursor is open: the music one, or the project one when with_music was
        // 0.
        cursor.close();
        //теперь фотографии
        cursor = db.query(
                "photos_table",   // The table to query
                null,             // The array of columns to return (pass null to get all)
                "id_project = ? ",              // The columns for the WHERE clause
                new String[]{idProject.toString()},          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        // No sort order is given, so photos are added in the order SQLite returns their rows, and
        // transitions pair with photos in that same order.
        if (cursor.moveToFirst()) {
            int posPhotoPath = cursor.getColumnIndex("photo_path");
            int posTypeCrop = cursor.getColumnIndex("type_crop");
            int posTransition = cursor.getColumnIndex("transition");

            // These two lookups discard their results, and no custom time is applied below.
            cursor.getColumnIndex("custom_time_photo");
            cursor.getColumnIndex("custom_time_transition");

            //это все для кастомного кропа
            int posCropPoints0 = cursor.getColumnIndex("crop_point0");
            int posCropPoints1 = cursor.getColumnIndex("crop_point1");
            int posCropPoints2 = cursor.getColumnIndex("crop_point2");
            int posCropPoints3 = cursor.getColumnIndex("crop_point3");
            int posCropPoints4 = cursor.getColumnIndex("crop_point4");
            int posCropPoints5 = cursor.getColumnIndex("crop_point5");
            int posCropPoints6 = cursor.getColumnIndex("crop_point6");
            int posCropPoints7 = cursor.getColumnIndex("crop_point7");

            int posDegreesRotated = cursor.getColumnIndex("degrees_rotated");
            int posOrgWidth = cursor.getColumnIndex("org_width");
            int posOrgHeight = cursor.getColumnIndex("org_height");
            int posIsFixAspectRatio = cursor.getColumnIndex("isFixAspectRatio");
            int posAspectRatioX = cursor.getColumnIndex("aspectRatioX");
            int posAspectRatioY = cursor.getColumnIndex("aspectRatioY");
            int posFlipHorizontally = cursor.getColumnIndex("flipHorizontally");
            int posFlipVertically = cursor.getColumnIndex("flipVertically");

            // The caption link column is read for every photo, not just for custom crops.
            int posIdText = cursor.getColumnIndex("id_text");

            // Counts the photo rows read so far, which gives the index passed to setCurrentPhoto
            // for this row's caption.
            int numberOfPhoto = 0;
            do {
                String pathPhoto = cursor.getString(posPhotoPath);
                int typeCrop = cursor.getInt(posTypeCrop);
                int transition = cursor.getInt(posTransition);

                Log.d(TAG, "photo pathPhoto " + pathPhoto + " typeCrop " + typeCrop + " transition " + transition);

                // Every loaded photo starts with its path and false; only the crop type and crop
                // parameters are set afterwards.
                SelectedPhoto file = new SelectedPhoto(pathPhoto, false);
                file.setTypeCropPhoto(typeCrop);
                // 3 is the custom crop type
                if (typeCrop == ListConstants.HANDY_CROP_PHOTO) {
                    // The crop parameters are read only for custom crops, matching the writer,
                    // which stored these columns only in that case.
                    float[] cropPoints = new float[8];

                    cropPoints[0] = cursor.getFloat(posCropPoints0);
                    cropPoints[1] = cursor.getFloat(posCropPoints1);
                    cropPoints[2] = cursor.getFloat(posCropPoints2);
                    cropPoints[3] = cursor.getFloat(posCropPoints3);
                    cropPoints[4] = cursor.getFloat(posCropPoints4);
                    cropPoints[5] = cursor.getFloat(posCropPoints5);
                    cropPoints[6] = cursor.getFloat(posCropPoints6);
                    cropPoints[7] = cursor.getFloat(posCropPoints7);

                    int degreesRotated = cursor.getInt(posDegreesRotated);
                    int orgWidth = cursor.getInt(posOrgWidth);
                    int orgHeight = cursor.getInt(posOrgHeight);
                    // Aspect ratios are read as floats and cast to int, so any fractional part is
                    // dropped.
                    int aspectRatioX = (int) cursor.getFloat(posAspectRatioX);
                    int aspectRatioY = (int) cursor.getFloat(posAspectRatioY);

                    boolean flipHorizontally = false;
                    if (cursor.getInt(posFlipHorizontally) == 1) {
                        flipHorizontally = true;
                    }
                    boolean flipVertically = false;
                    if (cursor.getInt(posFlipVertically) == 1) {
                        flipVertically = true;
                    }

                    // Only the value 1 gives true; 0 and any other stored value give false.
                    int isFixAspectRatio = cursor.getInt(posIsFixAspectRatio);
                    boolean fixAspectRatio;
                    if (isFixAspectRatio == 1) {
                        fixAspectRatio = true;
                    } else {
                        fixAspectRatio = false;
                    }

                    // The array and the values read above go into a new ParamsCropPhoto, the same
                    // object the writer read them from.
                    file.setParamsCropPhoto(new ParamsCropPhoto(cropPoints, degreesRotated, orgWidth, orgHeight, fixAspectRatio, aspectRatioX, aspectRatioY, 0, 0, flipHorizontally, flipVertically));

                }

                // The photo is added before its caption is read, so that
                // setCurrentPhoto(numberOfPhoto) below can select it.
                frameGenerator.addFile(file, transition);
                // The writer leaves id_text out when no caption was saved, and only a positive id
                // leads to a text lookup.
                int idText = cursor.getInt(posIdText);
                // The caption is looked up by its own _id, not by project, so each photo gets at
                // most one text row.
                if (idText > 0) {
                    Log.d(TAG, "idText " + idText);
                    Cursor cursorText = db.query(
                            "text_table",   // The table to query
                            null,             // The array of columns to return (pass null to get all)
                            "_id = ? ",              // The columns for the WHERE clause
                            new String[]{"" + idText},          // The values for the WHERE clause
                            null,                   // don't group the rows
                            null,                   // don't filter by row groups
                            null               // The sort order
                    );
                    // Font, position, colour, transparency, background, shadow, stroke, size,
                    // angle, scale and box size are then applied through MainActivity and
                    // FrameGenerator, in that order.
                    if (cursorText.moveToFirst()) {
                        int posTextStr = cursorText.getColumnIndex("text_string");
                        int posFont = cursorText.getColumnIndex("text_font");
                        int posPosX = cursorText.getColumnIndex("pos_x");
                        int posPosY = cursorText.getColumnIndex("pos_y");

                        int posScale = cursorText.getColumnIndex("text_scale");
                        int posWidth = cursorText.getColumnIndex("text_width");
                        int posHeight = cursorText.getColumnIndex("text_height");

                        int posColor = cursorText.getColumnIndex("text_color");
                        int posTextTransparency = cursorText.getColumnIndex("text_transparency");

                        int posTextWithBck = cursorText.getColumnIndex("with_background");
                        int posBckColor = cursorText.getColumnIndex("bck_color");
                        int posBckTransparency = cursorText.getColumnIndex("bck_transparency");

                        int posShadowSize = cursorText.getColumnIndex("shadow_size");
                        int posShadowDistance = cursorText.getColumnIndex("shadow_shift");
                        int posShadowColor = cursorText.getColumnIndex("shadow_color");
                        int posShadowTransparency = cursorText.getColumnIndex("shadow_transparency");

                        int posStrokeColor = cursorText.getColumnIndex("stroke_color");
                        int posStrokeSize = cursorText.getColumnIndex("stroke_size");
                        int posStrokeTransparency = cursorText.getColumnIndex("stroke_transparency");

                        int posTextSize = cursorText.getColumnIndex("text_size");

                        int posTextAngle = cursorText.getColumnIndex("text_angle");

                        // Each caption first selects its photo and creates the text, so the
                        // setCurrentVal calls that follow act after addText.
                        do {
                            String stringText = cursorText.getString(posTextStr);
                            // Selecting the photo by index before addText attaches the new text to
                            // that photo and not to the last one touched.
                            frameGenerator.setCurrentPhoto(numberOfPhoto);
                            frameGenerator.addText(mainActivity, stringText);

                            String font = cursorText.getString(posFont);

                            Log.d(TAG, "numberOfPhoto " + numberOfPhoto + " stringText " + stringText + " font " + font);
                            // A null or empty font name keeps whatever font is current.
                            if (font != null && font.length() > 0) {
                                mainActivity.setFont(new TextFont(font));
                            }

                            int posX = cursorText.getInt(posPosX);
                            mainActivity.setCurrentVal(ListConstants.Companion.PROPERTIES.TEXT_POS_X, posX, false);
                            int posY = cursorText.getInt(posPosY);
                            mainActivity.setCurrentVal(ListConstants.Companion.PROPERTIES.TEXT_POS_Y, posY, false);
                            int textColor = cursorText.getInt(posColor);
                            mainActivity.setCurrentVal(ListConstants.Companion.PROPERTIES.COLOR_FILLING, textColor, false);

                            int textTransparency = cursorText.getInt(posTextTransparency);
                            mainActivity.setCurrentVal(ListConstants.Companion.PROPERTIES.TEXT_TRANSPARENCY, textTransparency, false);

                            // Background colour and transparency are applied only when the stored
                            // flag is positive, matching the writer, which omitted them otherwise.
                            int bckWithText = cursorText.getInt(posTextWithBck);
                            if (bckWithText > 0) {
                                int bckColor = cursorText.getInt(posBckColor);
                                mainActivity.setCurrentVal(ListConstants.Companion.PROPERTIES.BCK_COLOR, bckColor, false);

                                int bckTransparency = cursorText.getInt(posBckTransparency);
                                mainActivity.setCurrentVal(ListConstants.Companion.PROPERTIES.BCK_TRANSPARENCY, bckTransparency, false);
                            }

                            // A size of 0 skips all shadow settings, matching the writer, which
                            // stored them only when the size was positive.
                            int shadowSize = cursorText.getInt(posShadowSize);
                            if (shadowSize > 0) {
                                //устанавливаем все настройки
                                mainActivity.setCurrentVal(ListConstants.Companion.PROPERTIES.SHADOW_SIZE, shadowSize, false);
                                int shadowDistance = cursorText.getInt(posShadowDistance);
                                mainActivity.setCurrentVal(ListConstants.Companion.PROPERTIES.SHADOW_SHIFT, shadowDistance, false);

                                int shadowColor = cursorText.getInt(posShadowColor);
                                mainActivity.setCurrentVal(ListConstants.Companion.PROPERTIES.SHADOW_COLOR, shadowColor, false);

                                int shadowTransparency = cursorText.getInt(posShadowTransparency);
                                mainActivity.setCurrentVal(ListConstants.Companion.PROPERTIES.SHADOW_TRANSPARENCY, shadowTransparency, false);
                            }

                            int strokeSize = cursorText.getInt(posStrokeSize);
                            if (strokeSize > 0) {
                                //устанавливаем все настройки
                                mainActivity.setCurrentVal(ListConstants.Companion.PROPERTIES.STROKE_SIZE, strokeSize, false);
                                int strokeColor = cursorText.getInt(posStrokeColor);
                                mainActivity.setCurrentVal(ListConstants.Companion.PROPERTIES.STROKE_COLOR, strokeColor, false);

                                int strokeTransparency = cursorText.getInt(posStrokeTransparency);
                                mainActivity.setCurrentVal(ListConstants.Companion.PROPERTIES.STROKE_TRANSPARENCY, strokeTransparency, false);
                            }

                            int textSize = cursorText.getInt(posTextSize);
                            // A text size of 0 is not applied.
                            if (textSize > 0) {
                                //устанавливаем все настройки
                                mainActivity.setCurrentVal(ListConstants.Companion.PROPERTIES.TEXTSIZE, textSize, false);
                            }

                            int rotateText = cursorText.getInt(posTextAngle);
                            mainActivity.setCurrentVal(ListConstants.Companion.PROPERTIES.ROTATETEXT, rotateText, false);

                            int scaleText = cursorText.getInt(posScale);
                            int widthText = cursorText.getInt(posWidth);
                            int heightText = cursorText.getInt(posHeight);
                            // Scale is read as an int and applied only when positive; a stored
                            // fraction such as 0.8 reads back as 0 and is skipped.
                            if (scaleText > 0) {
                                frameGenerator.setScale(scaleText);
                            }

                            // Resizing needs both dimensions; for example, width 200 with height 0
                            // leaves the size unchanged.
                            if (widthText > 0 && heightText > 0) {
                                frameGenerator.reSize(widthText, heightText);
                            }

                            Log.d(TAG, "textSize " + textSize + " scaleText " + scaleText + " widthText " + widthText + " heightText " + heightText + " colorText " + textColor);


                        } while (cursorText.moveToNext());

                    }


                    // Closed for each photo, since a new text cursor is opened for the next linked
                    // caption.
                    cursorText.close();

                }
                // Incremented for every photo row, with or without a caption, so the index stays
                // aligned with the load order.
                numberOfPhoto++;

                Log.d(TAG, "numberOfPhoto " + numberOfPhoto + " idText " + idText);
            } while (cursor.moveToNext());
        }

        // The photo cursor is the last one opened; the handle itself stays open.
        cursor.close();

        // Runs only after all photos and captions are added, followed by updateTimes, so the main
        // screen and its durations reflect the loaded project.
        mainActivity.showMainScreen();
        mainActivity.updateTimes();
    }


}
