package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.killerclownvideocallandtextinggame.R;

import java.util.ArrayList;

/**
 * The chat list. Scripted lines stand at even positions and the user's replies at odd ones, each
 * kind in its own bubble.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageHolder>
{
    private ArrayList<String> messages;
    private Context context;

    public ChatAdapter(ArrayList<String> messages, Context context)
    {
        this.messages = messages;
        this.context = context;
    }

    /** Drops every row shown; the caller has cleared the list in place. */
    public void reset()
    {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position)
    {
        return position % 2;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        int layout = viewType == 0 ? R.layout.item_chat_received : R.layout.item_chat_sent;
        return new MessageHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position)
    {
        holder.message.setText(messages.get(position));
    }

    @Override
    public int getItemCount()
    {
        return messages.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder
    {
        final TextView message;

        MessageHolder(View view)
        {
            super(view);
            message = view.findViewById(R.id.textViewMessage);
        }
    }
}
