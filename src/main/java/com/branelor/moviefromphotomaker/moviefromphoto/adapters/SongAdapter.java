/*
 * Lists songs with title, artist, duration and a play or stop icon, highlights one active song,
 * and reports row taps to an OnItemClickListener together with the row height. The adapter only
 * reads each Song's playing flag to pick the icon, while stopAllItems clears those flags. The
 * active song is kept in the adapter and compared by reference, so it must be the same Song object
 * that the list holds.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants;
import com.branelor.moviefromphotomaker.moviefromphoto.R;
import com.branelor.moviefromphotomaker.moviefromphoto.audio.Song;
import com.branelor.moviefromphotomaker.moviefromphoto.utils.utilsMessages;

import java.util.ArrayList;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.ViewHolder> {

    /**
     * This is the same list object the caller passed in. updateSongs empties and refills it, so
     * the caller's list changes too.
     */
    private ArrayList<Song> items;
    private final OnItemClickListener listener;
    private Song activeSong = null;

    public SongAdapter(Context context, ArrayList<Song> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Clears every song's playing flag and redraws, so every icon returns to play.
     */
    public void stopAllItems() {
        for (Song s : items) {
            s.setPlaying(false);
        }
        notifyDataSetChanged();
    }

    /**
     * No redraw is requested here; the new highlight appears on the next bind.
     */
    public void setActiveSong(Song song) {
        activeSong = song;
    }

    public void updateSongs(ArrayList<Song> list) {
        items.clear();//Delete all elements
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_song, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(items.get(position), listener, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, Song item, int height);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;


        public ViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.containerView);
        }

        public void bind(final Song song, final OnItemClickListener listener, final int position) {

            // The info icon shows only for DEFAULT songs. INVISIBLE keeps its space in the row.
            if (song.getType() == ListConstants.Companion.TYPE_MUSIC.DEFAULT) {
                (container.findViewById(R.id.aboutMusic)).setVisibility(View.VISIBLE);
            } else {
                (container.findViewById(R.id.aboutMusic)).setVisibility(View.INVISIBLE);
            }

            // This is a reference comparison, so a different Song object with the same data is not
            // highlighted.
            if (song == activeSong ) {
                container.setBackgroundResource(R.drawable.border_lines_active);
            } else {
                container.setBackgroundResource(R.drawable.border_lines);
            }

            TextView songText = (TextView) container.findViewById(R.id.songText);
            TextView songDuration = (TextView) container.findViewById(R.id.songDuraction);
            TextView songArtist = (TextView) container.findViewById(R.id.songArtist);

            songText.setText(song.getTitle());
            songDuration.setText(song.getStringDuration());
            songArtist.setText(song.getArtist());

            final ImageView btnPlay = (ImageView) container.findViewById(R.id.playButton);
            if (song.isPlaying()) {
                btnPlay.setImageResource(R.drawable.ic_stop_black_24dp);
            } else {
                btnPlay.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }

            final ImageView aboutMusic = (ImageView) container.findViewById(R.id.aboutMusic);
            // Shows a fixed attribution text in an alert.
            aboutMusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    utilsMessages.alert(container.getContext(), "Carefree Kevin MacLeod (incompetech.com)\n" + "Licensed under Creative Commons: By Attribution 3.0 License\n" + "http://creativecommons.org/licenses/by/3.0/");

                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The listener runs first and may change the song's playing flag, so the icon
                    // chosen below reflects the state after that call.
                    listener.onItemClick(position, song, container.getHeight());

                    activeSong = song;

                    // When the tapped song is now playing, a full redraw also updates the previous
                    // active row's background and icon. Otherwise only this row's icon changes.
                    if (song.isPlaying()) {
                        btnPlay.setImageResource(R.drawable.ic_stop_black_24dp);
                        notifyDataSetChanged();
                    } else {
                        btnPlay.setImageResource(R.drawable.ic_play_arrow_black_24dp);

                    }


                }

            });

        }
    }
}
