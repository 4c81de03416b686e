/*
 * Shows SelectedPhoto items as image cells loaded the same way as in the grid adapter, each with
 * markers showing whether the photo carries text. A tap passes the bind-time position to the
 * listener, makes that cell the selected one and rebinds every cell. mSelectedNumber starts at 0,
 * so the first cell is highlighted before any tap. mCopyFrom marks the cell that text is copied
 * from: a cell with text at that index shows the paste-from layout in place of the text marker.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.branelor.moviefromphotomaker.moviefromphoto.GlideApp;
import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants;
import com.branelor.moviefromphotomaker.moviefromphoto.R;
import com.branelor.moviefromphotomaker.moviefromphoto.movieframe.FrameGenerator;
import com.branelor.moviefromphotomaker.moviefromphoto.photo.ParamsCropPhoto;
import com.branelor.moviefromphotomaker.moviefromphoto.photo.SelectedPhoto;

import java.io.File;
import java.util.List;

public class PhotoWithTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts at 0, not -1, so the first cell is selected from the start.
     */
    private              int   mSelectedNumber    = 0;
    /**
     * -1 marks no source. A position only counts as the source if its photo also has text.
     */
    private              int   mCopyFrom          = -1;
    private              int cropType             = ListConstants.RATE_DEFAULT;
    private              List<SelectedPhoto> mList;
    private final        LayoutInflater mInflater;
    private              Context mContext;
    private boolean maySelect = true;
    /**
     * Set once at construction and called on every tap without a null check, so a non-null
     * listener must be passed.
     */
    private final OnItemClickListener mItemClickListener;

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
     * Passing false lets the caller change the source without redrawing, for example when it
     * rebinds later anyway.
     */
    public void setCopyFrom(int mCopyFrom, boolean updatePhotos) {
        this.mCopyFrom = mCopyFrom;
        if (updatePhotos)
            notifyDataSetChanged();
    }

    public int getCopyFrom() {
        return mCopyFrom;
    }

    public PhotoWithTextAdapter(Context context, List<SelectedPhoto> mList, OnItemClickListener itemClickListener) {
        this.mList = mList;
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        mItemClickListener = itemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = mInflater.inflate(R.layout.recycle_item_photo_with_text, parent, false);
        return new VHItem(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHItem) {
            final VHItem VHitem = (VHItem) holder;
            Uri imgUri = Uri.fromFile(new File(mList.get(position).getPath()));

            // Uses a different dimension resource from the grid, so cell sizes here are set
            // separately.
            final int width = (int)VHitem.imageView.getContext().getResources().getDimension(R.dimen.recycle_item_width);
            final int height;

            if (mList.get(position).getTypeCropPhoto() == ListConstants.CROP_PHOTO) {
                // Same ratio table as the grid. For width 200, RATE_16_9 gives 112 (112.5
                // truncated).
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

                // No failure listener is attached here; a photo that fails to load stays in the
                // list.
                GlideApp.with(mContext).load(imgUri).override(width, height).centerCrop().into(VHitem.imageView);
            }
            else if (mList.get(position).getTypeCropPhoto() == ListConstants.HANDY_CROP_PHOTO) {
                // A load still running on the view from an earlier bind is cancelled first.
                GlideApp.with(mContext).clear(VHitem.imageView);
                GlideApp.with(mContext).load(imgUri).into(new SimpleTarget<Drawable>(width, width) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // position is the value captured at bind time. A holder rebound to another
                        // item before the load finished no longer has it, and a list that shrank
                        // meanwhile may no longer reach it; the image is set in neither case.
                        if (holder.getAdapterPosition() == position && position<mList.size()) {
                            // The crop parameters are read at the captured position, which the
                            // check above has just matched to this holder.
                            ParamsCropPhoto paramsCropPhoto = mList.get(position).getParamsCropPhoto();
                            Bitmap photoBitmap = FrameGenerator.drawableToBitmap(resource);
                            if (paramsCropPhoto != null) {
                                photoBitmap = paramsCropPhoto.getCroppedBitmap(photoBitmap, photoBitmap.getWidth(), photoBitmap.getHeight());
                                VHitem.imageView.setImageBitmap(photoBitmap);
                            }
                            else {
                                VHitem.imageView.setImageBitmap(photoBitmap);
                            }
                        }
                    }
                });
            }
            else {
                height = width;
                // Other crop types are fitted whole inside a square cell.
                GlideApp.with(mContext).load(imgUri).override(width, height).centerInside().into(VHitem.imageView);
            }

            // There are three states. A cell with text that is the copy source shows the
            // paste-from layout, with the marker made invisible so it keeps its space. Any other
            // cell with text shows the marker. A cell without text hides both.
            if (mList.get(position).getMContainerText()!=null) {
                if (position == mCopyFrom) {
                    VHitem.layoutPasteTextFrom.setVisibility(View.VISIBLE);
                    VHitem.markerTextExit.setVisibility(View.INVISIBLE);
                } else {
                    VHitem.markerTextExit.setVisibility(View.VISIBLE);
                    VHitem.layoutPasteTextFrom.setVisibility(View.GONE);
                }
            }
            else {
                VHitem.markerTextExit.setVisibility(View.GONE);
                VHitem.layoutPasteTextFrom.setVisibility(View.GONE);
            }

            if (mSelectedNumber>=0 && maySelect) {
                if (position==mSelectedNumber) {
                    VHitem.imageView.setBackgroundResource(R.drawable.bck_active);
                } else{
                    VHitem.imageView.setBackgroundColor(0xff_cc_cc_cc);
                }
            }
            else {
                // Unlike the grid, with no selection every cell gets the plain color instead of
                // the active background.
                VHitem.imageView.setBackgroundColor(0xff_cc_cc_cc);
            }

            // The handler captures the bind-time position. The listener runs before
            // mSelectedNumber is updated, so during the callback getSelectedNumber still returns
            // the previous selection.
            VHitem.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(position);
                    mSelectedNumber = position;
                    notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Returns false instead of throwing for a null list or an out-of-range position, so callers
     * can pass any index, including -1.
     */
    public boolean withText(int position){
        return mList!=null && position>=0 && position<mList.size() && mList.get(position).getMContainerText()!=null;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Looks up the image, the text marker, the paste-from layout and the parent layout once, so
     * binding does not search the view tree again.
     */
    public class VHItem extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView markerTextExit;
        private LinearLayout layoutPasteTextFrom;
        private RelativeLayout parentLayout;

        public VHItem(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.imageView);
            markerTextExit=itemView.findViewById(R.id.imageTextView);
            layoutPasteTextFrom =itemView.findViewById(R.id.pasteTextFrom);
            parentLayout=itemView.findViewById(R.id.parentItemPhotoWithText);
        }
    }

}
