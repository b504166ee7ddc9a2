/*
 * Backs a settings list of string titles, marking one selected row with a check icon and pressed
 * and activated states. Titles whose "Hide" plus title setting is true are drawn grey and struck
 * through. setSelectedPosition stores the row and triggers a redraw; getView recycles rows through
 * a tagged ViewHolder and takes text size and row height from static values.
 */
package com.player.tv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.setting.MySettings;

import java.util.ArrayList;

public class SettingListAdapter extends BaseAdapter {

	private ArrayList<String> items;
	private Context context;
	/**
	 * Raw pixel size applied to both text views on every bind; being static, a change reaches
	 * every adapter at its next redraw.
	 */
	public static float TEXT_SIZE=20f;

	/**
	 * -1 matches no position, so initially no row shows the check.
	 */
	private int selectedPosition = -1;
	private MySettings settings;
	
	public SettingListAdapter(Context context, ArrayList<String> result,int width) {
		this.context = context;
		items = result;

		settings = new MySettings(context);
	}


	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, though getItem would still fail on it.
		if(items==null){
			return 0 ;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay with an item when the list changes.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and gets its two text views cached; a recycled row reuses
		// the holder kept in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_setting_right, parent, false);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.txt_item_setting_right);

			
			holder.checkView = (TextView) convertView
					.findViewById(R.id.txt_item_setting_selected);
			convertView.setTag(holder);
		}

		else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleView.setText((String) getItem(position));
		holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
		holder.checkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
		// Both branches reset the same states because rows are recycled; otherwise a row once
		// selected would keep its check and highlight.
		if (selectedPosition == position) {
			holder.checkView.setText("");
			
			// The check icon is placed at the right end of checkView.
			Drawable d =ContextCompat.getDrawable(PlayerActivity.context, R.drawable.ic_check);
			holder.checkView.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
			
			holder.checkView.setPressed(true);
			holder.titleView.setPressed(true);

			holder.checkView.setActivated(true);
			holder.titleView.setActivated(true);	
		} else {
			holder.checkView.setText("");
			
			holder.checkView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		
			holder.checkView.setPressed(false);
			holder.titleView.setPressed(false);
			
			holder.checkView.setActivated(false);
			holder.titleView.setActivated(false);
		}
		
		// Hidden entries are shown grey and struck through
		if(settings.getBoolean("Hide"+holder.titleView.getText())){
			holder.titleView.setTextColor(Color.GRAY);
			holder.titleView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		}else{
			holder.titleView.setTextColor(Color.WHITE);
			// Only the strikethrough bit is cleared here, so a recycled row that was hidden looks
			// normal again.
			holder.titleView.setPaintFlags(holder.titleView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG); 
		}
		  // Set after the flag changes above, since the hidden branch's setFlags replaces every
		  // paint flag.
		  holder.titleView.getPaint().setAntiAlias(true);//设置画笔
		  
		  ViewGroup.LayoutParams lp = holder.titleView.getLayoutParams();  
	        // Every row gets the height stored on the player screen, overriding the layout's own
	        // value.
	        lp.height = PlayerActivity.itemHeight; 
	        holder.titleView.setLayoutParams(lp);  
		return convertView;
	}

	class ViewHolder {
		TextView titleView;
		TextView checkView;

	}
}
