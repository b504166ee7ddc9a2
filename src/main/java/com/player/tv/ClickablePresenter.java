package com.player.tv;

import android.support.v17.leanback.widget.F;
import android.support.v17.leanback.widget.t;
import android.support.v17.leanback.widget.v;
import android.view.MotionEvent;
import android.view.View;

/**
 * Presenter whose item views forward click, long-click, focus and touch events to the listeners
 * returned by the getters below.
 */
public abstract class ClickablePresenter extends t {

    /**
     * ClickListener is an interface declared analogous to OnClickListener.
     */
    public interface ClickListener {
        void onClick(View view, F.a_2 viewHolder, Object item, int position);
    }

    /**
     * Listener for onFocusChange events.
     */
    public interface FocusChangeListener {
        void onFocusChange(View view, boolean hasFocus, F.a_2 viewHolder, Object item,
                int position);
    }

    /**
     * Optional LongClickListener which adapts to Android's OnLongClickListener interface
     */
    public interface LongClickListener {
        boolean onLongClick(View view, F.a_2 viewHolder, Object item, int position);
    }

    /**
     * Constructs a ClickablePresenter.
     */
    protected ClickablePresenter(v itemRegistry) {
        super(itemRegistry, null);
    }

    // Listeners are only attached when a click listener is provided.
    @Override
    protected void b(c_2 viewHolder) {
        if (getClickListener() != null) {
            viewHolder.b.setOnClickListener(new ItemClickListener(this, viewHolder));
            viewHolder.b.setOnLongClickListener(new ItemLongClickListener(this, viewHolder));
            viewHolder.b.setOnFocusChangeListener(new ItemFocusListener(this, viewHolder));
            viewHolder.b.setOnTouchListener(new ItemTouchListener(this, viewHolder));
        }
        super.b(viewHolder);
    }

    // Detaches the listeners from the item view.
    @Override
    protected void e(c_2 viewHolder) {
        // The click listener is always cleared. The others are cleared only when their getter
        // currently returns non-null, so the getters should not change between bind and unbind.
        super.e(viewHolder);
        viewHolder.b.setOnClickListener(null);
        if (getLongClickListener() != null) {
            viewHolder.b.setOnLongClickListener(null);
        }
        if (getFocusListener() != null) {
            viewHolder.b.setOnFocusChangeListener(null);
        }
        if (getTouchListener() != null) {
            viewHolder.b.setOnTouchListener(null);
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
        void onTouch(View view, MotionEvent touchEvent, F.a_2 viewHolder, Object item,
                int position);
    }
}
