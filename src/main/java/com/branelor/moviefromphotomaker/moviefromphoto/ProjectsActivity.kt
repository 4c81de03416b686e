/*
 * Lists the saved projects from the local database in three vertical lists and writes the lists'
 * rename and delete actions back to it. Each onResume, rename and delete rebuilds all three lists
 * through loadProjects. loadProjects queries the projects of one type at a time, then makes two
 * more queries per project for its first photos and its song name. The ArrayLists in projects are
 * the ones handed to the adapters, so they are cleared and refilled in place before each adapter
 * is told to update. A tap passes the project id to MainActivity through EXTRA_PROJECT_ID.
 */
package com.branelor.moviefromphotomaker.moviefromphoto

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branelor.moviefromphotomaker.moviefromphoto.adapters.ProjectAdapter
import com.branelor.moviefromphotomaker.moviefromphoto.workWithBD.FeedReaderContract
import com.branelor.moviefromphotomaker.moviefromphoto.workWithBD.FeedReaderDbHelper
import com.branelor.moviefromphotomaker.moviefromphoto.workWithBD.Project
import com.branelor.moviefromphotomaker.moviefromphoto.workWithBD.utilProjects
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import java.io.File

/**
 * The saved projects in three lists: current (type 0), favourites (1, the renamed ones) and recent
 * videos (2), each newest first. A tap opens the project in MainActivity.
 */
class ProjectsActivity : AppCompatActivity() {

    /**
     * Indexed by project type; each adapter keeps its list, which loadProjects refills.
     */
    private val projects = arrayOf(ArrayList<Project>(), ArrayList<Project>(), ArrayList<Project>())
    /**
     * Filled in type order in onCreate, so adapters[type] serves projects[type].
     */
    private val adapters = ArrayList<ProjectAdapter>()

    private lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_projects)

        val recyclerIds = intArrayOf(R.id.recyclerCurrentProjects, R.id.recyclerFavouriteProjects, R.id.recyclerLastProjects)
        // The type range indexes both projects and recyclerIds, so the three types must run from 0
        // to 2 in this order.
        for (type in ListConstants.TYPE_PROJECT_CURRENT..ListConstants.TYPE_PROJECT_LAST) {
            val adapter = ProjectAdapter(this, projects[type], type) { _, item, action, newName ->
                onProjectAction(item, action, newName)
            }
            val recycler = findViewById<RecyclerView>(recyclerIds[type])!!
            recycler.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
            recycler.setAdapter(adapter)
            adapters.add(adapter)
        }

        mAdView = AdView(this)
        findViewById<FrameLayout>(R.id.adLayoutProjects)!!.addView(mAdView)
        mAdView.adUnitId = getString(R.string.first_banner_ad_unit_id_smart)
        mAdView.adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                (resources.displayMetrics.widthPixels / resources.displayMetrics.density).toInt())
        mAdView.loadAd(AdRequest.Builder().build())
    }

    /**
     * Reloads the lists each time the screen comes back, e.g. after the editor saved a project.
     */
    override fun onResume() {
        super.onResume()
        loadProjects()
    }

    private fun onProjectAction(item: Project, action: Int, newName: String?) {
        when (action) {
            ListConstants.TYPE_EVENT_CLICK -> {
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra(MainActivity.EXTRA_PROJECT_ID, item.id)
                startActivity(intent)
            }
            ListConstants.TYPE_EVENT_RENAME -> {
                // The new name is written and all lists reload; the banner is shown again, undoing
                // any earlier TYPE_EVENT_HIDEADS.
                utilProjects.updateProject(this, item.id, newName)
                loadProjects()
                mAdView.visibility = View.VISIBLE
            }
            ListConstants.TYPE_EVENT_DELETE -> {
                // Deleting also reloads every list, since the project may have been in any of
                // them.
                utilProjects.deleteProject(this, item.id)
                loadProjects()
            }
            ListConstants.TYPE_EVENT_HIDEADS -> mAdView.visibility = View.GONE
            ListConstants.TYPE_EVENT_SHOWADS -> mAdView.visibility = View.VISIBLE
        }
    }

    private fun loadProjects() {
        // Read once per reload; its id decides which row is flagged as the last project.
        val lastProject = utilProjects.getLastProject(this)
        val db = FeedReaderDbHelper.getInstance(this).readableDatabase
        for (type in projects.indices) {
            projects[type].clear()
            // Newest date first; rows with the same date fall back to the higher id first.
            val cursor = db.query(FeedReaderContract.DBProjects.TABLE_NAME,
                    arrayOf(FeedReaderContract.DBProjects._ID, FeedReaderContract.DBProjects.COLUMN_NAME_TITLE),
                    FeedReaderContract.DBProjects.COLUMN_TYPE_TITLE + " = ?", arrayOf(type.toString()),
                    null, null, FeedReaderContract.DBProjects.COLUMN_DATE_TITLE + " DESC, " + FeedReaderContract.DBProjects._ID + " DESC")
            while (cursor.moveToNext()) {
                val id = cursor.getInt(0)
                val photos = readPhotos(db, id)
                // A project with fewer than three photos gets null for each missing one through
                // getOrNull.
                projects[type].add(Project(id, type, cursor.getString(1), readSongName(db, id),
                        photos.getOrNull(0), photos.getOrNull(1), photos.getOrNull(2), id == lastProject))
            }
            cursor.close()
            // The adapter's list is the one just refilled, so updating it redraws the new rows.
            adapters[type].updateData()
        }
    }

    /**
     * Paths of the project's first three photos, in their saved order.
     */
    private fun readPhotos(db: SQLiteDatabase, idProject: Int): List<String?> {
        val photos = ArrayList<String?>()
        val cursor = db.query(FeedReaderContract.DBPhotos.TABLE_NAME, arrayOf(FeedReaderContract.DBPhotos.COLUMN_PATH_TITLE),
                FeedReaderContract.DBPhotos.COLUMN_ID_RPOJECT_TITLE + " = ?", arrayOf(idProject.toString()),
                null, null, FeedReaderContract.DBPhotos._ID + " ASC", "3")
        while (cursor.moveToNext()) {
            photos.add(cursor.getString(0))
        }
        cursor.close()
        return photos
    }

    /**
     * The built-in song's title for default music (its path is not stored), else the music file's
     * name, else "without music".
     */
    private fun readSongName(db: SQLiteDatabase, idProject: Int): String {
        var songName = getString(R.string.projects_without_music)
        val cursor = db.query(FeedReaderContract.DBMusic.TABLE_NAME,
                arrayOf(FeedReaderContract.DBMusic.COLUMN_PATH_TITLE, FeedReaderContract.DBMusic.COLUMN_TYPE_TITLE),
                FeedReaderContract.DBMusic.COLUMN_ID_RPOJECT_TITLE + " = ?", arrayOf(idProject.toString()),
                null, null, null)
        // Only the first music row counts; with no row, the "without music" text stays.
        if (cursor.moveToFirst()) {
            val path = cursor.getString(0)
            // Type 1 gets the fixed title. Otherwise a non-empty path gives its file name, so
            // /sdcard/Music/a.mp3 gives a.mp3, and a null or empty path keeps the default.
            if (cursor.getInt(1) == 1) {
                songName = "Carefree"
            } else if (!path.isNullOrEmpty()) {
                songName = File(path).name
            }
        }
        cursor.close()
        return songName
    }
}
