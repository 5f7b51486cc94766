/*
 * Shows the archives attached to one news item: it reads the news and its archive list from the
 * starting intent, puts the news title above a list backed by an ArchivesAdapter, and opens a
 * tapped archive's URL in whichever app handles viewing it. The up button in the action bar closes
 * the screen.
 */
package com.obravan.uftnews;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obravan.adapter.ArchivesAdapter;
import com.obravan.model.Archive;
import com.obravan.model.News;

import java.util.List;

public class ArchivesActivity extends ActionBarActivity {


    ListView listView;
    TextView txtTitulo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archives);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.galeria_arquivos));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_arrow_left);

        listView = (ListView) findViewById(R.id.listViewArchives);


        txtTitulo = (TextView) findViewById(R.id.txtTitulo);


        // Both extras must be set by the starting intent, because the title is read from this news
        // object without a null check.
        News news = (News) getIntent().getSerializableExtra("NEWS");

        // The list arrives as a serialized extra and is cast unchecked to a list of archives.
        List<Archive> archives = (List<Archive>) getIntent().getSerializableExtra("ARCHIVES");

        txtTitulo.setText(news.getTitle());

        ArchivesAdapter adapter = new ArchivesAdapter(ArchivesActivity.this, archives);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                final Archive archive = (Archive) parent.getItemAtPosition(position);
                // ACTION_VIEW with the parsed URL lets the system pick the viewer, for example a
                // browser for an http link.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(archive.getUrl()));
                startActivity(i);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                // Home closes this screen; the item is still passed on to the superclass, and its
                // result is returned.
                finish();
                break;
            default:
                break;
        }

        return (super.onOptionsItemSelected(item));
    }

}
