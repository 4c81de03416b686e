/*
 * Binds a list of colour ints to cells of a RecyclerView and reports each tap with both the cell's
 * position and its value. The adapter keeps the caller's list itself rather than a copy, so
 * changes to that list show after the caller notifies the adapter. The value passed to the
 * listener is the raw list entry, so a tap on the "None" cell reports EMPTY_COLOR rather than
 * white.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants;
import com.branelor.moviefromphotomaker.moviefromphoto.R;

import java.util.ArrayList;

/**
 * Row of colour cells. The value EMPTY_COLOR (100) is not a colour but "no colour" and is drawn
 * as a white cell with a "None" label.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    private final ArrayList<Integer> items;
    private final OnItemClickListener listener;

    public ColorAdapter(ArrayList<Integer> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ColorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_color, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ColorAdapter.ViewHolder holder, int position) {
        holder.bind(items.get(position), listener, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, int item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private View mColorView;
        private TextView mNoneView;

        public ViewHolder(View itemView) {
            super(itemView);
            mColorView = itemView.findViewById(R.id.colorView);
            mNoneView = (TextView) itemView.findViewById(R.id.txtView);
        }

        public void bind(final int item, final OnItemClickListener listener, final int index) {
            // EMPTY_COLOR is checked before the value is used as a colour, so that value is not
            // painted as itself.
            if (item == ListConstants.EMPTY_COLOR) {
                mColorView.setBackgroundColor(Color.WHITE);
                mNoneView.setVisibility(View.VISIBLE);
            } else {
                mColorView.setBackgroundColor(item);
                mNoneView.setVisibility(View.GONE);
            }

            // A new listener is set on each bind and captures the position and value bound now, so
            // a recycled cell reports the item it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(index, item);
                }
            });
        }
    }

}
