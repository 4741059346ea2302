/*
 * Keeps the cards of a list in order and, after each edit, tells the RecyclerView which range
 * changed, so it animates and its observers (such as MaterialListView's empty check) run. Binding
 * hands the view to the card's provider to render.
 */
package com.peldavan.materialList.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldavan.materialList.card.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of a MaterialListView; each card's layout is its view type.
 */
public class MaterialListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Card> mCards = new ArrayList<Card>();

    public void addAll(List<Card> cards) {
        int start = mCards.size();
        mCards.addAll(cards);
        // Reports only the new tail: with 3 cards and 2 added, positions 3 and 4.
        notifyItemRangeInserted(start, cards.size());
    }

    public void clearAll() {
        // Counted before clearing, so the removed range covers every former card.
        int count = mCards.size();
        mCards.clear();
        notifyItemRangeRemoved(0, count);
    }

    public void remove(int position) {
        mCards.remove(position);
        notifyItemRemoved(position);
    }

    public Card getCard(int position) {
        return mCards.get(position);
    }

    @Override
    public int getItemCount() {
        return mCards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type, which onCreateViewHolder receives and
        // inflates.
        return mCards.get(position).getProvider().getLayout();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Card card = mCards.get(position);
        card.getProvider().render(holder.itemView, card);
    }
}
