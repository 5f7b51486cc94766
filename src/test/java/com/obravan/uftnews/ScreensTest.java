/*
 * Robolectric tests of the screens: the category list and its extras, news list order and read
 * state, footer paging in the news, document and media lists, and the archive flow from a news
 * item to a file url. Data comes from sync() with queued server answers, and each screen is built
 * directly with its intent.
 */
package com.obravan.uftnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obravan.dao.NewsDao;
import com.obravan.fragments.FragmentDocuments;
import com.obravan.fragments.FragmentUftMidia;
import com.obravan.model.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {

    @Test
    public void mainActivity2CategoriesOpenNewsListAndAbout() {
        // No sync is needed: NewsApplication has already created the settings row, and this screen
        // reads nothing else.
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ListView list = activity.listView;
        // Three categories: news at 0, settings at 1 and about at 2.
        assertEquals(3, list.getCount());

        list.performItemClick(null, 0, 0);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        list.performItemClick(null, 2, 0);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().endsWith("1.0"));
    }

    @Test
    public void mainActivity2ExtrasOpenNewsOrShowCategory() throws Exception {
        sync("[" + news(1, "2026-12-01 10:00:00", "[]") + "]", "[]", "[]");
        // Built from the stored row, the way a notification tap passes it.
        Intent intent = new Intent(app, MainActivity2.class).putExtra("NEWS", new NewsDao().findById(1L));
        Robolectric.buildActivity(MainActivity2.class, intent).setup();
        Intent next = nextStarted();
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, (long) ((News) next.getSerializableExtra("NEWS")).getId());

        for (int categoria = 1; categoria <= 2; categoria++) {
            intent = new Intent(app, MainActivity2.class).putExtra("CATEGORIA", categoria);
            MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class, intent).setup().get();
            Class<?> fragment = categoria == 1 ? FragmentDocuments.class : FragmentUftMidia.class;
            // The fragment placed in R.id.container matches the category.
            assertEquals(fragment, activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        }
    }

    @Test
    public void newsListNewestFirstAndTappedItemStaysRead() throws Exception {
        // Stored out of order: news 2 is the newest, 3 is in the middle and 1 is the oldest.
        sync("[" + news(1, "2026-12-01 08:00:00", "[]") + "," + news(2, "2026-12-03 08:00:00", "[]") + ","
                + news(3, "2026-12-02 08:00:00", "[]") + "]", "[]", "[]");
        ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().listView;
        assertEquals(2L, (long) ((News) list.getItemAtPosition(0)).getId());
        assertEquals(3L, (long) ((News) list.getItemAtPosition(1)).getId());
        assertEquals(1L, (long) ((News) list.getItemAtPosition(2)).getId());

        // After the newest-first sort, row 1 is news 3.
        list.performItemClick(null, 1, 0);
        Intent next = nextStarted();
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3L, (long) ((News) next.getSerializableExtra("NEWS")).getId());

        // A fresh activity reads from the database, so the read state must have been stored and
        // not only set in memory.
        list = Robolectric.buildActivity(MainActivity.class).setup().get().listView;
        assertTrue(((News) list.getItemAtPosition(1)).isSelected());
        // The read title is normal and the unread title is bold, as NewsAdapter draws them.
        assertEquals(Typeface.DEFAULT, title(list, 1).getTypeface());
        assertEquals(Typeface.DEFAULT_BOLD, title(list, 0).getTypeface());
    }

    @Test
    public void footerButtonLoadsNewestWhenEmptyThenOlderThanTheOldest() throws Exception {
        // The database is empty, so the first footer click sends no mark.
        sync("[]", "[]", "[]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        enqueue("[" + news(1, "2026-12-02 08:00:00", "[]") + "," + news(2, "2026-12-03 08:00:00", "[]") + "]");

        activity.btnLoadMore.performClick();
        idle();
        // Without a mark, the plain resource path is requested.
        assertEquals("/api/v1/news", server.takeRequest().getPath());
        assertEquals(2, activity.listNews.size());

        enqueue("[" + news(3, "2026-11-30 08:00:00", "[]") + "]");
        activity.btnLoadMore.performClick();
        idle();

        // The mark is the oldest stored news, the second-day item, and the older news lands at the
        // end of the list.
        assertEquals("/api/v1/news/menorque/" + local("2026-12-02 08:00:00"), server.takeRequest().getPath());
        assertEquals(3, activity.listNews.size());
        assertEquals(3L, (long) activity.listNews.get(2).getId());
        // After the load the button is visible again and the requested orientation is unspecified.
        assertEquals(View.VISIBLE, activity.btnLoadMore.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void newsActivityOpensArchivesAndAnArchiveOpensItsUrl() throws Exception {
        // News 1 carries archives 7 and 8; news 2 has none.
        sync("[" + news(1, "2026-12-01 10:00:00", "[{\"id\":7,\"name\":\"a.pdf\",\"url\":\"http://files/7\"},"
                + "{\"id\":8,\"name\":\"b.pdf\",\"url\":\"http://files/8\"}]") + "," + news(2, "2026-12-01 11:00:00", "[]") + "]", "[]", "[]");
        NewsActivity without = Robolectric.buildActivity(NewsActivity.class,
                new Intent(app, NewsActivity.class).putExtra("NEWS", new NewsDao().findById(2L))).setup().get();
        // With no archives, the button stays hidden.
        assertEquals(View.GONE, without.findViewById(R.id.btnArquivos).getVisibility());

        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class,
                new Intent(app, NewsActivity.class).putExtra("NEWS", new NewsDao().findById(1L))).setup().get();
        assertEquals("Noticia 1", ((TextView) activity.findViewById(R.id.txtTitulo)).getText().toString());
        assertEquals("Texto 1", ((TextView) activity.findViewById(R.id.txtTexto)).getText().toString());
        // The button forwards the news and its archives to ArchivesActivity.
        activity.findViewById(R.id.btnArquivos).performClick();
        Intent next = nextStarted();
        assertEquals(ArchivesActivity.class.getName(), next.getComponent().getClassName());

        ListView list = Robolectric.buildActivity(ArchivesActivity.class, next).setup().get().listView;
        assertEquals(2, list.getCount());
        // Row 1 is archive 8, whose url is opened with ACTION_VIEW.
        list.performItemClick(null, 1, 0);
        next = nextStarted();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://files/8", next.getDataString());
    }

    @Test
    public void documentsAndMediaListLoadOlderAndOpenUrl() throws Exception {
        // Each list gets one item on the first day and one on the second. The second-day item (2
        // for documents, 4 for media) is the newest.
        sync("[]", "[" + item(1, "name", "2026-12-01 08:00:00") + "," + item(2, "name", "2026-12-02 08:00:00") + "]",
                "[" + item(3, "title", "2026-12-01 08:00:00") + "," + item(4, "title", "2026-12-02 08:00:00") + "]");
        String[] resources = {"documents2", "uftmidia2"};
        String[] fields = {"name", "title"};
        for (int categoria = 1; categoria <= 2; categoria++) {
            Intent intent = new Intent(app, MainActivity2.class).putExtra("CATEGORIA", categoria);
            ListView list = (ListView) Robolectric.buildActivity(MainActivity2.class, intent).setup().get().findViewById(R.id.listViewMaster);
            // categoria 1 gives 2 and categoria 2 gives 4.
            long newest = categoria * 2;
            assertEquals("Item " + newest, list.getItemAtPosition(0));

            list.performItemClick(null, 0, 0);
            assertEquals("http://files/" + newest, nextStarted().getDataString());

            // An item older than both stored ones: 11 for documents and 12 for media.
            enqueue("[" + item(10 + categoria, fields[categoria - 1], "2026-11-30 08:00:00") + "]");
            // The footer sits at the last adapter position. Building that row returns the button,
            // and its click starts the task.
            list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
            idle();
            // The mark is the date of the oldest stored item, the one from the first day.
            assertEquals("/api/v1/" + resources[categoria - 1] + "/" + local("2026-12-01 08:00:00"), server.takeRequest().getPath());
            // After the reload the older item is third, behind the two stored ones.
            assertEquals("Item " + (10 + categoria), list.getItemAtPosition(2));
        }
    }

    private static TextView title(ListView list, int position) {
        // The row's first line, where NewsAdapter puts the title.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1);
    }
}
