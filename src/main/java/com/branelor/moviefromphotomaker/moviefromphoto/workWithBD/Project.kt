package com.branelor.moviefromphotomaker.moviefromphoto.workWithBD

/**
 * One saved project as the projects list shows it: its projects_table id and type, its name, its
 * song's name and the paths of its first three photos (null when it has fewer).
 */
class Project(
    val id: Int,
    val type: Int,
    var mName: String?,
    var mSongName: String,
    var mPathPhoto0: String?,
    var mPathPhoto1: String?,
    var mPathPhoto2: String?,
    var mSelect: Boolean = false
)
