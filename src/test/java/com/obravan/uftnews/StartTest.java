/*
 * Each test runs the launcher under Robolectric against the mock server inherited from
 * AppTestBase. It then checks which requests arrived, what the DAOs find in the local database,
 * and that MainActivity2 is started whatever the server did. The cases are a full answer, no
 * network, a server that never answers, and empty or null bodies.
 */
package com.obravan.uftnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obravan.dao.ArchiveDao;
import com.obravan.dao.DocumentDao;
import com.obravan.dao.ImageDao;
import com.obravan.dao.NewsDao;
import com.obravan.dao.UftMidiaDao;
import com.obravan.dao.VideoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void launcherSyncsAndStoresItemsWithChildrenThenOpensMainActivity2() throws Exception {
        enqueue("[" + news(1, "2026-12-01 10:00:00", "[{\"id\":7,\"name\":\"a.pdf\",\"url\":\"http://files/7\"}]") + ","
                        + news(2, "2026-12-02 10:00:00", "[]") + "]",
                "[" + item(5, "name", "2026-12-01 09:00:00") + "]",
                "[" + item(6, "title", "2026-12-01 09:00:00") + "]");
        start();

        // takeRequest returns requests in arrival order, so these lines also fix the sync's order:
        // news, then documents, then uftmidia.
        assertEquals("/api/v1/news", server.takeRequest().getPath());
        assertEquals("/api/v1/documents", server.takeRequest().getPath());
        assertEquals("/api/v1/uftmidia", server.takeRequest().getPath());
        assertEquals(2, new NewsDao().query(null, null, null, null, null).size());
        assertEquals("a.pdf", new ArchiveDao().query("news_id = ?", new String[]{"1"}, null, null, null).get(0).getName());
        assertEquals(1, new ImageDao().query("news_id = ?", new String[]{"2"}, null, null, null).size());
        assertEquals(1, new VideoDao().query("news_id = ?", new String[]{"2"}, null, null, null).size());
        assertEquals("Item 5", new DocumentDao().findById(5L).getName());
        assertEquals("Item 6", new UftMidiaDao().findById(6L).getTitle());
        assertEquals(MainActivity2.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void offlineMakesNoRequestAndStillOpensMainActivity2() throws Exception {
        // With no active network, the zero request count below shows no call was tried, yet the
        // launcher still moves on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();

        assertEquals(0, server.getRequestCount());
        assertEquals(MainActivity2.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void stalledServerGivesUpWithinAMinuteAndStillOpensMainActivity2() throws Exception {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        // NO_RESPONSE keeps the connection open without answering; a real single thread for
        // AsyncTasks lets that blocked call wait out its timeout while this thread keeps idling
        // the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        start();

        Intent next = null;
        // Polls for up to 90 seconds, a margin over the minute in the name, idling each round so
        // the finished task can start the next activity.
        for (long end = System.currentTimeMillis() + 90000; next == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            idle();
            next = nextStarted();
        }
        // One request in all means that after the stalled news call there was neither a retry nor
        // a call to the other two endpoints.
        assertEquals(1, server.getRequestCount());
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyOrNullAnswerStoresNothing() throws Exception {
        // An empty body and two JSON nulls; all three requests still being made shows that an
        // unusable news answer does not stop the later calls.
        enqueue("", "null", "null");
        start();

        assertEquals(3, server.getRequestCount());
        assertNull(new NewsDao().lastResult("created_at"));
        assertNull(new DocumentDao().lastResult("created_at"));
        assertNull(new UftMidiaDao().findById(6L));
        assertEquals(MainActivity2.class.getName(), nextStarted().getComponent().getClassName());
    }
}
