package com.player.tv;

import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;

/**
 * Adapts the presenter's ClickListener interface to Android's OnClickListener.
 */
class ItemClickListener implements View.OnClickListener {
    final ClickablePresenter presenter;
    final ItemBridgeAdapter.ViewHolder viewHolder;

    /**
     * Forwards clicks with the holder's getViewHolder(), getItem() and getAdapterPosition() as the listener's viewHolder, item and
     * position arguments.
     */
    ItemClickListener(ClickablePresenter presenter, ItemBridgeAdapter.ViewHolder viewHolder) {
        this.presenter = presenter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        presenter.getClickListener().onClick(view, viewHolder.getViewHolder(), viewHolder.getItem(),
                viewHolder.getAdapterPosition());
    }
}
