/*
 * Loads news on a background thread while the screen orientation is locked. With no argument it
 * requests the plain news resource; with one it requests news/menorque/<value>. ConvertJson stores
 * the parsed array. onPostExecute then shows a toast for the status, sends the broadcast and
 * releases the orientation, in that order.
 */
package com.obravan.async;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import br.com.ubiquesoftlib.utils.Logs;
import br.com.ubiquesoftlib.utils.ToastServer;
import br.com.ubiquesoftlib.utils.network;
import br.com.ubiquesoftlib.utils.orientation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obravan.application.Constantes;
import com.obravan.dao.ArchiveDao;
import com.obravan.dao.ImageDao;
import com.obravan.dao.NewsDao;
import com.obravan.dao.VideoDao;
import com.obravan.model.Archive;
import com.obravan.model.Image;
import com.obravan.model.News;
import com.obravan.model.Video;
import com.obravan.uftnews.MainActivity;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches news with their archives, images and videos, stores them, then notifies MainActivity by
 * local broadcast.
 */
public class NewsAntigosApiAsync extends AsyncTask<Object,Integer,Integer> {

    /**
     * Used for the orientation lock, the connectivity check, the toast and the
     * LocalBroadcastManager.
     */
    Activity activity;

    public NewsAntigosApiAsync(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        orientation.LockOrientation(activity);
    }


    @Override
    protected Integer doInBackground(Object... params) {
        // 0, or -1 when the request fails.
        Integer status = 0;

        String param;

        param = "news";

        // Only params[0] is used. params[0] = 120 gives "news/menorque/120"; without an argument,
        // or with null, the plain "news" resource is requested.
        if(params.length > 0 && params[0] != null) {
            param ="news/menorque/"+params[0].toString();
        }

        InputStream httpEntity;

        try {

            // When offline, the task returns 0 before any client is built, and onPostExecute still
            // runs.
            if (network.isConected(activity) == false)
            {
                return  status;
            }

            // A new client with one-minute timeouts is built on each run and is not shared with
            // other tasks.
            OkHttpClient okHttpClient = new OkHttpClient();
            // Each timeout is 60 * 1000 milliseconds, one minute.
            OkHttpClient clone = okHttpClient.newBuilder()
                    .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                    .build();


            Request request = new Request.Builder().url(Constantes.urlservidor("v1",param)).build();

            //Executa a chamada web e recebe a resposta
            Response response = clone.newCall(request).execute();

            // Only a successful response is parsed. Any other status code is closed and still
            // yields 0.
            if (response.isSuccessful()) {
                //processa o objeto recebido
                httpEntity = response.body().byteStream();
                ConvertJson(httpEntity);
            }
            // Closing the response also releases the body stream that was opened for parsing.
            response.close();

        }catch(Exception ex)
        {
            // Failures are logged and reported as -1. onPostExecute still toasts and broadcasts.
            Logs.LogError(getClass(),ex.getMessage());
            status = -1;
        }

        return status;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        ToastServer.show(activity,integer);
        // The broadcast goes out after successful, failed and offline runs alike, so receivers
        // cannot assume that new data arrived.
        Intent i = new Intent(MainActivity.LOCAL_BROADCAST);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
        orientation.unlockOrientation(activity);
    }
    /**
     * Parses the body as a JSON array of News with dates in yyyy-MM-dd'T'HH:mm:ssZ form. Each News
     * is upserted before its archives, images and videos, and each child gets news_id set to the
     * parent's id. Errors are logged here and not rethrown, so they never set status to -1.
     */
    private void ConvertJson(InputStream httpEntity) {
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Gson gson = builder.create();
            Reader reader = new InputStreamReader(httpEntity, Charset.forName("UTF-8"));

            List<News> listNews = Arrays.asList(gson.fromJson(reader, News[].class));
            NewsDao n = new NewsDao();
            for (News r : listNews) {
                n.insertOnUpdate(r);

                // The child lists are iterated without null checks. A null list throws, and the
                // catch below then stops processing of the later news items.
                for (Archive a : r.getArchives()) {
                    ArchiveDao aDao = new ArchiveDao();
                    a.setNews_id(r.getId());
                    aDao.insertOnUpdate(a);
                }

                for (Image i : r.getImages()) {
                    ImageDao iDao = new ImageDao();
                    i.setNews_id(r.getId());
                    iDao.insertOnUpdate(i);
                }

                for(Video v : r.getVideos())
                {
                    VideoDao vDao = new VideoDao();
                    v.setNews_id(r.getId());
                    vDao.insertOnUpdate(v);
                }

            }
            reader.close();
        } catch (Exception e) {
            Logs.LogError(getClass(), e.toString());
        }
    }
}
