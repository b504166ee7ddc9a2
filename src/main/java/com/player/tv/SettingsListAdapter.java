/*
 * Adapter for a settings list in which each row shows an item title. The one row at selectedIndex
 * is drawn as pressed and activated. setSelectedIndex moves the selection and redraws the list.
 * Text size and row height come from static values shared across instances.
 */
package com.player.tv;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SettingsListAdapter extends BaseAdapter {
    private int selectedIndex = 0;
    private Context context;
    private ArrayList<SettingItem> items;
    /**
     * Static and in pixels, so a change affects every instance on its next redraw.
     */
    public static float textSize = 20.0f;
    public SettingsListAdapter(Context context, ArrayList<SettingItem> items, int oldIndex) {
        this.context = context;
        this.items = items;
        // oldIndex is not range-checked; a value outside the list leaves no row shown as selected.
        selectedIndex = oldIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Redraws so the highlight moves to the new row.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the title string rather than the SettingItem, which the String cast in getView
        // relies on.
        return items.get(position).title;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        View view = convertView;

        if (view == null) {
            holder = new ItemViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_list_setting_left, parent, false);
            holder.label = (TextView) view.findViewById(R.id.txt_item_setting);
            view.setTag(holder);
        }

        // Read from the tag for both new and recycled views, so one path serves both.
        holder = (ItemViewHolder) view.getTag();

        String label = (String)getItem(position);

        holder.label.setText(label);
        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (position == selectedIndex) {
            holder.label.setPressed(true);
            holder.label.setActivated(true);
        } else {
            holder.label.setPressed(false);
            holder.label.setActivated(false);
            // Only unselected rows get a transparent background; the selected row keeps whatever
            // background it already had.
            holder.label.setBackgroundColor(Color.TRANSPARENT);
        }

        ViewGroup.LayoutParams params = holder.label.getLayoutParams();
        // Row height comes from PlayerActivity.itemHeight, so that value must be set before the
        // list is drawn.
        params.height = PlayerActivity.itemHeight;
        holder.label.setLayoutParams(params);
        return view;
    }

    class ItemViewHolder {
        TextView label;
    }
}
