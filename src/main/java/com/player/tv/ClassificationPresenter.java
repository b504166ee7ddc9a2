/*
 * Leanback presenter that shows a channel group's name in a row of fixed height. The height is
 * applied to every bound view. The text is set only when the item is a ChannelData with a
 * non-empty name.
 */
package com.player.tv;

import androidx.leanback.widget.Presenter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dsj9.tv.model.ChannelData;

public class ClassificationPresenter extends Presenter {
    private int rowHeight;

    public ClassificationPresenter(int height) {
        rowHeight = height;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classification, parent, false);
        return new ClassificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ClassificationViewHolder vh = (ClassificationViewHolder) viewHolder;
        ViewGroup.LayoutParams layoutParams = vh.titleView.getLayoutParams();
        layoutParams.height = rowHeight;
        // Height is set before the type check, so even unrecognised items get the fixed row
        // height.
        vh.titleView.setLayoutParams(layoutParams);

        if (item instanceof ChannelData) {
            ChannelData channelData = (ChannelData) item;
            // For an empty or null name the text is not touched, so a recycled view keeps the
            // title it showed before.
            if (!TextUtils.isEmpty(channelData.name)) {
                vh.titleView.setText(channelData.name);
            }
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    public static class ClassificationViewHolder extends Presenter.ViewHolder {
        /**
         * Cached once per view, so binding does not search the view tree each time.
         */
        private TextView titleView;

        ClassificationViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_classification);
        }
    }
}
