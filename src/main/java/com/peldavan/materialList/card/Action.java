package com.peldavan.materialList.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Something a card does through one of its views; CardProvider.addAction binds it to that view.
 */
public abstract class Action {
    @NonNull
    private final Context mContext;
    @Nullable
    private CardProvider mProvider;

    public Action(@NonNull Context context) {
        mContext = context;
    }

    @NonNull
    public Context getContext() {
        return mContext;
    }

    void setProvider(@NonNull CardProvider provider) {
        mProvider = provider;
    }

    /**
     * Redraws the card that holds this action, when it is shown.
     */
    protected void notifyActionChanged() {
        if (mProvider != null) {
            mProvider.notifyDataSetChanged();
        }
    }

    protected abstract void onRender(@NonNull View view, @NonNull Card card);
}
