/*
 * Called with the action's view and its card when the action is clicked.
 */
package com.peldavan.materialList.card;

import android.view.View;

public interface OnActionClickListener {
    void onActionClicked(View view, Card card);
}
