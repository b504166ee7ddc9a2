package com.player.tv;

import android.support.v17.leanback.widget.t;
import android.view.View;

/**
 * Adapts the presenter's ClickListener interface to Android's OnClickListener.
 */
class ItemClickListener implements View.OnClickListener {
    final ClickablePresenter presenter;
    final t.c_2 viewHolder;

    /**
     * Forwards clicks with the holder's z(), y() and e() as the listener's viewHolder, item and
     * position arguments.
     */
    ItemClickListener(ClickablePresenter presenter, t.c_2 viewHolder) {
        this.presenter = presenter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        presenter.getClickListener().onClick(view, viewHolder.z(), viewHolder.y(),
                viewHolder.e());
    }
}
