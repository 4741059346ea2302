/*
 * An immutable card, made by Card.Builder: the builder gathers a tag, the dismissible flag and a
 * provider, and build() copies them into a new Card. withProvider links the provider back to its
 * builder. A chain can therefore configure the provider and return through its endConfig() before
 * calling build().
 */
package com.peldavan.materialList.card;

import android.content.Context;
import android.support.annotation.NonNull;

public class Card {
    private final Object mTag;
    private final boolean mDismissible;
    private final CardProvider mProvider;

    private Card(@NonNull Builder builder) {
        mTag = builder.mTag;
        mDismissible = builder.mDismissible;
        mProvider = builder.mProvider;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * A dismissible card leaves the list when it is swiped.
     */
    public boolean isDismissible() {
        return mDismissible;
    }

    public CardProvider getProvider() {
        return mProvider;
    }

    public static class Builder {
        private final Context mContext;
        private Object mTag;
        private boolean mDismissible;
        private CardProvider mProvider;

        public Builder(@NonNull Context context) {
            mContext = context;
        }

        Context getContext() {
            return mContext;
        }

        public Builder setTag(Object tag) {
            mTag = tag;
            return this;
        }

        public Builder setDismissible() {
            mDismissible = true;
            return this;
        }

        /**
         * Returns the provider, to configure the card; its endConfig() comes back here.
         */
        public <T extends CardProvider> T withProvider(@NonNull T provider) {
            mProvider = provider;
            // The provider also takes this builder's context here; its resource setters, such as
            // setTitle(int), read that context, so they work only after this call.
            provider.setBuilder(this);
            return provider;
        }

        public Card build() {
            return new Card(this);
        }
    }
}
