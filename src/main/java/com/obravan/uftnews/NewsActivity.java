/*
 * Detail screen for the News passed as the Serializable "NEWS" extra, which must be present
 * because its fields are read at once. Archives come from the database by news_id, not from the
 * News object. Only when there are some does the button become visible, and it forwards the news
 * and its archives to ArchivesActivity.
 */
package com.obravan.uftnews;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.ubiquesoftlib.utils.FormatDate;

import com.obravan.dao.ArchiveDao;
import com.obravan.model.Archive;
import com.obravan.model.News;

import java.util.ArrayList;
import java.util.List;

/**
 * One news item: title, date and text, with a button to its archives when it has any.
 */
public class NewsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        final News news = (News) getIntent().getSerializableExtra("NEWS");
        ((TextView) findViewById(R.id.txtTitulo)).setText(news.getTitle());
        ((TextView) findViewById(R.id.txtData)).setText(FormatDate.ToString(news.getCreated_at(), "dd/MM/yyyy HH:mm"));
        ((TextView) findViewById(R.id.txtTexto)).setText(news.getText());

        // Archive rows are matched by the news_id set on them when stored. news.getId() must not
        // be null here.
        final List<Archive> archives = new ArchiveDao().query("news_id = ?", new String[]{news.getId().toString()}, null, null, null);
        if (!archives.isEmpty()) {
            Button btnArquivos = (Button) findViewById(R.id.btnArquivos);
            // Otherwise the button keeps the layout's visibility, which ScreensTest checks is
            // GONE.
            btnArquivos.setVisibility(View.VISIBLE);
            btnArquivos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(NewsActivity.this, ArchivesActivity.class);
                    i.putExtra("NEWS", news);
                    // Copied into an ArrayList because the extra needs a Serializable value;
                    // Archive itself is Serializable.
                    i.putExtra("ARCHIVES", new ArrayList<>(archives));
                    startActivity(i);
                }
            });
        }
    }
}
