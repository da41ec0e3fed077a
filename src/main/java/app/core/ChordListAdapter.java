/*
 * Shows a list of chord sets in a RecyclerView, one row per ChordSet name, and keeps one
 * highlighted row in selectedIndex. Row taps go through ChordViewHolder, which forwards them to
 * onItemClickListener and moves the highlight. The icon in each row deletes that set from the
 * shared chords vector and, if any sets remain, hands the first one to callback.onLoaded on the
 * libGDX thread. findMatchingChord looks in ChordRepository for the stored set equal to the
 * displayed chords and highlights it. Every selection change triggers a full rebind through
 * notifyDataSetChanged.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.dradario.guitar.MainActivity;

import java.util.Arrays;
import java.util.Vector;

public final class ChordListAdapter extends RecyclerView.Adapter
{
    /**
     * Holds the vector passed to the constructor, not a copy, so removals here also change the
     * caller's vector.
     */
    Vector<ChordSet> chords;
    /**
     * As an int field this starts at 0, so the first row is highlighted until another is chosen;
     * -1 means no row is highlighted.
     */
    public int selectedIndex;
    private Typeface typeface;
    final BaseScreen.Listener callback;
    public AdapterView.OnItemClickListener onItemClickListener;
    private Context context;

    /**
     * The typeface is loaded once here and applied to the title on each bind.
     */
    public ChordListAdapter(MainActivity context, Vector chords, BaseScreen.Listener callback)
    { this.context = context; this.chords = chords; this.callback = callback; this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-L.ttf"); }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    { View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chord_item, viewGroup, false); return new ChordViewHolder(itemView, this);}

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int i)
    {
        final ChordViewHolder holder2 = (ChordViewHolder) holder;
        holder2.title.setText(chords.get(i).name);
        if (typeface != null)
            holder2.title.setTypeface(typeface);
        // The highlighted row gets the pressed drawable and an unselected title; the other branch
        // must reset both, since a recycled view keeps the state of the row it showed before.
        if(i == selectedIndex)
        {
            holder2.itemView.setBackgroundResource(R.drawable.pressed_background); 
            holder2.title.setSelected(false);
        }
        else 
        {
            holder2.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder2.title.setSelected(true);
        }
        
        // The listener captures the bound position i; the full notifyDataSetChanged after each
        // removal rebinds every row, so the captured positions are refreshed.
        holder2.icon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                chords.remove(i);
                if (chords.size() > 0)
                {
                    // After a removal the highlight returns to the first remaining set, e.g.
                    // removing row 2 of 3 selects row 0.
                    selectedIndex = 0;
                    final ChordSet set = chords.get(0);
                    // onLoaded runs on the libGDX thread through postRunnable rather than on the
                    // thread handling the click; set is read before posting, so the runnable does
                    // not depend on later list changes.
                    Gdx.app.postRunnable(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            callback.onLoaded(set);
                        }
                    });
                }
                else
                    selectedIndex = -1;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public final int getItemCount()
    { return chords.size(); }

    /**
     * Selects and returns the stored chord set whose chords match the displayed ones, or null.
     */
    public final ChordSet findMatchingChord()
    { 
        ChordRepository chordRepository = ChordRepository.getInstance();
        // A set matches only if it has as many chords as displayChords and each position holds an
        // equal string array; an empty set matches an empty display at once, because counter 0
        // equals size 0.
        for (int i = 0, j = chordRepository.chordSets.size(); i < j; i++)
        { 
            ChordSet set = chordRepository.chordSets.get(i);
            if (set.chords.size() == chordRepository.displayChords.size())
            { 
                int counter = 0; 
                for (int k = 0; k < set.chords.size(); k++) 
                { 
                    try 
                    { 
                        Chord chord = set.chords.get(k); 
                        Chord chord2 = chordRepository.displayChords.get(k); 
                        // Arrays.equals also counts two null arrays as equal; a null chord entry
                        // matches only a null one.
                        if (chord == chord2 || chord != null && chord2 != null && Arrays.equals(chord.strings, chord2.strings)) counter++; 
                    }
                    catch (Exception ignored) 
                    { 
                        try{ chordRepository.chordSets.remove(i);} catch(Exception ignored2){}
                        try{ chordRepository.displayChords.remove(k);} catch(Exception ignored2){} 
                    } 
                } 
                // For example, with 3 chords that all match, counter reaches 3. selectedIndex
                // becomes the position in the repository's chordSets, and the search stops at the
                // first match.
                if (counter == set.chords.size())
                { selectedIndex = i; notifyDataSetChanged(); return set; } 
            } 
        } 
        return null; 
    }

    /**
     * Binds one row's title and icon and turns a row tap into a listener call and a selection
     * change on the owning adapter.
     */
    static final class ChordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        final TextView title;
        final ImageView icon;
        final ChordListAdapter adapter;
        
        @Override
        public final void onClick(View v)
        {
            if(adapter.onItemClickListener != null)
                adapter.onItemClickListener.onItemClick(null, itemView, getPosition(), getItemId());
                
            int selected = getPosition();
            // Rebinding is skipped when the tapped row is already highlighted.
            if(selected != adapter.selectedIndex)
            {
                adapter.selectedIndex = selected;
                adapter.notifyDataSetChanged();
            }
        }

        public ChordViewHolder(View itemView, ChordListAdapter adapter)
        {
            super(itemView);
            this.adapter = adapter;
            icon = (ImageView) itemView.findViewById(R.id.stringColor);
            title = (TextView) itemView.findViewById(R.id.chordTitle);
            itemView.setOnClickListener(this);
        }
    }
}
