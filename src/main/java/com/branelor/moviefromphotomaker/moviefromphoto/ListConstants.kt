/*
 * Holds the app's shared constants as members of the companion object Values, and its enum types
 * inside the nested object Companion. No member keeps state or runs logic. Every member of Values
 * is a compile-time const except the array audioTypes. Because const vals in a companion compile
 * to static fields of the outer class, both Kotlin and Java read them as ListConstants.X. The
 * enums are reached through ListConstants.Companion, for example
 * ListConstants.Companion.PROPERTIES.
 */
package com.branelor.moviefromphotomaker.moviefromphoto

import android.graphics.Color

/**
 * Has no instance members of its own; everything it offers lives in its two nested objects.
 */
class ListConstants {
    // A named companion, so that Java's ListConstants.Companion names the object of enums below
    // instead of a static field.
    companion object Values {
        const val ADDING_FILE_SELECT = 4
        const val AMOUNT_OF_LAUCH = "amount_of_lauch"
        /**
         * The three APPLY_TO_ values are -1, -2 and -3, which keeps them apart from each other and
         * from any value of 0 or more.
         */
        const val APPLY_TO_ALL = -1
        const val APPLY_TO_EVEN = -3
        const val APPLY_TO_ODD = -2
        /**
         * Changing the text of a string constant changes the value every user sees; renaming the
         * constant alone does not.
         */
        const val APP_PREFERENCES = "app_preference"
        const val AUDIO_CODEC = "audio_codec"
        /**
         * The request codes from 121 to 128, this one included, are all distinct, and 122 is not
         * used.
         */
        const val AUDIO_GALLERY_REQUEST_CODE = 125
        /**
         * The android.graphics.Color fields are compile-time ints, which is what lets these color
         * defaults be const. TRANSPARENT has an alpha of 0.
         */
        const val BCKCOLOR_DEFAULT = Color.TRANSPARENT
        const val CAMERA_RESULT = 0
        /**
         * CODEC_DEFAULT, CODEC_AAC and CODEC_MP3 are 10, 11 and 12, with the default placed first.
         */
        const val CODEC_AAC = 11
        const val CODEC_DEFAULT = 10
        const val CODEC_MP3 = 12
        const val CROP_PHOTO = 1
        const val DO_NOT_CROP_PHOTO = 2
        /**
         * NONE, DRAG, ZOOM, ROTATE and SCALE together take the consecutive values 0 to 4.
         */
        const val DRAG = 1
        const val EMPTY_COLOR = 100
        const val FILE_SELECT = 2
        const val FPS = 25
        const val FRAMES = 90
        const val GALLERY_RESULT = 1
        const val HANDY_CROP_PHOTO = 3
        const val IMAGE_SIZE = 1000
        const val LENGTH_SHORT_TEXT = 10
        const val MAX_DURATION = 500
        const val MAX_QUANTITY_FILES = 100
        const val MIN_SIZE_OF_VIEW = 50
        const val MY_PERMISSIONS_REQUEST_CAMERA = 124
        const val MY_PERMISSIONS_REQUEST_CAMERA_AND_RECORD = 127
        const val MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 126
        const val MY_PERMISSIONS_REQUEST_STORAGE = 121
        const val MY_PERMISSIONS_REQUEST_WAKE_LOCK = 128
        const val MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 123
        const val NONE = 0
        const val ONE_FILE_SELECT = 3
        const val PERMISSION_REQUEST_CODE = 4
        const val PREPARE_PHOTO = 1
        const val PREPARE_VIDEO = 2
        const val PRIVATE_POLICE_URL =
            "https://docs.google.com/document/d/PRIVACY_POLICY_DOCUMENT_ID/edit?usp=sharing"
        const val RATE_16_9 = 7
        const val RATE_1_1 = 4
        const val RATE_3_4 = 6
        const val RATE_4_3 = 5
        const val RATE_9_16 = 8
        /**
         * This is an alias, not a new id: it equals RATE_4_3, which is 5, so the two compare
         * equal. The RATE_ values run from 4 to 8.
         */
        const val RATE_DEFAULT = RATE_4_3
        const val RC_REQUEST = 10001
        const val REPEAT_INTERVAL = 40
        const val ROTATE = 3
        const val SCALE = 4
        const val SETTING_CROPPING = "setting_cropping"
        const val SHADOWCOLOR_DEFAULT = Color.GREEN
        /**
         * The default shift equals its minimum of 3, so a fresh value starts at the bottom of the
         * range 3..20.
         */
        const val SHADOWSHIFT_DEFAULT = 3
        const val SHADOWSHIFT_MAX = 20
        const val SHADOWSHIFT_MIN = 3
        /**
         * As with the shift, the default of 0 equals the minimum, within the range 0..24.
         */
        const val SHADOWSIZE_DEFAULT = 0
        const val SHADOWSIZE_MAX = 24
        const val SHADOWSIZE_MIN = 0
        const val SHIFT_VALUE_IN_PERCENT = 0.15f
        /**
         * Each pair is width by height. Most pairs keep the ratio in the name: 960/1280 = 0.75 =
         * 3/4, and 720/1280 = 0.5625 = 9/16. The 1to1 sizes store only one side.
         */
        const val SIZE_1to1_LARGE = 1280
        const val SIZE_1to1_MEDIUM = 720
        const val SIZE_1to1_SMALL = 640
        const val SIZE_3to4_LARGE_HEIGHT = 1280
        const val SIZE_3to4_LARGE_WIDTH = 960
        const val SIZE_3to4_MEDIUM_HEIGHT = 860
        const val SIZE_3to4_MEDIUM_WIDTH = 600
        const val SIZE_3to4_SMALL_HEIGHT = 640
        const val SIZE_3to4_SMALL_WIDTH = 480
        const val SIZE_9to16_LARGE_HEIGHT = 1280
        const val SIZE_9to16_LARGE_WIDTH = 720
        const val SIZE_9to16_MEDIUM_HEIGHT = 854
        const val SIZE_9to16_MEDIUM_WIDTH = 480
        const val SIZE_9to16_SMALL_HEIGHT = 640
        const val SIZE_9to16_SMALL_WIDTH = 360
        /**
         * The three status codes climb in the order empty 400, processing 401, loaded 402.
         */
        const val STATUS_BITMAP_EMPTY = 400
        const val STATUS_BITMAP_LOADED = 402
        const val STATUS_BITMAP_PROCESSING = 401
        const val STEP_FOR_NEW_TEXT_CONTAINER = 50
        const val STROKECOLOR_DEFAULT = Color.RED
        /**
         * Unlike text size and shadow, stroke size has no default here, only the range 0..30.
         */
        const val STROKESIZE_MAX = 30
        const val STROKESIZE_MIN = 0
        const val TEXTCOLOR_DEFAULT = Color.WHITE
        /**
         * The text size default of 40 lies within the range 10..150.
         */
        const val TEXTSIZE_DEFAULT = 40
        const val TEXTSIZE_MAX = 150
        const val TEXTSIZE_MIN = 10
        const val TIME_FOR_ONE_PHOTO_DEFAULT = 20
        /**
         * Each bound and default, 10, 20 and 50, is a whole multiple of this denominator of 10.
         * The transition timing constants below use the same numbers.
         */
        const val TIME_FOR_ONE_PHOTO_DENOMINATOR = 10
        const val TIME_FOR_ONE_PHOTO_MAX = 50
        const val TIME_FOR_ONE_PHOTO_MIN = 10
        const val TIME_FOR_ONE_TRANSITION_DEFAULT = 20
        const val TIME_FOR_ONE_TRANSITION_DENOMINATOR = 10
        const val TIME_FOR_ONE_TRANSITION_MAX = 50
        const val TIME_FOR_ONE_TRANSITION_MIN = 10
        /**
         * The transition ids cover 0 to 87 with no gap or repeat, 88 ids in all, counting
         * TRANSTION_fadegrayscale at 54. A new transition would take 88.
         */
        const val TRANSITION_1bit_alpha = 83
        const val TRANSITION_DreamyZoom = 44
        const val TRANSITION_HEXAGONALIZE = 1
        const val TRANSITION_InvertedPageCurl = 43
        /**
         * At 1024 this lies far above the ordinary ids, so it can't clash with them as more are
         * added.
         */
        const val TRANSITION_RAND = 1024
        const val TRANSITION_SIMPLE = 0
        const val TRANSITION_STEREOVIEWER = 2
        const val TRANSITION_WIPERIGHT = 3
        const val TRANSITION_angular = 23
        const val TRANSITION_bigheart = 57
        const val TRANSITION_bounce = 16
        const val TRANSITION_bowtiehorizontal = 5
        const val TRANSITION_bowtievertical = 6
        const val TRANSITION_brokenline = 64
        const val TRANSITION_burning = 80
        const val TRANSITION_butterfly_wave = 76
        const val TRANSITION_circle = 17
        const val TRANSITION_circle_crop = 26
        const val TRANSITION_circleopen = 25
        const val TRANSITION_colordistance = 38
        const val TRANSITION_colorphase = 39
        const val TRANSITION_crop_heart = 55
        const val TRANSITION_crosshatch = 22
        const val TRANSITION_crosszoom = 8
        const val TRANSITION_cube = 45
        const val TRANSITION_curve = 62
        const val TRANSITION_directional = 35
        const val TRANSITION_directionwarp = 21
        const val TRANSITION_displacement = 27
        const val TRANSITION_doomstripes = 9
        const val TRANSITION_doorway = 53
        const val TRANSITION_dreamy = 30
        const val TRANSITION_flyeye = 15
        const val TRANSITION_geometry_mixes = 81
        const val TRANSITION_glitch_memories = 18
        const val TRANSITION_gridflip = 7
        const val TRANSITION_heart = 29
        const val TRANSITION_heartpattern = 59
        const val TRANSITION_heartspiral = 68
        const val TRANSITION_kaleidoscope = 20
        const val TRANSITION_kiss = 67
        const val TRANSITION_leaf = 58
        const val TRANSITION_lighttransparent = 84
        const val TRANSITION_linear_blur = 19
        const val TRANSITION_lineheart = 73
        const val TRANSITION_luma = 41
        const val TRANSITION_lumiancemelt = 4
        const val TRANSITION_manyheart = 65
        const val TRANSITION_morph = 28
        const val TRANSITION_mosaic = 12
        const val TRANSITION_noise = 86
        const val TRANSITION_noise_sky = 87
        const val TRANSITION_paint = 69
        const val TRANSITION_paintheart = 70
        const val TRANSITION_particle = 79
        const val TRANSITION_patternheart = 85
        const val TRANSITION_perlin = 11
        const val TRANSITION_pinwheel = 31
        const val TRANSITION_pixelize = 46
        const val TRANSITION_polkadotcurtain = 36
        const val TRANSITION_puzzle = 74
        const val TRANSITION_radial = 37
        const val TRANSITION_rain_on_window = 77
        const val TRANSITION_randomsquares = 47
        const val TRANSITION_ripple = 33
        const val TRANSITION_rotate_scale_fade = 48
        const val TRANSITION_simple_zoom = 34
        const val TRANSITION_sphere = 78
        const val TRANSITION_spiral2 = 61
        const val TRANSITION_squareswire = 49
        const val TRANSITION_squeeze = 50
        const val TRANSITION_stripes = 82
        const val TRANSITION_swap = 51
        const val TRANSITION_swirl = 14
        const val TRANSITION_test = 71
        const val TRANSITION_test2 = 72
        const val TRANSITION_transparency = 66
        const val TRANSITION_transparentheart = 56
        const val TRANSITION_triangles = 63
        const val TRANSITION_undulating = 10
        const val TRANSITION_waterdrop = 24
        const val TRANSITION_web = 60
        const val TRANSITION_wind = 52
        const val TRANSITION_windowblinds = 40
        const val TRANSITION_windowslice = 32
        const val TRANSITION_wipedown = 42
        const val TRANSITION_zoomcircles = 13
        const val TRANSITION_zoomheart = 75
        /**
         * The range 0..255 is that of one 8-bit channel, and the default sits at the maximum.
         */
        const val TRANSPARENCY_DEFAULT = 255
        const val TRANSPARENCY_MAX = 255
        const val TRANSPARENCY_MIN = 0
        /**
         * Spelled TRANSTION_, so it sorts here, and a search for the TRANSITION_ prefix misses it.
         * Its id of 54 still belongs to the 0..87 run.
         */
        const val TRANSTION_fadegrayscale = 54
        /**
         * The event types take 0 to 4, and the project types below take 0 to 2; the two sets share
         * numbers.
         */
        const val TYPE_EVENT_CLICK = 0
        const val TYPE_EVENT_DELETE = 2
        const val TYPE_EVENT_HIDEADS = 3
        const val TYPE_EVENT_RENAME = 1
        const val TYPE_EVENT_SHOWADS = 4
        const val TYPE_PROJECT_CURRENT = 0
        const val TYPE_PROJECT_FAVOURITE = 1
        const val TYPE_PROJECT_LAST = 2
        const val ZOOM = 2
        /**
         * Holds the same 0.15f as SHIFT_VALUE_IN_PERCENT.
         */
        const val ZOOM_VALUE_IN_PERCENT = 0.15f
        /**
         * The suffix includes its leading dot and the prefix has no separator.
         */
        const val mPostFixVideo = ".mp4"
        const val mPrefixVideo = "video"
        /**
         * An array can't be const, so Java reaches this through
         * ListConstants.Values.getAudioTypes(). Its elements stay writable, and each one starts
         * with a dot.
         */
        val audioTypes = arrayOf(".mp3", ".m4a", ".ogg", ".wav", ".aac")
    }

