/*
 * Turns a shared list of chat strings into RecyclerView rows, each holding an incoming and an
 * outgoing bubble, of which only one is shown. The list is held by reference, so the owning screen
 * appends to it and calls notifyDataSetChanged. onBindViewHolder then chooses the bubble from the
 * row's position parity alone.
 */
package com.eltaria.unicorn.chat.messagechat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltaria.unicorn.chat.R;

import java.util.ArrayList;
import java.util.List;

public class ChatRecyclerAdapter extends RecyclerView.Adapter<ChatRecyclerAdapter.ViewHolder> {

    LayoutInflater mInflater;
    /**
     * This is the very list object passed to the constructor, not a copy, so rows show whatever it
     * holds at bind time.
     */
    List<String> mSendMsg;
    Context mcontext;

    // data is passed into the constructor
    public ChatRecyclerAdapter(Context context, ArrayList<String> sendMsg) {
        this.mcontext = context;
        this.mSendMsg = sendMsg;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lay_recycler_chat, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String msg = mSendMsg.get(position);

        // Even positions (0, 2, 4...) use the other-party layout and odd ones the own-message
        // card. With the greeting at 0, the list must strictly alternate reply and sent message
        // for each side to match its author. Each branch sets both visibilities because a recycled
        // holder keeps the state of its previous row.
        if (position % 2 == 0) {
            holder.layOtherChat.setVisibility(View.VISIBLE);
            holder.text_msg.setText(msg);
            holder.cardMyMsg.setVisibility(View.GONE);

        } else {
            holder.cardMyMsg.setVisibility(View.VISIBLE);
            holder.textMyMsg.setText(msg);

            holder.layOtherChat.setVisibility(View.GONE);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Reads the live list size, so it is correct only once the owner has called
        // notifyDataSetChanged after appending.
        return mSendMsg.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Looked up once per holder, so binding a recycled row skips the findViewById calls.
         */
        TextView text_msg, textMyMsg;
        LinearLayout cardMyMsg;
        LinearLayout layOtherChat;

        ViewHolder(View itemView) {
            super(itemView);
            text_msg = itemView.findViewById(R.id.text_msg);
            textMyMsg = itemView.findViewById(R.id.textMyMsg);
            cardMyMsg = itemView.findViewById(R.id.cardMyMsg);
            layOtherChat = itemView.findViewById(R.id.layOtherChat);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
