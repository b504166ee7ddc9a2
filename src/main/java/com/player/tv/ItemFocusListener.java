package com.player.tv;

import android.support.v17.leanback.widget.t;
import android.view.View;

/**
 * Adapts the presenter's FocusChangeListener interface to Android's OnFocusChangeListener.
 */
class ItemFocusListener implements View.OnFocusChangeListener {
    final ClickablePresenter presenter;
    final t.c_2 viewHolder;

    /**
     * Attached whenever a click listener exists, so a missing focus listener is checked on each
     * focus change.
     */
    ItemFocusListener(ClickablePresenter presenter, t.c_2 viewHolder) {
        this.presenter = presenter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // With no focus listener set, focus changes are silently ignored.
        if (presenter.getFocusListener() != null) {
            presenter.getFocusListener().onFocusChange(view, hasFocus, viewHolder.z(), viewHolder.y(),
                    viewHolder.e());
        }
    }
}
