/*
 * Binds a list of TextFont entries to text rows, each showing the font's name without its
 * extension, in the font's own typeface. A tap reports the row's position, the font itself and the
 * row's current width to the listener. Like the other list adapters, it keeps the caller's list
 * rather than a copy.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branelor.moviefromphotomaker.moviefromphoto.R;
import com.branelor.moviefromphotomaker.moviefromphoto.text.TextFont;
import com.branelor.moviefromphotomaker.moviefromphoto.text.fontsFromAsset;

import java.util.ArrayList;

/**
 * Row of font names, each drawn in its own typeface.
 */
public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.ViewHolder> {

    private final ArrayList<TextFont> items;
    private final OnItemClickListener listener;

    public FontsAdapter(ArrayList<TextFont> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public FontsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_font, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FontsAdapter.ViewHolder holder, int position) {
        holder.bind(items.get(position), listener, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, TextFont item, int containerWidth);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.txtView);
        }

        public void bind(final TextFont item, final OnItemClickListener listener, final int index) {
            // The label and the typeface are both set on each bind, so a recycled row never keeps
            // the previous font's look.
            mTextView.setText(fontsFromAsset.getNameWithoutExtension(item.getName()));
            // getTypeFace returns null for a font it cannot load, which leaves the default face.
            mTextView.setTypeface(item.getTypeFace(itemView.getContext()));

            // A fresh listener on each bind captures the index and font bound now, so a reused row
            // reports its current item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The width is read at click time, after the row has been laid out.
                    listener.onItemClick(index, item, itemView.getWidth());
                }
            });
        }
    }

}
