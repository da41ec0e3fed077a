/*
 * Lists Chord entries in a RecyclerView, splitting each name into a title and a subtitle, and
 * highlights one tapped row. SongViewHolder handles taps: it forwards them to onItemClickListener
 * and updates selectedPosition, and then every row is rebound.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dradario.guitar.MainActivity;

import java.util.Vector;

public final class SongListAdapter extends RecyclerView.Adapter 
{
    /**
     * Must be set before the first view holder is created, since onCreateViewHolder inflates this
     * layout.
     */
    public int layoutResId;
    private Vector<Chord> songs;
    private Typeface typeface;
    public AdapterView.OnItemClickListener onItemClickListener;
    /**
     * -1 until a row is tapped, so no row starts highlighted.
     */
    private int selectedPosition;
    private Context context;

    public SongListAdapter(MainActivity context, Vector songs)
    { this.context = context; this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-B.ttf"); this.songs = songs; selectedPosition = -1; }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    { View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false); return new SongViewHolder(itemView, this);}

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    { 
        SongViewHolder holder2 = (SongViewHolder) holder;
        Chord song = songs.get(position); 
        String songName = song.name; 
        // The subtitle is everything after the first character; a one-character name such as "a"
        // gives an empty subtitle and the whole name as the title, and an empty name leaves both
        // empty.
        String bitrate = songName.length() > 1 ? songName.substring(1) : "";
        songName = song.name;
        // The title is the part before the subtitle. For "aa" this gives title "a" and subtitle "a".
        songName = TextUtils.isEmpty(bitrate) ? songName : songName.substring(0, songName.length() - bitrate.length()); 
        holder2.title.setText(songName); 
        holder2.subtitle.setText(bitrate); 
        if (typeface != null)
        { holder2.title.setTypeface(typeface); holder2.subtitle.setTypeface(typeface); } 
        
        // Both branches set a background, since a recycled row keeps the one from its last
        // position.
        if (position == selectedPosition)
            holder2.itemView.setBackgroundResource(R.drawable.pressed_background);
        else 
            holder2.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
    }

    @Override
    public final int getItemCount()
    { return songs.size(); }

    static final class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        final TextView title;
        final TextView subtitle;   
        final SongListAdapter adapter;
        
        @Override
        public final void onClick(View v)
        {
            if(adapter.onItemClickListener != null)
                adapter.onItemClickListener.onItemClick(null, itemView, getPosition(), getItemId());
            
            int selected = getPosition();
            // Rebinding happens only when the position changes, which avoids a full refresh on
            // repeated taps of the same row.
            if (selected != adapter.selectedPosition)
            {
                adapter.selectedPosition = selected;
                adapter.notifyDataSetChanged();
            }
        }

        public SongViewHolder(View itemView, SongListAdapter adapter)
        { 
            super(itemView);
            itemView.setOnClickListener(this); 
            title = (TextView) itemView.findViewById(R.id.textHeader); 
            subtitle = (TextView) itemView.findViewById(R.id.textDescr); 
            this.adapter = adapter; 
        }
    }
}
