/*
 * Shows transition categories as text tiles, highlights the selected one, and reports taps
 * together with the tile's width. The list is fixed at construction and has no update method. The
 * selection is set through setSelectCategoryTranstion and handed to the static ViewHolder on each
 * bind. Setting the selection sends no change notification, so the highlight moves only on a later
 * redraw.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branelor.moviefromphotomaker.moviefromphoto.R;
import com.branelor.moviefromphotomaker.moviefromphoto.transitions.TransitionCategory;

import java.util.ArrayList;

public class TransitionCategoryAdapter extends RecyclerView.Adapter<TransitionCategoryAdapter.ViewHolder> {
    private final ArrayList<TransitionCategory> items;
    private final OnItemClickListener listener;
    /**
     * Null means no category is highlighted.
     */
    private TransitionCategory mSelectCategory = null;

    public TransitionCategoryAdapter(ArrayList<TransitionCategory> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Only stores the value; no redraw is requested here.
     */
    public void setSelectCategoryTranstion(TransitionCategory item) {
        mSelectCategory = item;
    }

    @Override
    public TransitionCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_category, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TransitionCategoryAdapter.ViewHolder holder, int position) {
        holder.bind(items.get(position), listener, mSelectCategory, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, TransitionCategory item, int containerWidth);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;
        private RelativeLayout mContainerView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.txtView);
            mContainerView = (RelativeLayout) itemView.findViewById(R.id.container);
        }

        public void bind( final TransitionCategory item, final OnItemClickListener listener, TransitionCategory select, int index) {
            // Every case without a match resets the background, because recycled tiles keep the
            // last one set.
            if (select != null) {

                // This is a reference comparison, unlike the id match in TransitionAdapter, so
                // only the same object from the list is highlighted.
                if(item == select ) {
                    mContainerView.setBackgroundResource(R.drawable.bck_active);
                } else {
                    mContainerView.setBackgroundResource(R.drawable.view_one_border);
                }

            } else {
                mContainerView.setBackgroundResource(R.drawable.view_one_border);
            }
            mTextView.setText(item.getMResourceId());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The index is the position captured at bind. The width is measured when the
                    // tile is tapped.
                    listener.onItemClick(index, item, mContainerView.getWidth());
                }

            });

        }
    }

}
