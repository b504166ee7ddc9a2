/*
 * Forwards Android long presses on a bound item view to the presenter's LongClickListener, passing
 * the presenter holder, item and adapter position, and returns its result.
 */
package com.player.tv;

import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;

/**
 * Adapts the presenter's LongClickListener interface to Android's OnLongClickListener.
 */
class ItemLongClickListener implements View.OnLongClickListener {
    final ClickablePresenter presenter;
    final ItemBridgeAdapter.ViewHolder viewHolder;

    ItemLongClickListener(ClickablePresenter presenter, ItemBridgeAdapter.ViewHolder viewHolder) {
        this.presenter = presenter;
        this.viewHolder = viewHolder;
    }

    @Override
    public boolean onLongClick(View view) {
        if (presenter.getLongClickListener() != null) {
            return presenter.getLongClickListener().onLongClick(view, viewHolder.getViewHolder(), viewHolder.getItem(),
                    viewHolder.getAdapterPosition());
        }
        // Returning true marks the long press as consumed even with no listener set, so Android
        // does not follow it with a click.
        return true;
    }
}
