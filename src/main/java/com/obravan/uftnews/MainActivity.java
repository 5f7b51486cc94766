/*
 * Lists stored news newest first and lets the user open one, mark it read and load older items.
 * The footer button starts NewsAntigosApiAsync with the oldest shown item's date, registers a
 * local receiver for LOCAL_BROADCAST and swaps the button for a progress bar. The receiver then
 * reloads the list from the database, rebuilds the adapter, restores the scroll position and
 * unregisters itself. listNews, newsAdapter, progressBar and btnLoadMore are shared between the
 * listeners set in onCreate and that receiver.
 */
package com.obravan.uftnews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.ubiquesoftlib.utils.FormatDate;

import com.obravan.adapter.NewsAdapter;
import com.obravan.async.NewsAntigosApiAsync;
import com.obravan.dao.NewsDao;
import com.obravan.model.News;

import java.util.List;

public class MainActivity extends ActionBarActivity {

    ListView listView;
    NewsAdapter newsAdapter;
    List<News> listNews;
    ProgressBar progressBar;
    Button btnLoadMore;

    public static String LOCAL_BROADCAST = "LOCAL_BROADCAST";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Configura action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.noticias));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_launcher);

        listView =  (ListView) findViewById(R.id.listViewMaster);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Ordered by created_at descending, so the last element is the oldest, which the load-more
        // cut-off relies on.
        listNews = new NewsDao().query(null,null,null,"created_at desc",null);


        btnLoadMore = new Button(this);
        btnLoadMore.setText("Carregar not\u00edcias mais antigas");
        // The footer is added before setAdapter, which older ListView versions require, so it sits
        // after the last news row.
        listView.addFooterView(btnLoadMore);
        newsAdapter = new NewsAdapter(this,listNews);

        listView.setAdapter(newsAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                final News news = (News) parent.getItemAtPosition(position);
                Intent i = new Intent(MainActivity.this,NewsActivity.class);
                // The whole News object is passed as a serializable extra.
                i.putExtra("NEWS",news);
                startActivity(i);

                // Marcar notícia como lida
                if (!news.isSelected()) {
                    // Only an unread item is written: it is flagged, saved through insertOnUpdate
                    // and the list redrawn; tapping an already read item saves nothing.
                    news.setSelected(true);
                    new NewsDao().insertOnUpdate(news);

                    newsAdapter.notifyDataSetChanged();
                }
            }
        });

        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * Carrega mais noticias
                 */

                final String data = listNews.isEmpty() ? null : FormatDate.ToString(listNews.get(listNews.size() - 1).getCreated_at(), null).replace("-", "").replace(":", "").replace(" ", "");

                // The cut-off is the oldest item's created_at with '-', ':' and spaces removed; a
                // "yyyy-MM-dd HH:mm:ss" form becomes "yyyyMMddHHmmss". With no news stored, the
                // newest ones are loaded.
                NewsAntigosApiAsync newsAntigosApiAsync = new NewsAntigosApiAsync(MainActivity.this);
                // The receiver is registered right after the task starts and removes itself on its
                // first broadcast.
                newsAntigosApiAsync.execute(data);

                LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(
                        broadcastReceiver, new IntentFilter(MainActivity.LOCAL_BROADCAST));

                // Hiding the button keeps a second request from starting until the receiver shows
                // it again.
                progressBar.setVisibility(View.VISIBLE);
                btnLoadMore.setVisibility(View.GONE);
            }
        });


        // This listener only logs; when the last row, footer included, is on screen and no load is
        // running, it logs SYNC_.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {



                Log.i("POSITION_LISTVIEW", Integer.toString(listView.getFirstVisiblePosition()));

                // Example: first visible 10 and 5 visible with 15 in total gives lastItem 15,
                // equal to the total, so the end is on screen.
                int lastItem = firstVisibleItem + visibleItemCount;


                if(lastItem == totalItemCount )
                {

                    if (progressBar.getVisibility() == View.GONE)
                    {
                        Log.i("SYNC_", "SIM");
                    }

                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                finish();
                break;
            default:
                break;
        }

        return (super.onOptionsItemSelected(item));
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("SYNC_FINALIZADO", "FINAL");
            progressBar.setVisibility(View.GONE);
            btnLoadMore.setVisibility(View.VISIBLE);

            // One past the first visible row: with row 4 at the top, the list is moved to row 5
            // after the reload.
            int currentPosition = listView.getFirstVisiblePosition()+1;
            Log.i("POSITION_LISTVIEW1", Integer.toString(currentPosition));

            listNews = new NewsDao().query(null, null, null, "created_at desc", null);
            // A new adapter over the reloaded list replaces the old one, and listNews is repointed
            // so the next cut-off comes from the new data.
            newsAdapter = new NewsAdapter(MainActivity.this,listNews);
            listView.setAdapter(newsAdapter);
            listView.setSelectionFromTop(currentPosition,0);
            LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(broadcastReceiver);

        }
    };
}
