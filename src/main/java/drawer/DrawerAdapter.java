/*
 * Turns an array of DrawerItem objects into list rows: getView reuses a recycled row or inflates
 * the layout given to the constructor, then sets the icon from the item's resource id and the text
 * from its name.
 */
package drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import quavavel.whenholiday.R;

/**
 * Shows each DrawerItem's icon and name in the given row layout (R.layout.item_row).
 */
public class DrawerAdapter extends ArrayAdapter<DrawerItem> {

    private final int layoutResourceId;

    public DrawerAdapter(Context context, int layoutResourceId, DrawerItem[] items) {
        super(context, layoutResourceId, items);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Inflation runs only when there is no row to reuse; attachToRoot is false because the
        // list attaches the returned row itself.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }

        DrawerItem item = getItem(position);
        ((ImageView) row.findViewById(R.id.imageViewIcon)).setImageResource(item.icon);
        ((TextView) row.findViewById(R.id.textViewName)).setText(item.name);

        return row;
    }
}
