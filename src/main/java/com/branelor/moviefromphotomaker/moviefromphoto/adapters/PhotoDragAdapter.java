/*
 * Binding picks one of three ways to load each photo, chosen by its crop type, and sizes it from
 * the item width and the current rate. A tap hands the item's current position to MainActivity. A
 * long press asks the drag listener to start a drag. The ItemTouchHelper then calls onItemMove,
 * which rearranges the shared lists in place. setCropProp changes the rate for every item and
 * rebinds them all.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.branelor.moviefromphotomaker.moviefromphoto.GlideApp;
import com.branelor.moviefromphotomaker.moviefromphoto.MainActivity;
import com.branelor.moviefromphotomaker.moviefromphoto.R;
import com.branelor.moviefromphotomaker.moviefromphoto.movieframe.FrameGenerator;
import com.branelor.moviefromphotomaker.moviefromphoto.photo.ParamsCropPhoto;
import com.branelor.moviefromphotomaker.moviefromphoto.photo.SelectedPhoto;
import com.branelor.moviefromphotomaker.moviefromphoto.transitions.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Strip of the video's photos under the preview. Each item shows the photo at the rate's
 * proportions, the thumbnail of its transition and whether it is selected. It keeps the lists it is
 * given, so a drag reorders the caller's photos and their transitions together.
 */
public class PhotoDragAdapter extends RecyclerView.Adapter<PhotoDragAdapter.VHItem> implements ItemTouchHelperAdapter {
    /**
     * Rate code from the caller: 5 to 8 pick 4:3, 3:4, 16:9 or 9:16 thumbnails of photos with crop
     * type 1, and any other value gives a square.
     */
    private              int   cropType;
    private              List<SelectedPhoto> mList;
    /**
     * May be null or shorter than mList. A photo without an entry shows no transition thumbnail.
     */
    private              ArrayList<Transition> mTransitions;
    private final        LayoutInflater mInflater;
    private final        OnStartDragListener mDragStartListener;
    private              Context mContext;

    /**
     * context must be the MainActivity, which a tap on a photo reaches.
     */
    public PhotoDragAdapter(Context context, List<SelectedPhoto> mList, ArrayList<Transition> transitions,
                            OnStartDragListener dragStartListener, int rate) {
        this.mList = mList;
        this.mTransitions = transitions;
        mInflater = LayoutInflater.from(context);
        this.mDragStartListener = dragStartListener;
        this.mContext = context;
        cropType = rate;
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.recycle_item_drag_photo, parent, false);
        return new VHItem(v);
    }

    @Override
    public void onBindViewHolder(final VHItem holder, final int position) {
        final SelectedPhoto photo = mList.get(position);
        Uri imgUri = Uri.fromFile(new File(photo.getPath()));

        // The item width is the base for every branch below, and the height is derived from it.
        // For example, a width of 100 px with rate 7 gives a height of (int)(100 * 9 / 16) = 56.
        final int width = (int) holder.imageView.getContext().getResources().getDimension(R.dimen.recycle_item_width);
        final int height;

        // Type 1 photos are scaled and cropped to the rate's proportions.
        if (photo.getTypeCropPhoto() == 1) {
            switch (cropType) {
                case 5: // 4:3
                    height = (int) (width * 3.0F / 4.0F);
                    break;
                case 6: // 3:4
                    height = (int) (width * 4.0F / 3.0F);
                    break;
                case 7: // 16:9
                    height = (int) (width * 9.0F / 16.0F);
                    break;
                case 8: // 9:16
                    height = (int) (width * 16.0F / 9.0F);
                    break;
                default:
                    height = width;
            }
            GlideApp.with(mContext).load(imgUri).override(width, height).centerCrop().into(holder.imageView);
        }
        else if (photo.getTypeCropPhoto() == 3) {
            // Type 3 photos load into a width x width target. The saved crop is then applied to
            // the loaded bitmap, and the result is set directly on the view. Without crop
            // parameters the bitmap is shown uncropped.
            GlideApp.with(mContext).load(imgUri).into(new SimpleTarget<Drawable>(width, width) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    // The photo is the one captured at bind time, so a later reorder cannot put
                    // another photo's crop on this bitmap.
                    ParamsCropPhoto paramsCropPhoto = photo.getParamsCropPhoto();
                    Bitmap photoBitmap = FrameGenerator.drawableToBitmap(resource);
                    if (paramsCropPhoto != null) {
                        photoBitmap = paramsCropPhoto.getCroppedBitmap(photoBitmap, photoBitmap.getWidth(), photoBitmap.getHeight());
                    }
                    holder.imageView.setImageBitmap(photoBitmap);
                }
            });
        }
        else {
            // Other crop types fit the whole photo inside a square, with no cropping.
            height = width;
            GlideApp.with(mContext).load(imgUri).override(width, height).centerInside().into(holder.imageView);
        }

        // transitions[i] belongs to photo i.
        if (mTransitions != null && position < mTransitions.size()) {
            holder.transitionView.setImageResource(mTransitions.get(position).getImageResource());
            holder.transitionView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the empty thumbnail takes no space. Both branches set
            // visibility because holders are recycled and may still show a previous item's state.
            holder.transitionView.setVisibility(View.GONE);
        }

        // Both branches set a background because a recycled holder could otherwise keep the
        // selection frame of another photo.
        if (photo.isSelect()) {
            holder.imageView.setBackgroundResource(R.drawable.bck_active);
        } else {
            holder.imageView.setBackgroundColor(0xff_cc_cc_cc);
        }

        // A tap selects the photo for the transition panel; the position is read at click time
        // because a drag may have moved the item since this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // getAdapterPosition gives -1 (NO_POSITION) while the item is being removed or a
                // layout is pending, so such taps are ignored.
                if (pos >= 0) {
                    ((MainActivity) mContext).setPhotoAndShowProps(pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no click fires when the finger lifts.
                mDragStartListener.onStartDrag(holder);
                return true;
            }
        });
    }

    /**
     * Rebinding every item recomputes each thumbnail's height for the new rate.
     */
    public void setCropProp(int cropProp) {
        cropType = cropProp;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Moves one photo by swapping neighbours, and its transition with it. An index out of range on
     * either side makes the call do nothing.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= mList.size() || toPosition >= mList.size()) {
            return false;
        }
        // Transitions move only when every photo has one. Otherwise only the photos move, which
        // keeps the swaps within the transitions list's range.
        boolean withTransitions = mTransitions != null && mTransitions.size() >= mList.size();
        // Adjacent swaps shift the items in between by one place. For example, moving 0 to 2 in A
        // B C swaps (0,1) and then (1,2), giving B A C and then B C A.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mList, i, i + 1);
                if (withTransitions) Collections.swap(mTransitions, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mList, i, i - 1);
                if (withTransitions) Collections.swap(mTransitions, i, i - 1);
            }
        }
        // The original positions are reported so the view animates a single move, which matches
        // the shifted order in the list.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Nothing is removed from the lists here; the call only rebinds every item.
        notifyDataSetChanged();
    }

    /**
     * The drag hooks are empty, so an item looks the same while it is being dragged.
     */
    public class VHItem extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private ImageView imageView;
        private ImageView transitionView;

        public VHItem(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            transitionView = itemView.findViewById(R.id.imageTransition);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }
}
