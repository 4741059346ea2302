/*
 * An action that puts a text, an optional colour and a click listener on a TextView of its card.
 * Each setter stores its value and calls notifyActionChanged(), so a card already on screen
 * redraws with it. onRender() copies the values into the view.
 */
package com.peldavan.materialList.card.action;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.peldavan.materialList.card.Action;
import com.peldavan.materialList.card.Card;
import com.peldavan.materialList.card.OnActionClickListener;

public class TextViewAction extends Action {
    private String mText;
    @Nullable
    private Integer mTextColor;
    @Nullable
    private OnActionClickListener mListener;

    public TextViewAction(@NonNull Context context) {
        super(context);
    }

    public TextViewAction setText(int textRes) {
        mText = getContext().getString(textRes);
        notifyActionChanged();
        return this;
    }

    public TextViewAction setTextColor(int color) {
        mTextColor = color;
        notifyActionChanged();
        return this;
    }

    public TextViewAction setTextResourceColor(int colorRes) {
        return setTextColor(getContext().getResources().getColor(colorRes));
    }

    public TextViewAction setListener(@Nullable OnActionClickListener listener) {
        mListener = listener;
        notifyActionChanged();
        return this;
    }

    /**
     * The view must be a TextView, or a Button, which is one.
     */
    @Override
    protected void onRender(@NonNull final View view, @NonNull final Card card) {
        // Throws ClassCastException when the bound view is not a TextView.
        TextView textView = (TextView) view;
        textView.setText(mText);
        if (mTextColor != null) {
            textView.setTextColor(mTextColor);
        }
        // Each render sets a new listener, replacing the one a reused view had from another card.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time; with none set, the click does nothing.
                if (mListener != null) {
                    mListener.onActionClicked(view, card);
                }
            }
        });
    }
}
