/*
 * Shows a fixed array of strings in a RecyclerView, one per row, with a single highlighted row
 * that starts unset at -1. TextViewHolder handles taps: it forwards them to onItemClickListener
 * and then updates selectedPosition and rebinds all rows.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dradario.guitar.MainActivity;

public final class TextListAdapter extends RecyclerView.Adapter 
{
    /**
     * Kept as given; getItemCount reads its length on each call, so the array must not be null.
     */
    private String[] items;
    private Typeface typeface;
    public AdapterView.OnItemClickListener onItemClickListener;
    private int selectedPosition;
    private Context context;

    public TextListAdapter(MainActivity context, String[] items)
    { 
        this.context = context; 
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-L.ttf"); 
        this.items = items; 
        this.selectedPosition = -1; 
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    { 
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, viewGroup, false); 
        return new TextViewHolder(itemView, this); 
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    { 
        TextViewHolder holder2 = (TextViewHolder) holder;
        // Both branches set a background, since a recycled row keeps the one from its last
        // position.
        if (position == selectedPosition)
            holder2.itemView.setBackgroundResource(R.drawable.pressed_background);
        else
            holder2.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        if (typeface != null)
            holder2.title.setTypeface(typeface);
        holder2.title.setText(items[position]);
    }

    @Override
    public final int getItemCount()
    { return items.length; }

    static final class TextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        final TextView title;
        final TextListAdapter adapter;

        /**
         * Holds the row's title view and registers itself as the row's click listener, so taps
         * reach the owning adapter.
         */
        public TextViewHolder(View itemView, TextListAdapter adapter)
        {
            super(itemView);
            this.adapter = adapter;
            title = (TextView) itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v)
        {
            // The listener gets a null parent view and is called on every tap, including taps on
            // the row that is already highlighted.
            if(adapter.onItemClickListener != null)
                adapter.onItemClickListener.onItemClick(null, itemView, getPosition(), getItemId());
            
            int selected = getPosition();
            // The highlight moves only when a different row is tapped.
            if (selected != adapter.selectedPosition)
            {
                adapter.selectedPosition = selected;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
