/*
 * Tests the push path end to end: a broadcast reaches GcmBroadcastReceiver, which starts
 * GcmIntentService, and the test then runs the service by hand against queued server answers. The
 * tests check which marks are sent, which items are stored and notified, how the notification
 * switch acts, and which message types are ignored.
 */
package com.obravan.uftnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.NotificationManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.obravan.dao.ConfiguracaoDao;
import com.obravan.dao.NewsDao;
import com.obravan.model.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

    @Test
    public void pushSyncsNewerItemsAndNotifiesAtMostThreeOfEachKind() throws Exception {
        // The stored marks after this sync are news 10:30:00, document 09:00:00 and media
        // 09:00:00.
        sync("[" + news(1, "2026-12-01 10:30:00", "[]") + "]", "[" + item(20, "name", "2026-12-01 09:00:00") + "]",
                "[" + item(30, "title", "2026-12-01 09:00:00") + "]");
        // 11 is in the same minute as the stored mark: only its seconds make it newer.
        push("gcm", "[" + news(11, "2026-12-01 10:30:45", "[]") + "," + news(12, "2026-12-01 10:40:00", "[]") + ","
                        + news(13, "2026-12-01 10:50:00", "[]") + "," + news(14, "2026-12-01 11:00:00", "[]") + "]",
                "[" + item(21, "name", "2026-12-01 09:30:00") + "]", "[" + item(31, "title", "2026-12-01 09:30:00") + "]");

        // Each resource is asked for items newer than its stored newest created_at, sent in local
        // time.
        assertEquals("/api/v1/news/" + local("2026-12-01 10:30:00"), server.takeRequest().getPath());
        assertEquals("/api/v1/documents/" + local("2026-12-01 09:00:00"), server.takeRequest().getPath());
        assertEquals("/api/v1/uftmidia/" + local("2026-12-01 09:00:00"), server.takeRequest().getPath());
        ShadowNotificationManager notifications = notifications();
        // Three news items (11, 12 and 13), document 21 and media 31 are notified; notification
        // ids are the item ids.
        assertEquals(5, notifications.size());
        // 14 came fourth in the answer, past the limit of three news notifications.
        assertNull(notifications.getNotification(14));

        // A news notification reopens MainActivity2 with the News in "NEWS"; document and media
        // notifications send CATEGORIA 1 and 2.
        Intent tap = shadowOf(notifications.getNotification(11).contentIntent).getSavedIntent();
        assertEquals(MainActivity2.class.getName(), tap.getComponent().getClassName());
        assertEquals(11L, (long) ((News) tap.getSerializableExtra("NEWS")).getId());
        assertEquals(1, shadowOf(notifications.getNotification(21).contentIntent).getSavedIntent().getIntExtra("CATEGORIA", 0));
        assertEquals(2, shadowOf(notifications.getNotification(31).contentIntent).getSavedIntent().getIntExtra("CATEGORIA", 0));
    }

    @Test
    public void pushWithNoNewsStoredNotifiesNewerDocumentsOnly() throws Exception {
        // No news is stored, so there is no news mark, while documents have one.
        sync("[]", "[" + item(20, "name", "2026-12-01 09:00:00") + "]", "[]");
        push("gcm", "[" + news(11, "2026-12-01 10:00:00", "[]") + "]", "[" + item(21, "name", "2026-12-01 09:30:00") + "]", "[]");

        // The news item is stored even though, with no earlier news, it raises no notification.
        assertEquals(1, new NewsDao().query(null, null, null, null, null).size());
        assertEquals(1, notifications().size());
        assertEquals(1, shadowOf(notifications().getNotification(21).contentIntent).getSavedIntent().getIntExtra("CATEGORIA", 0));
    }

    @Test
    public void switchPersistsAndWhenOffPushPostsNothing() throws Exception {
        sync("[" + news(1, "2026-12-01 10:30:00", "[]") + "]", "[]", "[]");
        ListView options = openSwitch();
        // On by default, from NewsApplication.
        assertTrue(options.isItemChecked(0));
        // Position 0 is the only option; clicking it unchecks the switch and saves at once.
        options.performItemClick(null, 0, 0);
        assertFalse(openSwitch().isItemChecked(0));

        push("gcm", "[" + news(2, "2026-12-01 10:31:00", "[]") + "]", "[]", "[]");

        // Discards the news request.
        server.takeRequest();
        // No documents were stored, so this request carries no mark.
        assertEquals("/api/v1/documents", server.takeRequest().getPath());
        assertEquals(2, new NewsDao().query(null, null, null, null, null).size());
        // With the switch off, items are still stored but nothing is posted.
        assertEquals(0, notifications().size());
    }

    @Test
    public void deletedOrSendErrorMessagesDoNotSync() throws Exception {
        // Neither message type leads to a server request or changes the switch.
        push("deleted_messages");
        push("send_error");

        assertEquals(0, server.getRequestCount());
        assertTrue(new ConfiguracaoDao().findById(1L).isAtivo());
    }

    /** A RECEIVE broadcast of this message type; the service it starts handles it with these answers. */
    private void push(String type, String... answers) {
        enqueue(answers);
        // Sent to the whole app; the manifest's filter routes it to GcmBroadcastReceiver.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", type));
        idle();
        // Robolectric records started services instead of running them, so the service is built
        // and its handler called here on the test thread.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        // Runs whatever the handler posted to the main looper.
        idle();
    }

    /** Configurações in MainActivity2, and the list of its dialog. */
    private ListView openSwitch() {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Position 1 is the configuration category.
        activity.listView.performItemClick(null, 1, 0);
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog's adapter marks a row checked when it builds it. No layout pass runs here, so
        // row 0 is built by hand before isItemChecked is read.
        options.getAdapter().getView(0, null, options);
        return options;
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
