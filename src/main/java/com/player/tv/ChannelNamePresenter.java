/*
 * Leanback presenter that shows a channel row as its number and name, with every row forced to the
 * height given at construction. Items that are not a ChannelObject are not bound, so the row keeps
 * whatever its view already showed.
 */
package com.player.tv;

import android.support.constraint.ConstraintLayout;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dsj9.tv.model.ChannelObject;

public class ChannelNamePresenter extends Presenter {
    /**
     * Row height in pixels, applied to each bound row.
     */
    private int rowHeight;

    public ChannelNamePresenter(int height) {
        rowHeight = height;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_name, parent, false);
        return new ChannelNameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (item instanceof ChannelObject) {
            ChannelNameViewHolder vh = (ChannelNameViewHolder) viewHolder;
            // 设置高度
            ViewGroup.LayoutParams layoutParams = vh.nameView.getLayoutParams();
            // The height is written into the layout params taken from the name view, and those
            // params are then applied to the surrounding layout.
            layoutParams.height = rowHeight;
            vh.layoutView.setLayoutParams(layoutParams);

            try {
                // Number and name are joined by two spaces, so num 12 with name "News" shows "12
                // News".
                vh.nameView.setText(((ChannelObject)item).num + "  " +((ChannelObject)item).name);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    /**
     * Looks up the name text and its enclosing ConstraintLayout once per inflated view, so binding
     * needs no view search.
     */
    public static class ChannelNameViewHolder extends Presenter.ViewHolder {
        private TextView nameView;
        private ConstraintLayout layoutView;

        ChannelNameViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_channel_name);
            layoutView = view.findViewById(R.id.cl_channel_name);
        }
    }
}
