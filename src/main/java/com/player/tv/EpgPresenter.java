/*
 * Leanback presenter for programme guide rows that show a time and a title. A programme marked as
 * playing is drawn in white with a Lottie animation shown and running. Every other row uses the
 * epg colour, with the animation stopped and hidden. Unbinding stops any running animation so
 * recycled views don't keep playing.
 */
package com.player.tv;

import androidx.leanback.widget.Presenter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dsj9.tv.model.Epg;

public class EpgPresenter extends Presenter {
    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epg, parent, false);
        return new EpgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Items of other types leave the view as it was.
        if (item instanceof Epg.DataBean) {
            EpgViewHolder vh = (EpgViewHolder)viewHolder;
            Epg.DataBean epg = (Epg.DataBean)item;
            // Empty fields are set to "" rather than skipped, so a recycled row never shows the
            // previous programme's text; the title is also trimmed, so "  News " shows "News".
            if (!TextUtils.isEmpty(epg.getTitle())) {
                vh.nameView.setText(epg.getTitle().trim());
            } else {
                vh.nameView.setText("");
            }
            if (!TextUtils.isEmpty(epg.getTime())) {
                vh.timeView.setText(epg.getTime());
            } else {
                vh.timeView.setText("");
            }

            if (epg.isPlaying()) {
                // Colours are read through the name view's resources, and both texts get the same
                // colour so time and title always match.
                vh.timeView.setTextColor(vh.nameView.getResources().getColor(R.color.white));
                vh.nameView.setTextColor(vh.nameView.getResources().getColor(R.color.white));
                vh.animationView.setVisibility(View.VISIBLE);
                vh.animationView.playAnimation();
            } else {
                vh.timeView.setTextColor(vh.nameView.getResources().getColor(R.color.epg));
                vh.nameView.setTextColor(vh.nameView.getResources().getColor(R.color.epg));
                // Cancelling before hiding stops a reused view from running an animation started
                // for another programme.
                vh.animationView.cancelAnimation();
                vh.animationView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        EpgViewHolder vh = (EpgViewHolder)viewHolder;
        // Only a running animation is stopped and hidden here; an idle one was already hidden by
        // the bind.
        if (vh.animationView.isAnimating()) {
            vh.animationView.cancelAnimation();
            vh.animationView.setVisibility(View.GONE);
        }
    }


    public static class EpgViewHolder extends Presenter.ViewHolder {
        private TextView timeView;
        private TextView nameView;
        private LottieAnimationView animationView;

        EpgViewHolder(View view) {
            super(view);
            timeView = view.findViewById(R.id.tv_epg_time);
            nameView = view.findViewById(R.id.tv_epg_name);
            animationView = (LottieAnimationView) view.findViewById(R.id.lottieAnimationView);
        }
    }
}
