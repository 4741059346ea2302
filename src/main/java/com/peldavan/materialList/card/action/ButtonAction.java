/*
 * A card action that forwards clicks on its rendered image view to a replaceable listener, passing
 * along that view and its card. Setting a listener notifies the action that it changed.
 */
package com.peldavan.materialList.card.action;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.peldavan.materialList.card.Action;
import com.peldavan.materialList.card.Card;
import com.peldavan.materialList.card.OnActionClickListener;

public class ButtonAction extends Action{
    @Nullable
    private OnActionClickListener mListener;

    public ButtonAction(@NonNull Context context) {
        super(context);
    }


    @Nullable
    public OnActionClickListener getListener() {
        return mListener;
    }


    /**
     * Returns this so calls can be chained after construction.
     */
    public ButtonAction setListener(@Nullable final OnActionClickListener listener) {
        mListener = listener;
        notifyActionChanged();
        return this;
    }


    /**
     * The cast requires the rendered view to be an ImageView.
     */
    @Override
    protected void onRender(@NonNull final View view, @NonNull final Card card) {

        ((ImageView) view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after rendering still
                // applies, and clicks are ignored while none is set.
                if (mListener != null) {
                    mListener.onActionClicked(view, card);
                }
            }
        });




    }

}
