/*
 * Holds the resource ids and two flags of one transition, and never changes them after
 * construction. The shorter constructors chain to the seven-argument one.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.transitions;

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants;

/**
 * One transition between two photos: its id, name, thumbnail, fragment shader and category. Id 1024
 * stands for a random pick and has no category.
 */
public class Transition {
    private final int mId;
    private final int mRecourceString;
    private final int mImageResource;
    private final int mShaderResource;
    private final ListConstants.Companion.TRANSITION_CATEGORY mCategory;
    private final boolean mShowInRand;
    private final boolean mIsNew;

    /**
     * Copies every field. The category enum constant is the same object, not a copy.
     */
    public Transition(Transition transition) {
        this(transition.mId, transition.mRecourceString, transition.mImageResource, transition.mShaderResource,
                transition.mCategory, transition.mShowInRand, transition.mIsNew);
    }

    public Transition(int id, int recourceString, int imageResource, int shaderResource,
                      ListConstants.Companion.TRANSITION_CATEGORY category) {
        // By default, showInRand is true and isNew is false.
        this(id, recourceString, imageResource, shaderResource, category, true, false);
    }

    public Transition(int id, int recourceString, int imageResource, int shaderResource,
                      ListConstants.Companion.TRANSITION_CATEGORY category, boolean showInRand) {
        // isNew defaults to false.
        this(id, recourceString, imageResource, shaderResource, category, showInRand, false);
    }

    /**
     * Ids are stored as given, without checks. category may be null, as for the random entry.
     */
    public Transition(int id, int recourceString, int imageResource, int shaderResource,
                      ListConstants.Companion.TRANSITION_CATEGORY category, boolean showInRand, boolean isNew) {
        mId = id;
        mRecourceString = recourceString;
        mImageResource = imageResource;
        mShaderResource = shaderResource;
        mCategory = category;
        mShowInRand = showInRand;
        mIsNew = isNew;
    }

    public int getId() {
        return mId;
    }

    public int getRecourceString() {
        return mRecourceString;
    }

    public int getImageResource() {
        return mImageResource;
    }

    /**
     * Raw resource of the fragment shader. For the random entry 1024 it is a string id instead.
     */
    public int getShaderResource() {
        return mShaderResource;
    }

    public ListConstants.Companion.TRANSITION_CATEGORY getCategory() {
        return mCategory;
    }

    public boolean isShowInRand() {
        return mShowInRand;
    }

    public boolean isNew() {
        return mIsNew;
    }
}
