/*
 * Shows News objects as two-line rows: the title on the first line and the creation time on the
 * second. The read flag sets the title's weight, so unread news stands out.
 */
package com.obravan.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.ubiquesoftlib.utils.FormatDate;

import com.obravan.model.News;

import java.util.List;

/**
 * News rows: the title, bold while unread, and the date.
 */
public class NewsAdapter extends ArrayAdapter<News> {

    public NewsAdapter(Context context, List<News> list) {
        // text1 is passed as the field id, so the base adapter writes into the first line of the
        // two-line layout instead of expecting the root to be a TextView.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        News news = getItem(position);

        TextView txtTitulo = (TextView) view.findViewById(android.R.id.text1);
        txtTitulo.setText(news.getTitle());
        // isSelected() marks news already opened: false gives bold and true gives the normal face.
        // The date line below drops the seconds, so 10:30:45 shows as 10:30.
        txtTitulo.setTypeface(news.isSelected() ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        ((TextView) view.findViewById(android.R.id.text2)).setText(FormatDate.ToString(news.getCreated_at(), "dd/MM/yyyy HH:mm"));
        return view;
    }
}