    /**
     * Because it is named Companion, ListConstants.Companion resolves to this object rather than
     * to Values.
     */
    object Companion {

        /**
         * Two stages, so any when over the type covers SHOW and TRANSITION.
         */
        enum class BITMAP_STAGE {
            SHOW,
            TRANSITION
        }

        /**
         * Holds 55 entries, with ordinals 0 to 54. Inserting an entry mid-list shifts the ordinal
         * of every later entry, so add new entries at the end if ordinals matter.
         */
        enum class PROPERTIES {
            MAIN,
            TEXT,
            PHOTO,
            TRANSITION,
            MUSIC,
            RECORD_MUSIC,
            EFFECTS,
            TIME,
            TIME_FOR_PHOTO,
            TIME_OF_TRANSITION,
            BCK_COLOR_TRANSITION,
            ALIGN,
            TEXTSIZE,
            COLOR_FILLING,
            TEXT_TRANSPARENCY,
            BCK,
            BCK_COLOR,
            BCK_TRANSPARENCY,
            ROTATETEXT,
            TEXT_MOTION,
            TEXT_MOTION_UP,
            TEXT_MOTION_DOWN,
            TEXT_MOTION_LEFT,
            TEXT_MOTION_RIGHT,
            FONT,
            TEXTPROPS,
            CROPPHOTO,
            HANDYCROP,
            PROPS,
            RATE,
            EFFECT_ZOOM,
            EFFECT_SHIFT,
            SHADOW,
            SHADOW_SIZE,
            SHADOW_COLOR,
            SHADOW_TRANSPARENCY,
            SHADOW_SHIFT,
            STROKE,
            STROKE_SIZE,
            STROKE_COLOR,
            STROKE_TRANSPARENCY,
            YOUR_COLOR,
            ROTATEPHOTO,
            VISUALIZATION,
            RATIO_PROP,
            FIRST_CROP,
            ADD_OR_DELETE,
            AUTO,
            TEXTPHOTO,
            NEW_TEXT,
            COPY_TO,
            TEXT_POS_X,
            TEXT_POS_Y,
            TEXT_WIDTH,
            TEXT_HEIGHT
        }

        /**
         * NONE comes first, so it has ordinal 0.
         */
        enum class TEXT_MODE {
            NONE,
            INPUT_NEW_TEXT,
            EDIT_EXIT_TEXT
        }

        /**
         * ALL comes first, ahead of the six CATEGORY_ entries.
         */
        enum class TRANSITION_CATEGORY {
            ALL,
            CATEGORY_HEARTS,
            CATEGORY_GEOMENTRY,
            CATEGORY_TRANSPARENCY,
            CATEGORY_EFFECTS,
            CATEGORY_PHOTOS,
            CATEGORY_OTHER
        }

        /**
         * WITHOUT comes first with ordinal 0, and OWN_USER_SELECT was placed after RECORD rather
         * than next to USER_SELECT.
         */
        enum class TYPE_MUSIC {
            WITHOUT,
            DEFAULT,
            USER_SELECT,
            RECORD,
            OWN_USER_SELECT
        }
    }
}
