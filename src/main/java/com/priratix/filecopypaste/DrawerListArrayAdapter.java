/*
 * Binds DrawerItem objects to drawer rows, showing each entry's icon and title and greying out and
 * disabling entries whose isEnabled flag is false.
 */
package com.priratix.filecopypaste;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class DrawerListArrayAdapter extends ArrayAdapter<DrawerItem> {

    public DrawerListArrayAdapter(Context context, int textViewResourceId,
                                  List<DrawerItem> objects) {
        super(context, textViewResourceId, objects);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        
        // Rows are inflated only when the list has no recycled view to hand over, so every
        // property set below must be set on both branches.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.drawer_list_item, null);
        }
        
        DrawerItem item = getItem(position);
        ImageView iconImageView = (ImageView) v.findViewById(R.id.drawerIconImageView);
        TextView titleTextView = (TextView) v.findViewById(R.id.drawerTitleTextView);
        
        // A disabled entry is both disabled and made unclickable, and painted gray so it looks
        // inactive.
        if (!item.isEnabled) {
            v.setEnabled(false);
            v.setClickable(false);
            v.setBackgroundColor(Color.GRAY);
        } else {
            // Recycled views may come from a disabled entry, so enabled rows must explicitly
            // restore the enabled state and a transparent background.
            v.setEnabled(true);
            v.setBackgroundColor(Color.TRANSPARENT);
        }

        
        // The lookups return null if the row layout lacks these views, so each is checked before
        // use.
        if (iconImageView != null) {
            iconImageView.setImageResource(item.iconRes);
        }
        
        if (titleTextView != null) {
            titleTextView.setText(item.title);
        }
        
        return v;
    }

}
