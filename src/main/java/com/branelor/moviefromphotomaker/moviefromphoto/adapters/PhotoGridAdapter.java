/*
 * Binds a list of SelectedPhoto objects to a grid of image cells and lets the user drag cells to
 * reorder them. Each file is loaded with Glide at a size chosen from the photo's crop type and the
 * adapter's aspect-ratio setting. The list is held by reference, so reorders and removals here
 * change the caller's list directly. mSelectedNumber records the cell under the last touch;
 * binding highlights that cell, changePositions moves the index along with a moved photo, and the
 * moveSelectPhoto methods shift it. A photo whose image fails to load is dropped from the list and
 * the whole grid is rebound.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.branelor.moviefromphotomaker.moviefromphoto.GlideApp;
import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants;
import com.branelor.moviefromphotomaker.moviefromphoto.MainActivity;
import com.branelor.moviefromphotomaker.moviefromphoto.R;
import com.branelor.moviefromphotomaker.moviefromphoto.movieframe.FrameGenerator;
import com.branelor.moviefromphotomaker.moviefromphoto.photo.ParamsCropPhoto;
import com.branelor.moviefromphotomaker.moviefromphoto.photo.SelectedPhoto;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * The only view type: getItemViewType always returns it, and onCreateViewHolder throws for any
     * other value.
     */
    private static final int   TYPE_ITEM          = 0;
    /**
     * -1 means no cell is selected. getSelectedPhoto returns null for it and for any index that is
     * out of range, for example after a removal.
     */
    private              int   mSelectedNumber    = -1;
    /**
     * Picks the cell height for CROP_PHOTO items only. It is changed through setCropProp, which
     * rebinds every cell.
     */
    private              int   cropType           = ListConstants.RATE_DEFAULT;
    private              List<SelectedPhoto> mList;
    private final        LayoutInflater mInflater;
    private final        OnStartDragListener mDragStartListener;
    private              Context mContext;
    /**
     * When false, binding gives every cell the active background whatever mSelectedNumber holds.
     */
    private boolean maySelect = true;

    /**
     * Does not notify the adapter; the highlight changes only at the next bind.
     */
    public void setSelectedNumber(int selectedNumber) {
        mSelectedNumber = selectedNumber;
    }

    public void setMaySelect(boolean _maySelect) {
        maySelect = _maySelect;
    }

    public SelectedPhoto getSelectedPhoto() {
        if (mSelectedNumber < 0 || mSelectedNumber >= mList.size()) {
            return null;
        } else {
            return mList.get(mSelectedNumber);
        }
    }

    public int getSelectedNumber() {
        return mSelectedNumber;
    }

    /**
     * The list is stored, not copied, so the caller and this adapter share one list.
     */
    public PhotoGridAdapter(Context context, List<SelectedPhoto> mList, OnStartDragListener dragStartListener) {
        this.mList = mList;
        mInflater = LayoutInflater.from(context);
        this.mDragStartListener = dragStartListener;
        this.mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v;
        switch(viewType) {
            case TYPE_ITEM:
                v = mInflater.inflate(R.layout.recycle_item_grid_photo, parent, false);
                vh= new VHItem(v);
                break;
            default:
                // Reached only if getItemViewType is changed to return a type other than
                // TYPE_ITEM.
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHItem) {
            final VHItem VHitem = (VHItem) holder;
            Uri imgUri = Uri.fromFile(new File(mList.get(holder.getAdapterPosition()).getPath()));

            // getDimension returns pixels as a float; the cast truncates the fraction.
            final int width = (int)VHitem.imageView.getContext().getResources().getDimension(R.dimen.recycle_parent_item_width_in_grid);
            final int height;
            // The photo object is captured, not its index. The failure callbacks remove it by
            // identity and the staleness check compares by identity, so both still find it after
            // the list is reordered.
            final SelectedPhoto cSelectedPhoto = mList.get(position);

            if (mList.get(holder.getAdapterPosition()).getTypeCropPhoto() == ListConstants.CROP_PHOTO) {
                // Width is fixed and height follows the ratio. For width 300, RATE_4_3 gives 225
                // and RATE_9_16 gives 533 (533.33 truncated); any rate not listed gives a square.
                switch (cropType) {
                    case ListConstants.RATE_4_3: // 4:3
                        height = (int) (width * 3.0F / 4.0F);
                        break;
                    case ListConstants.RATE_3_4: // 3:4
                        height = (int) (width * 4.0F / 3.0F);
                        break;
                    case ListConstants.RATE_16_9: // 16:9
                        height = (int) (width * 9.0F / 16.0F);
                        break;
                    case ListConstants.RATE_9_16: // 9:16
                        height = (int) (width * 16.0F / 9.0F);
                        break;
                    default:
                        height = width;
                }

                // centerCrop fills the whole cell at the chosen size, trimming whatever overflows.
                GlideApp.with(mContext).load(imgUri).override(width, height).centerCrop().listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.d("tag1", "1 onLoadFailed "+holder.getAdapterPosition() +" i "+position);
                        // remove returns true only while the photo is still in the list, so a
                        // repeated failure for the same photo does not rebuild the grid again.
                        // Returning false leaves Glide's normal error handling for the target in
                        // place.
                        if (PhotoGridAdapter.this.mList.remove(cSelectedPhoto)) notifyDataSetChanged();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }

                }).into(VHitem.imageView);
            }
            else if (mList.get(holder.getAdapterPosition()).getTypeCropPhoto() == ListConstants.HANDY_CROP_PHOTO) {
                // Crop type 3 is loaded as a width×width bitmap, and the stored crop parameters
                // are then applied by hand before it is shown. A load still running on the view
                // from an earlier bind is cancelled first.
                GlideApp.with(mContext).clear(VHitem.imageView);
                // Requests the image at width×width. The stored crop is then applied to the bitmap
                // as decoded, not to the file at its full size.
                GlideApp.with(mContext).load(imgUri).into(new SimpleTarget<Drawable>(width, width) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                        // The load finishes asynchronously. By then the holder may be recycled
                        // (position -1), rebound to another photo, or the list may have shrunk, so
                        // the image is set only while the holder still shows this photo.
                        if (holder.getAdapterPosition()>=0 && holder.getAdapterPosition()<PhotoGridAdapter.this.mList.size()
                                && mList.get(holder.getAdapterPosition()) == cSelectedPhoto) {
                            ParamsCropPhoto paramsCropPhoto = mList.get(holder.getAdapterPosition()).getParamsCropPhoto();
                            {
                                // The log reads indexes 0 to 7 of the crop points. It therefore
                                // needs paramsCropPhoto to be non-null and to hold at least eight
                                // values.
                                float[] pp = paramsCropPhoto.getMCropPoints();

                                Log.d("tensorflow", "paramsCropPhoto " + paramsCropPhoto.getLoadingScale() + " points " + pp.length + " " +
                                        pp[0] + "," + pp[1] + "," + pp[2] + "," + pp[3] + "," + pp[4] + "," + pp[5] + "," + pp[6] + "," + pp[7] + ", h " + paramsCropPhoto.getOrgHeight() + " w " + paramsCropPhoto.getOrgWidth() + " ax " + paramsCropPhoto.getMAspectRatioX() + " ay " + paramsCropPhoto.getMAspectRatioY() + " isFixAspectRatio " + paramsCropPhoto.isFixAspectRatio() + " hor " + paramsCropPhoto.getMFlipHorizontally() + " ver " + paramsCropPhoto.getMFlipVertically());
                            }
                            // The crop routine works on a Bitmap, so the Drawable Glide delivered
                            // is converted first.
                            Bitmap photoBitmap = FrameGenerator.drawableToBitmap(resource);
                            if (paramsCropPhoto != null) {
                                // The bitmap's own width and height are passed, so the crop
                                // parameters are scaled against the decoded size.
                                photoBitmap = paramsCropPhoto.getCroppedBitmap(photoBitmap, photoBitmap.getWidth(), photoBitmap.getHeight());
                                VHitem.imageView.setImageBitmap(photoBitmap);
                            }
                            else {
                                VHitem.imageView.setImageBitmap(photoBitmap);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Log.d("tag1", "2 onLoadFailed "+holder.getAdapterPosition());
                        // The same identity-based removal as the other branches; super then shows
                        // Glide's error drawable, if any.
                        if (PhotoGridAdapter.this.mList.remove(cSelectedPhoto)) notifyDataSetChanged();
                        super.onLoadFailed(errorDrawable);
                    }
                });
            }
            else {
                // Every other crop type is shown in a square cell; centerInside fits the whole
                // photo inside it without cropping.
                height = width;
                GlideApp.with(mContext).load(imgUri).override(width, height).centerInside().listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.d("tag1", "3 onLoadFailed "+holder.getAdapterPosition());
                        if (PhotoGridAdapter.this.mList.remove(cSelectedPhoto)) notifyDataSetChanged();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }

                }).into(VHitem.imageView);
            }

            if (mSelectedNumber>=0 && maySelect) {
                //курсор перетаскивания есть на одном из изображений, выделяем его цветом округ всех остальных.
                if (holder.getAdapterPosition()==mSelectedNumber) {
                    VHitem.imageView.setBackgroundResource(R.drawable.bck_active);
                } else{
                    VHitem.imageView.setBackgroundColor(0xff_cc_cc_cc);
                }
            }
            else {
                // With no selection, or with selection turned off, every cell is drawn as active.
                VHitem.imageView.setBackgroundResource(R.drawable.bck_active);
            }

            // On ACTION_DOWN the touched cell becomes the selection and the drag helper is
            // started. ACTION_UP rebinds every cell so the highlight moves to it. Returning true
            // consumes every touch on the image, so touches there do not reach the item view's
            // click handler.
            VHitem.imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mSelectedNumber = holder.getAdapterPosition();
                        mDragStartListener.onStartDrag(VHitem);
                    } else if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP) {
                        notifyDataSetChanged();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Rebinds all cells because every CROP_PHOTO cell's height depends on this value.
     */
    public void setCropProp(int cropProp){
        cropType=cropProp;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private OnItemClickListener mItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onItemDismiss(int position) {
        this.notifyDataSetChanged();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        changePositions(fromPosition, toPosition);
        return true;
    }

    /**
     * Moves one photo by adjacent swaps, shifting the photos between the two positions by one.
     * Moving 1 to 3 in [A,B,C,D] gives [A,C,B,D] and then [A,C,D,B]. Any out-of-range index,
     * including -1, makes the call do nothing, so moving left from 0, right from the last cell, or
     * with no selection is ignored.
     */
    public void changePositions(int fromPosition, int toPosition) {
            if (fromPosition<mList.size() && toPosition<mList.size() && fromPosition>=0 && toPosition>=0) {
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mList, i, i - 1);
                    }
                }
                // The selection follows the moved photo. If the destination cell was selected, the
                // selection takes the source index; this matches where that photo lands after a
                // one-step move, which is what drags and the left/right methods produce.
                if (fromPosition == mSelectedNumber) {
                    mSelectedNumber = toPosition;
                } else if (toPosition == mSelectedNumber) {
                    mSelectedNumber = fromPosition;
                }
                // Only the move is announced, so the RecyclerView animates it instead of rebinding
                // everything. Highlights are refreshed later by the ACTION_UP rebind.
                notifyItemMoved(fromPosition, toPosition);
            }
    }

    /**
     * With the selection on the last cell the target equals size, so changePositions ignores the
     * call.
     */
    public void moveSelectPhotoRight() {
        changePositions(mSelectedNumber, mSelectedNumber+1);
    }

    public void moveSelectPhotoLeft() {
        changePositions(mSelectedNumber, mSelectedNumber-1);
    }

    /**
     * Moves the selected photo to the front; every photo before it shifts one place toward the
     * end.
     */
    public void moveSelectPhotoTop() {
        changePositions(mSelectedNumber, 0);
    }

    /**
     * Moves the selected photo to the end; an empty list gives target -1 and nothing happens.
     */
    public void moveSelectPhotoBottom() {
        changePositions(mSelectedNumber, mList.size() - 1);
    }

    /**
     * Out-of-range positions are ignored. mSelectedNumber is not adjusted, so after a removal it
     * may name a different photo or fall out of range.
     */
    public void removeItem(int positionToRemove) {
        if (positionToRemove >= 0 && positionToRemove < mList.size()) {
            mList.remove(positionToRemove);
            notifyDataSetChanged();
            // The cast requires the adapter's Context to be a MainActivity; any other Context
            // throws ClassCastException here.
            MainActivity activity = (MainActivity) mContext;
            activity.updateCommonTime();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the cell's image view. Clicks on the item view go to the adapter's click listener, if
     * one is set, along with the holder's position.
     */
    public class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchHelperViewHolder {
        private ImageView imageView;

        public VHItem(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getPosition());
            }
        }

        /**
         * Dragging changes nothing visually here; the highlight comes only from mSelectedNumber
         * during binding.
         */
        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {

        }
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }
}
