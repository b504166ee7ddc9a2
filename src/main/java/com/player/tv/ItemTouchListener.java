package com.player.tv;

import android.support.v17.leanback.widget.t;
import android.view.MotionEvent;
import android.view.View;

/**
 * Adapts the presenter's TouchListener interface to Android's OnTouchListener.
 */
class ItemTouchListener implements View.OnTouchListener {
    final ClickablePresenter presenter;
    final t.c_2 viewHolder;

    ItemTouchListener(ClickablePresenter presenter, t.c_2 viewHolder) {
        this.presenter = presenter;
        this.viewHolder = viewHolder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (presenter.getTouchListener() != null) {
            presenter.getTouchListener().onTouch(view, motionEvent, viewHolder.z(), viewHolder.y(),
                    viewHolder.e());
        }
        // Always false, so the touch continues to normal handling and click and long-click
        // listeners still fire.
        return false;
    }
}
