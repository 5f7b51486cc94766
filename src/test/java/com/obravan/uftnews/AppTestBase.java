/*
 * Shared base for the Robolectric tests. Each test gets a fresh MockWebServer, whose address goes
 * into the newsapi.url system property before the app makes requests. AsyncTask background work
 * runs synchronously, so results only wait for idle() to run the main looper. The JSON helpers
 * build server answers, local() computes the date mark the app sends, and sync() drives the
 * launcher's first sync and drains its requests.
 */
package com.obravan.uftnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * What the tests share: a local news server that the app's server setting points at, AsyncTasks
 * run in place, and the server's JSON for news, documents and media.
 */
public abstract class AppTestBase {

    MockWebServer server = new MockWebServer();
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.start();
        // Set for each test, because each server gets a new port.
        System.setProperty("newsapi.url", "http://" + server.getHostName() + ":" + server.getPort());
        // Runs doInBackground on the calling thread. onPostExecute is still posted to the paused
        // main looper, which is why idle() is needed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** A news item with one image and one video, created at "yyyy-MM-dd HH:mm:ss" UTC. */
    static String news(long id, String time, String archives) {
        // For example, id 1 with time "X 10:30:00" gives created_at "XT10:30:00+0000", title
        // "Noticia 1" and text "Texto 1". The image and the video take the same id as the news
        // item.
        return "{\"id\":" + id + ",\"title\":\"Noticia " + id + "\",\"text\":\"Texto " + id + "\",\"created_at\":\"" + time.replace(' ', 'T')
                + "+0000\",\"archives\":" + archives + ",\"images\":[{\"id\":" + id + ",\"url\":\"http://files/i" + id
                + "\"}],\"videos\":[{\"id\":" + id + ",\"url\":\"http://files/v" + id + "\"}]}";
    }

    /** A document (field "name") or media item (field "title"). */
    static String item(long id, String field, String time) {
        return "{\"id\":" + id + ",\"" + field + "\":\"Item " + id + "\",\"url\":\"http://files/" + id + "\",\"created_at\":\"" + time.replace(' ', 'T') + "+0000\"}";
    }

    /** The UTC time as local yyyyMMddHHmmss, as the app sends it. */
    static String local(String time) throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
        // Parsed as UTC and printed in the JVM's default zone. In a zone three hours behind UTC,
        // 10:30:00 gives a string ending in 073000.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(utc.parse(time + "+0000"));
    }

    void enqueue(String... bodies) {
        for (String body : bodies) {
            // The server gives these answers in order, one per request.
            server.enqueue(new MockResponse().setBody(body));
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the manifest's launcher activity. */
    void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest, so the test starts whichever activity the
        // manifest names. setup() runs the activity through resume.
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        idle();
    }

    /** The start's sync with these answers, then MainActivity2 taken off the started activities. */
    void sync(String news, String documents, String midia) throws Exception {
        enqueue(news, documents, midia);
        start();
        for (int i = 0; i < 3; i++) {
            // Removes the three recorded requests, so each test's own takeRequest calls see only
            // later ones.
            server.takeRequest();
        }
        // Also takes that start off the list, so nextStarted() later returns only what the test
        // itself caused.
        assertEquals(MainActivity2.class.getName(), nextStarted().getComponent().getClassName());
    }
}
