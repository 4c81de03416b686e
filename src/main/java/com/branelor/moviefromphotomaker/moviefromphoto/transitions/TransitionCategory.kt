package com.branelor.moviefromphotomaker.moviefromphoto.transitions

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants.Companion.TRANSITION_CATEGORY
import com.branelor.moviefromphotomaker.moviefromphoto.R

/**
 * One filter option of the transition row: the string shown for it and the category it selects.
 * The no-argument form is the ALL option.
 */
class TransitionCategory(
        val mResourceId: Int = R.string.category_all,
        val mCategory: TRANSITION_CATEGORY = TRANSITION_CATEGORY.ALL
)
