/*
 * Shows transitions as image tiles with a name, marks the selected one by matching ids, and
 * reports taps together with the tile's width. The selection is stored in the adapter and handed
 * to the static ViewHolder on each bind, because a static holder cannot read adapter fields.
 * Neither updateData nor setSelectTranstion sends a change notification, so rows show new data or
 * a new selection only after a separate redraw.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branelor.moviefromphotomaker.moviefromphoto.R;
import com.branelor.moviefromphotomaker.moviefromphoto.transitions.Transition;

import java.util.ArrayList;

public class TransitionAdapter extends RecyclerView.Adapter<TransitionAdapter.ViewHolder> {

    /**
     * This is the same list object the caller passed in. updateData empties and refills it in
     * place.
     */
    private ArrayList<Transition> items;
    private final OnItemClickListener listener;
    /**
     * May be null, in which case no tile is highlighted.
     */
    private Transition mSelectTranstion = null;

    public TransitionAdapter(ArrayList<Transition> items, Transition item, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        mSelectTranstion = item;
    }

    public void updateData(ArrayList<Transition> list) {
        items.clear();//Delete all elements
        items.addAll(list);
    }

    public void setSelectTranstion(Transition transition) {
        mSelectTranstion = transition;
    }

    @Override
    public TransitionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_transition, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TransitionAdapter.ViewHolder holder, int position) {
        holder.bind(items.get(position), listener, mSelectTranstion, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, Transition item, int containerWidth);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageViewView;
        private TextView mTextView;
        private RelativeLayout mContainerView;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageViewView = (ImageView) itemView.findViewById(R.id.imgView);
            mTextView = (TextView) itemView.findViewById(R.id.txtView);
            mContainerView = (RelativeLayout) itemView.findViewById(R.id.container);
        }

        public void bind(final Transition item, final OnItemClickListener listener, Transition select, int index) {

            mImageViewView.setImageResource(item.getImageResource());

            // Selection is matched by getId, so a different object with an equal id still counts
            // as selected. Every other case resets the background, because recycled tiles keep the
            // last one set.
            if (select != null) {

                if (item.getId() == select.getId() ) {
                    mContainerView.setBackgroundResource(R.drawable.bck_active);
                } else {
                    mContainerView.setBackgroundResource(R.drawable.view_one_border);
                }

            } else {
                mContainerView.setBackgroundResource(R.drawable.view_one_border);
            }

            // Names of new transitions get a suffix of a non-breaking space and a red New,
            // rendered through Html.fromHtml. For example, Fade shows as Fade followed by a red
            // New.
            String startSpanTag = "<font color='red'>&nbsp;";
            String endSpanTag = "</font>";
            String mName = itemView.getResources().getString(item.getRecourceString());
            if (item.isNew()) {
                mName+= startSpanTag+"New"+endSpanTag;
            }
            mTextView.setText(Html.fromHtml(mName));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The index is the position at bind time. The width is read at click time,
                    // after layout.
                    listener.onItemClick(index, item, mContainerView.getWidth());
                }

            });

        }
    }

}
