/*
 * Holds what one card shows (title, description, colours, divider, image URL) and the actions
 * bound to view ids, and draws them into a card view in render(). Card.Builder.withProvider hands
 * it the builder and context, so its resource setters need that call first. render() remembers the
 * last view and card and tags the view with this provider. An Action's notifyActionChanged()
 * reaches notifyDataSetChanged(), which draws again only while that view still carries this tag.
 */
package com.peldavan.materialList.card;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.materialList.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a card shows and does, and how it renders into its layout's views.
 */
public class CardProvider {
    private Card.Builder mBuilder;
    private Context mContext;
    private int mLayoutId;
    private int mId;
    private String mTitle;
    private String mDescription;
    /**
     * Null leaves the view's own colour as it is; render() and setText() apply a colour only when
     * one was set.
     */
    private Integer mTitleColor;
    private Integer mDescriptionColor;
    private Integer mBackgroundColor;
    private boolean mDividerVisible = true;
    private String mDrawableUrl;
    private OnImageConfigListener mImageConfigListener;
    private boolean mIsAd;
    /**
     * Kept in insertion order, so actions render in the order they were added; adding a second
     * action for the same view id replaces the first in its old place.
     */
    private final Map<Integer, Action> mActions = new LinkedHashMap<Integer, Action>();
    /**
     * The view and card of the last render(), which notifyDataSetChanged() uses to draw again
     * without going through the adapter.
     */
    private View mView;
    private Card mCard;

    void setBuilder(Card.Builder builder) {
        mBuilder = builder;
        mContext = builder.getContext();
    }

    public Card.Builder endConfig() {
        return mBuilder;
    }

    public CardProvider setLayout(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public int getLayout() {
        return mLayoutId;
    }

    public CardProvider setId(int id) {
        mId = id;
        return this;
    }

    public CardProvider setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CardProvider setTitle(int titleRes) {
        return setTitle(mContext.getString(titleRes));
    }

    public CardProvider setTitleColorFG(int color) {
        mTitleColor = color;
        return this;
    }

    public CardProvider setTitleResourceColorFG(int colorRes) {
        return setTitleColorFG(mContext.getResources().getColor(colorRes));
    }

    public CardProvider setDescription(String description) {
        mDescription = description;
        return this;
    }

    public CardProvider setDescription(int descriptionRes) {
        return setDescription(mContext.getString(descriptionRes));
    }

    public CardProvider setDescriptionColor(int color) {
        mDescriptionColor = color;
        return this;
    }

    /**
     * The app's layouts have no subtitle, so the colour is not used.
     */
    public CardProvider setSubtitleColor(int color) {
        return this;
    }

    public CardProvider setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    public CardProvider setDividerVisible(boolean visible) {
        mDividerVisible = visible;
        return this;
    }

    public CardProvider setDrawable(String url) {
        mDrawableUrl = url;
        return this;
    }

    public CardProvider setDrawableConfiguration(OnImageConfigListener listener) {
        mImageConfigListener = listener;
        return this;
    }

    /**
     * Marks an ad placeholder card: no ad network is called.
     */
    public CardProvider setIsAd(boolean isAd, Activity activity) {
        mIsAd = isAd;
        return this;
    }

    public CardProvider addAction(int viewId, @NonNull Action action) {
        // Links the action to this provider so that the action's notifyActionChanged() redraws
        // this card.
        action.setProvider(this);
        mActions.put(viewId, action);
        return this;
    }

    /**
     * Renders again into the view that shows this card, if any still does.
     */
    void notifyDataSetChanged() {
        // A RecyclerView reuses card views: once the remembered view is bound to another card,
        // render() has tagged it with that card's provider, so this one leaves it alone.
        if (mView != null && mView.getTag() == this) {
            render(mView, mCard);
        }
    }

    public void render(@NonNull View view, @NonNull Card card) {
        mView = view;
        mCard = card;
        view.setTag(this);
        if (mBackgroundColor != null) {
            view.setBackgroundColor(mBackgroundColor);
        }
        setText(view, R.id.title, mTitle, mTitleColor);
        setText(view, R.id.description, mDescription, mDescriptionColor);
        // Each part is optional: a layout without a divider, image, title or description view
        // skips that part, so one provider works with several layouts.
        View divider = view.findViewById(R.id.divider);
        if (divider != null) {
            divider.setVisibility(mDividerVisible ? View.VISIBLE : View.GONE);
        }
        ImageView image = view.findViewById(R.id.image);
        if (image != null && mDrawableUrl != null) {
            RequestCreator request = Picasso.with(mContext).load(mDrawableUrl);
            // The listener may change the request, such as its size or placeholder, before it
            // loads into the image view.
            if (mImageConfigListener != null) {
                mImageConfigListener.onImageConfigure(request);
            }
            request.into(image);
        }
        for (Map.Entry<Integer, Action> action : mActions.entrySet()) {
            // An action whose id is not in this layout is skipped.
            View actionView = view.findViewById(action.getKey());
            if (actionView != null) {
                action.getValue().onRender(actionView, card);
            }
        }
    }

    private static void setText(View view, int id, String text, Integer color) {
        TextView textView = view.findViewById(id);
        if (textView != null) {
            // A null text still clears the view, so a reused view keeps nothing from its earlier
            // card.
            textView.setText(text);
            if (color != null) {
                textView.setTextColor(color);
            }
        }
    }

    public interface OnImageConfigListener {
        void onImageConfigure(@NonNull RequestCreator requestCreator);
    }
}
