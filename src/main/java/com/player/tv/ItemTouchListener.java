/*
 * Forwards raw touch events on a bound item view to the presenter's TouchListener, with the
 * presenter holder, item and adapter position, without consuming them.
 */
package com.player.tv;

import android.view.MotionEvent;
import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;

/**
 * Adapts the presenter's TouchListener interface to Android's OnTouchListener.
 */
class ItemTouchListener implements View.OnTouchListener {
    final ClickablePresenter presenter;
    final ItemBridgeAdapter.ViewHolder viewHolder;

    ItemTouchListener(ClickablePresenter presenter, ItemBridgeAdapter.ViewHolder viewHolder) {
        this.presenter = presenter;
        this.viewHolder = viewHolder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (presenter.getTouchListener() != null) {
            presenter.getTouchListener().onTouch(view, motionEvent, viewHolder.getViewHolder(), viewHolder.getItem(),
                    viewHolder.getAdapterPosition());
        }
        // Always returning false leaves the event unconsumed, so the view's own click, long-press
        // and focus handling still run after the listener sees it.
        return false;
    }
}
