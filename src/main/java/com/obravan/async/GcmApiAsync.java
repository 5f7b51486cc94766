/*
 * Runs an incremental sync of the news, documents and uftmidia resources, in that order, on a
 * background thread and without any UI. ConvertJson picks the parser for each response by loop
 * index, and the parser upserts the entities through the matching DAO. The caller passes one
 * last-update value per resource, at the matching position, to narrow each request. After the
 * loop, onPostExecute sends the GcmIntentService local broadcast. No toast or orientation lock is
 * used, so a plain Context is enough.
 */
package com.obravan.async;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import br.com.ubiquesoftlib.utils.Logs;
import br.com.ubiquesoftlib.utils.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obravan.application.Constantes;
import com.obravan.dao.ArchiveDao;
import com.obravan.dao.DocumentDao;
import com.obravan.dao.ImageDao;
import com.obravan.dao.NewsDao;
import com.obravan.dao.UftMidiaDao;
import com.obravan.dao.VideoDao;
import com.obravan.model.Archive;
import com.obravan.model.Document;
import com.obravan.model.Image;
import com.obravan.model.News;
import com.obravan.model.UftMidia;
import com.obravan.model.Video;
import com.obravan.uftnews.GcmIntentService;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GcmApiAsync extends AsyncTask<Object,Integer,Integer> {


    /**
     * Any Context will do; it is used only for the connectivity check and the
     * LocalBroadcastManager.
     */
    Context activity;

    public GcmApiAsync(Context activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
    }


    @Override
    protected Integer doInBackground(Object... params) {
        // No line below assigns status, so doInBackground returns 0 on every path; errors are only
        // logged.
        Integer status = 0;

        // The position in this list ties together params and the ConvertJson switch: index 0 is
        // news, 1 is documents and 2 is uftmidia. Reordering this list needs the same change in
        // both.
        List<String> api = new ArrayList<>();

        api.add("news");
        api.add("documents");
        api.add("uftmidia");

        String resource;
        InputStream httpEntity;
        try {
            for (int i = 0; i < api.size(); i++) {

                // Connectivity is checked before each request. Losing it ends the loop, so the
                // remaining resources are skipped rather than failed.
                if (network.isConected(activity) == false)
                    break;

                resource = api.get(i);

                // params[i] holds the last update date/time for api[i]
                if(params[i] != null){
                    // A value of eight characters or fewer is ignored. A longer value loses every
                    // '-', ':' and space and becomes a path segment: "12-34 56:78" turns into
                    // "12345678", which gives "news/12345678" at index 0.
                    if(params[i].toString().length()> 8) {
                        resource = api.get(i) + "/" + params[i].toString().replace("-", "").replace(":", "").replace(" ", "");
                    }
                }

                // Logs the final resource path under the tag datatime.
                Log.i("datatime",resource);

                OkHttpClient okHttpClient = new OkHttpClient();
                // Each timeout is 60 * 1000 milliseconds, one minute.
                OkHttpClient clone = okHttpClient.newBuilder()
                        .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                        .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                        .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                        .build();


                Request request = new Request.Builder().url(Constantes.urlservidor("v1",resource)).build();

                //Executa a chamada web e recebe a resposta
                Response response = clone.newCall(request).execute();

                // When the status is not successful, parsing is skipped for this resource and the
                // loop goes on to the next one.
                if (response.isSuccessful()) {
                    //processa o objeto recebido
                    httpEntity = response.body().byteStream();
                    ConvertJson(httpEntity,i);
                }
                response.close();
            }
        } catch (Exception e) {
            // A single try wraps the whole loop, so a network exception skips every resource not
            // yet fetched. Parse errors are caught inside each handler and do not stop the loop.
            Logs.LogError(getClass(), e.getMessage());
        }
        return status;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);


        // The broadcast is sent after every run, including runs that failed or found the device
        // offline.
        Intent i = new Intent(GcmIntentService.LOCAL_BROADCAST);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
    }


    /**
     * Maps the loop index to the parser for that resource. An index outside 0..2 matches no case,
     * and the stream is left unread.
     */
    private void ConvertJson(InputStream httpEntity, int i) {
        switch (i){
            case 0:
                news(httpEntity);
                break;
            case 1:
                documents(httpEntity);
                break;
            case 2:
                uftMedia(httpEntity);
                break;
        }
    }

    /**
     * Parses a JSON array of News and upserts each item. It then stamps each of the item's
     * archives, images and videos with the parent id and upserts them, so the child rows point at
     * the news just stored. The child lists are iterated without null checks, and any exception is
     * logged and ends processing of the rest of the array.
     */
    private  void news(InputStream httpEntity) {
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Gson gson = builder.create();
            Reader reader = new InputStreamReader(httpEntity, Charset.forName("UTF-8"));

            List<News> listNews = Arrays.asList(gson.fromJson(reader, News[].class));
            NewsDao n = new NewsDao();
            for (News r : listNews) {
                n.insertOnUpdate(r);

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

    /**
     * Parses a JSON array of Document and makes one DocumentDao.insertOnUpdate call per element.
     * Errors are logged and swallowed, so rows stored before a failure stay stored.
     */
    private void documents(InputStream httpEntity) {
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Gson gson = builder.create();
            Reader reader = new InputStreamReader(httpEntity, Charset.forName("UTF-8"));

            List<Document> list = Arrays.asList(gson.fromJson(reader, Document[].class));
            DocumentDao n = new DocumentDao();
            for (Document r : list) {
                n.insertOnUpdate(r);
            }
            reader.close();
        } catch (Exception e) {
            Logs.LogError(getClass(), e.toString());
        }
    }

    /**
     * Parses a JSON array of UftMidia and upserts each element through a single UftMidiaDao.
     * Errors are logged and swallowed, so rows stored before a failure stay stored.
     */
    private void uftMedia(InputStream httpEntity) {
        try{
            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Gson gson = builder.create();
            Reader reader = new InputStreamReader(httpEntity, Charset.forName("UTF-8"));

            List<UftMidia> list = Arrays.asList(gson.fromJson(reader, UftMidia[].class));
            UftMidiaDao n = new UftMidiaDao();
            for(UftMidia r : list)
            {
                n.insertOnUpdate(r);
            }
            reader.close();
        } catch (Exception e) {
            Logs.LogError(getClass(), e.toString());
        }
    }

}
