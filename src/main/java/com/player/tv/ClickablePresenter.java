package com.player.tv;

import android.view.MotionEvent;
import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

/**
 * Presenter whose item views forward click, long-click, focus and touch events to the listeners
 * returned by the getters below.
 */
public abstract class ClickablePresenter extends ItemBridgeAdapter {

    /**
     * ClickListener is an interface declared analogous to OnClickListener.
     */
    public interface ClickListener {
        void onClick(View view, Presenter.ViewHolder viewHolder, Object item, int position);
    }

    /**
     * Listener for onFocusChange events.
     */
    public interface FocusChangeListener {
        void onFocusChange(View view, boolean hasFocus, Presenter.ViewHolder viewHolder, Object item,
                int position);
    }

    /**
     * Optional LongClickListener which adapts to Android's OnLongClickListener interface
     */
    public interface LongClickListener {
        boolean onLongClick(View view, Presenter.ViewHolder viewHolder, Object item, int position);
    }

    /**
     * Constructs a ClickablePresenter.
     */
    protected ClickablePresenter(ObjectAdapter adapter) {
        super(adapter, null);
    }

    // Listeners are only attached when a click listener is provided.
    @Override
    protected void onBind(ViewHolder viewHolder) {
        if (getClickListener() != null) {
            viewHolder.itemView.setOnClickListener(new ItemClickListener(this, viewHolder));
            viewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, viewHolder));
            viewHolder.itemView.setOnFocusChangeListener(new ItemFocusListener(this, viewHolder));
            viewHolder.itemView.setOnTouchListener(new ItemTouchListener(this, viewHolder));
        }
        super.onBind(viewHolder);
    }

    // Detaches the listeners from the item view.
    @Override
    protected void onUnbind(ViewHolder viewHolder) {
        // The click listener is always cleared; the others when onBind attached them.
        super.onUnbind(viewHolder);
        viewHolder.itemView.setOnClickListener(null);
        if (getClickListener() != null) {
            viewHolder.itemView.setOnLongClickListener(null);
            viewHolder.itemView.setOnFocusChangeListener(null);
            viewHolder.itemView.setOnTouchListener(null);
        }
    }

    /**
     * Returns the {@link ClickListener} set on this presenter, or null if none has been set.
     */
    public abstract ClickListener getClickListener();

    /**
     * Returns the {@link FocusChangeListener} set on this presenter, or null if none has been set.
     */
    public abstract FocusChangeListener getFocusListener();

    /**
     * Returns the {@link LongClickListener} set on this presenter, default to null.
     */
    public LongClickListener getLongClickListener() {
        // Subclasses override this to receive long presses. Null leaves the long press consumed
        // without a callback.
        return null;
    }

    /**
     * Returns the {@link TouchListener} set on this presenter, default to null.
     */
    public TouchListener getTouchListener() {
        // Subclasses override this to observe touches. Null means touches are only passed on.
        return null;
    }

    /**
     * TouchListener is an interface declared analogous to OnTouchListener.
     */
    public interface TouchListener {
        void onTouch(View view, MotionEvent touchEvent, Presenter.ViewHolder viewHolder, Object item,
                int position);
    }
}
