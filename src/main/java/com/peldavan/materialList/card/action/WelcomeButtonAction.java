package com.peldavan.materialList.card.action;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * The button of the welcome card: a TextViewAction on a Button.
 */
public class WelcomeButtonAction extends TextViewAction {

    public WelcomeButtonAction(@NonNull Context context) {
        super(context);
    }
}
