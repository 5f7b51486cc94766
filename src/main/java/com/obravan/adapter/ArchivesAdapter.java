/*
 * Shows a list of Archive objects as one-line rows, each holding the archive's name. The
 * platform's one-line layout supplies the row, and getView only replaces the text the base adapter
 * put there.
 */
package com.obravan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obravan.model.Archive;

import java.util.List;

/**
 * Archive rows: each archive's name.
 */
public class ArchivesAdapter extends ArrayAdapter<Archive> {

    public ArchivesAdapter(Context context, List<Archive> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because the root of simple_list_item_1 is itself a TextView. The base
        // adapter fills it with the item's toString(), which the next line overwrites.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
