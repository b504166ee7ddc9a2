package com.player.tv;

import android.support.v17.leanback.widget.t;
import android.view.View;

/**
 * Adapts the presenter's LongClickListener interface to Android's OnLongClickListener.
 */
class ItemLongClickListener implements View.OnLongClickListener {
    final ClickablePresenter presenter;
    final t.c_2 viewHolder;

    /**
     * Attached whenever a click listener exists. When no long-click listener is set, the long
     * press is still consumed.
     */
    ItemLongClickListener(ClickablePresenter presenter, t.c_2 viewHolder) {
        this.presenter = presenter;
        this.viewHolder = viewHolder;
    }

    @Override
    public boolean onLongClick(View view) {
        if (presenter.getLongClickListener() != null) {
            return presenter.getLongClickListener().onLongClick(view, viewHolder.z(), viewHolder.y(),
                    viewHolder.e());
        }
        // Returning true keeps a long press from also firing the click listener.
        return true;
    }
}
