/*
 * Builds a two-column name/value table by inflating one row layout per entry into a TableLayout
 * and filling its name and value TextViews. Each row caches its two TextViews in a holder kept in
 * the view's tag. Later updates through setRowValue therefore skip the findViewById lookups.
 */
package app.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.player.tv.R;

public class MediaInfoTable {
    private Context context;
    public TableLayout table;
    public ViewGroup container;

    public MediaInfoTable(Context context, TableLayout table) {
        this.context = context;
        // container and table point to the same TableLayout.
        this.container = table;
        this.table = table;
    }

    public View addRowFromResource(int nameResourceId, String value) {
        String name = context.getString(nameResourceId);
        return addDefaultRow(name, value);
    }

    public View addRowWithLayout(int layoutResourceId, String name, String value) {
        // Inflating with the table as parent but attachToRoot false gives the row layout params
        // suited to the table; addView then attaches it exactly once.
        ViewGroup row = (ViewGroup) LayoutInflater.from(context).inflate(layoutResourceId, table, false);
        setRowNameAndValue(row, name, value);
        table.addView(row);
        return row;
    }

    public View addDefaultRow(String name, String value) {
        return addRowWithLayout(R.layout.table_media_info_row2, name, value);
    }

    public InfoRowHolder getViewHolder(View view) {
        // The holder is created on first use and stored in the tag; a view whose tag holds some
        // other type throws ClassCastException here.
        InfoRowHolder holder = (InfoRowHolder) view.getTag();
        if (holder == null) {
            holder = new InfoRowHolder();
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.valueView = (TextView) view.findViewById(R.id.value);
            view.setTag(holder);
        }
        return holder;
    }

    public void setRowValue(View row, String value) {
        getViewHolder(row).setValue(value);
    }

    public void setRowNameAndValue(View row, String name, String value) {
        InfoRowHolder holder = getViewHolder(row);
        holder.setName(name);
        holder.setValue(value);
    }

    private static class InfoRowHolder {
        public TextView nameView;
        public TextView valueView;

        public void setName(String name) {
            // Rows whose layout lacks the name or value id leave that holder field null, and the
            // matching setter then does nothing.
            if (this.nameView != null) {
                this.nameView.setText(name);
            }
        }

        public void setValue(String value) {
            if (this.valueView != null) {
                this.valueView.setText(value);
            }
        }
    }
}
