/*
 * Turns a list of LanguageModel entries into RecyclerView rows. Each bind fills in the name, asks
 * Picasso for the flag from the packaged assets and sets a click handler that passes the code to
 * the listener. The list is held by reference, so changes to it appear only after the owner
 * notifies the adapter.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.killerclownvideocallandtextinggame.R;
import com.squareup.picasso.Picasso;
import com.tallezo.videochat.Helpers.Models.LanguageModel;

import java.util.ArrayList;

import listeners.LanguageSelectListener;

/**
 * A row per language with its name and flag. A tap reports the language's code.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder>
{
    private Context context;
    private ArrayList<LanguageModel> languages;
    private LanguageSelectListener listener;

    public LanguageAdapter(Context context, ArrayList<LanguageModel> languages, LanguageSelectListener listener)
    {
        this.context = context;
        this.languages = languages;
        this.listener = listener;
    }

    @Override
    public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new LanguageHolder(LayoutInflater.from(context).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(LanguageHolder holder, int position)
    {
        LanguageModel language = languages.get(position);
        holder.name.setText(language.name);
        Picasso.get().load("file:///android_asset/" + language.code + ".png").into(holder.flag);
        // The lambda captures this row's model, so a recycled holder gets a new listener on every
        // bind and a tap never reports a language that was bound to it earlier.
        holder.itemView.setOnClickListener(v -> listener.onLanguageSelected(language.code));
    }

    @Override
    public int getItemCount()
    {
        return languages.size();
    }

    static class LanguageHolder extends RecyclerView.ViewHolder
    {
        final TextView name;
        final ImageView flag;

        LanguageHolder(View view)
        {
            super(view);
            name = view.findViewById(R.id.textViewLanguage);
            flag = view.findViewById(R.id.imageViewLanguageFlag);
        }
    }
}
