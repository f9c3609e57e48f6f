/*
 * Shows a searchable list of names with a lock marker read from the "myName" SharedPreferences.
 * allNames keeps the full list, while shownNames holds whatever the filter last published.
 * Binding, counting and clicks all read shownNames, and filtering always searches allNames, so a
 * narrower query can widen the list again. Ownership is worked out again on every bind, so a newly
 * unlocked name shows as owned once its row is rebound.
 */
package adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.killerclownvideocallandtextinggame.R;

import java.util.ArrayList;
import java.util.Locale;

import listeners.NameSelectListener;

/**
 * A row per name, showing whether it is locked. A name is owned when the "myName" preferences
 * hold true under it, and every name is owned once more than 3 are unlocked. "NONE" is the
 * no-name choice. The filter keeps the names that contain the query, case ignored.
 */
public class NameAdapter extends RecyclerView.Adapter<NameAdapter.NameHolder> implements Filterable
{
    private Context context;
    /**
     * The full list as passed in, held by reference; every filter pass searches it.
     */
    private ArrayList<String> allNames;
    /**
     * Starts as a copy, so a filter result can replace it without touching allNames.
     */
    private ArrayList<String> shownNames;
    private NameSelectListener listener;
    private SharedPreferences preferences;

    public NameAdapter(Context context, ArrayList<String> names, int fragmentId, NameSelectListener listener)
    {
        this.context = context;
        this.allNames = names;
        this.shownNames = new ArrayList<>(allNames);
        this.listener = listener;
        this.preferences = context.getSharedPreferences("myName", Context.MODE_PRIVATE);
    }

    private boolean isOwned(String name)
    {
        // There are three ways to be owned, tried in order. With totalUnlocked at 4, every name is
        // owned. At 3, only "NONE" and the names stored as true are owned.
        return name.equals("NONE") || preferences.getBoolean(name, false) || preferences.getInt("totalUnlocked", 0) > 3;
    }

    @Override
    public NameHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new NameHolder(LayoutInflater.from(context).inflate(R.layout.item_name, parent, false));
    }

    @Override
    public void onBindViewHolder(NameHolder holder, int position)
    {
        String name = shownNames.get(position);
        boolean owned = isOwned(name);
        holder.name.setText(name);
        holder.state.setText(owned ? "" : "Locked");
        // The lock state is fixed at bind time and passed as unowned. The position is read from
        // the holder when the tap happens, so it matches the row's current place in the adapter.
        holder.itemView.setOnClickListener(v -> listener.onNameClicked(name, holder.getAdapterPosition(), !owned));
    }

    @Override
    public int getItemCount()
    {
        return shownNames.size();
    }

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence query)
            {
                // Both sides are lowercased with Locale.ROOT so that matching does not depend on
                // the device locale. An empty query is contained in every name, so it restores the
                // whole list.
                String text = query.toString().toLowerCase(Locale.ROOT);
                ArrayList<String> found = new ArrayList<>();
                for (String name : allNames)
                {
                    if (name.toLowerCase(Locale.ROOT).contains(text)) found.add(name);
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results)
            {
                // Filter runs performFiltering on a worker thread and this method on the main
                // thread, so shownNames is swapped only on the thread that binds rows.
                shownNames = (ArrayList<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class NameHolder extends RecyclerView.ViewHolder
    {
        final TextView name;
        final TextView state;

        NameHolder(View view)
        {
            super(view);
            name = view.findViewById(R.id.textViewName);
            state = view.findViewById(R.id.textViewLocked);
        }
    }
}
