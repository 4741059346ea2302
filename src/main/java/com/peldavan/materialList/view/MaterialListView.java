/*
 * Sets up its own linear layout, MaterialListAdapter and swipe handling in the constructor, so
 * callers only add cards through getAdapter() and may set an empty view. An adapter observer and
 * setEmptyView() both run checkIfEmpty(), which shows the empty view only while the adapter has no
 * cards. Swipes reach the adapter through remove(), whose notice triggers that check too.
 */
package com.peldavan.materialList.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list of cards with its own adapter. A dismissible card leaves it when swiped; while
 * it is empty, the empty view shows.
 */
public class MaterialListView extends RecyclerView {
    private View mEmptyView;

    public MaterialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        final MaterialListAdapter adapter = new MaterialListAdapter();
        // Of the adapter's notices, only these three can change the card count, so they are the
        // ones that recheck the empty view.
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                checkIfEmpty();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                checkIfEmpty();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                checkIfEmpty();
            }
        });
        setAdapter(adapter);
        // No drag directions, and swipes to either side.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, ViewHolder holder) {
                int position = holder.getAdapterPosition();
                // Returning 0 turns swiping off for a card that is not dismissible, and for a
                // holder with no adapter position, such as one being removed.
                return position != NO_POSITION && adapter.getCard(position).isDismissible()
                        ? super.getSwipeDirs(recyclerView, holder) : 0;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder holder, ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(ViewHolder holder, int direction) {
                adapter.remove(holder.getAdapterPosition());
            }
        }).attachToRecyclerView(this);
    }

    @Override
    public MaterialListAdapter getAdapter() {
        return (MaterialListAdapter) super.getAdapter();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        // Checks at once, so a view set after cards were added already matches the count.
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(getAdapter().getItemCount() == 0 ? VISIBLE : GONE);
        }
    }
}
