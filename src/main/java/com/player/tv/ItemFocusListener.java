/*
 * Forwards Android focus changes on a bound item view to the presenter's FocusChangeListener,
 * adding the presenter holder, item and adapter position read from the bridge holder.
 */
package com.player.tv;

import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;

/**
 * Adapts the presenter's FocusChangeListener interface to Android's OnFocusChangeListener.
 */
class ItemFocusListener implements View.OnFocusChangeListener {
    final ClickablePresenter presenter;
    final ItemBridgeAdapter.ViewHolder viewHolder;

    ItemFocusListener(ClickablePresenter presenter, ItemBridgeAdapter.ViewHolder viewHolder) {
        this.presenter = presenter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The focus listener is optional, so with none set the focus change is simply dropped.
        if (presenter.getFocusListener() != null) {
            presenter.getFocusListener().onFocusChange(view, hasFocus, viewHolder.getViewHolder(), viewHolder.getItem(),
                    viewHolder.getAdapterPosition());
        }
    }
}
