/*
 * Performs a full download of the news, documents and uftmidia resources, with no update-date
 * filter, while the screen orientation is locked. Each response goes by loop index to a parser
 * that upserts the entities through their DAOs. When the run ends, onPostExecute shows a toast for
 * the status, releases the orientation and starts MainActivity2, whatever the outcome. Arguments
 * passed to execute are ignored.
 */
package com.obravan.async;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import br.com.ubiquesoftlib.utils.Logs;
import br.com.ubiquesoftlib.utils.ToastServer;
import br.com.ubiquesoftlib.utils.network;
import br.com.ubiquesoftlib.utils.orientation;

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
import com.obravan.uftnews.MainActivity2;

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

public class NewsAllApiAsync extends AsyncTask<Object,Integer,Integer> {


    /**
     * Used to lock and unlock the orientation, for the connectivity check, for the toast and to
     * start MainActivity2.
     */
    Activity activity;

    public NewsAllApiAsync(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        orientation.LockOrientation(activity);
    }


    @Override
    protected Integer doInBackground(Object... params) {
        // 0 reaches ToastServer.show unless a request throws; then -1 does.
        Integer status = 0;

        // The order of this list must match the ConvertJson switch: index 0 is news, 1 is
        // documents and 2 is uftmidia.
        List<String> api = new ArrayList<>();

        api.add("news");
        api.add("documents");
        api.add("uftmidia");

        InputStream httpEntity;

        // One try covers the loop, so an exception from a request skips the remaining resources
        // and the toast tells of the failure.
        // Parse errors are caught inside each handler.
        try {
            for (int i = 0; i < api.size(); i++) {

                // If connectivity drops mid-loop, the remaining requests are skipped and status is
                // still 0.
                if (network.isConected(activity) == false)
                    break;

                OkHttpClient okHttpClient = new OkHttpClient();
                // Each timeout is 60 * 1000 milliseconds, one minute.
                OkHttpClient clone = okHttpClient.newBuilder()
                        .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                        .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                        .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                        .build();


                // The resource is requested as is, with no update-date segment; index 1, for
                // example, gives "<base>/api/v1/documents".
                Request request = new Request.Builder().url(Constantes.urlservidor("v1",api.get(i))).build();

                //Executa a chamada web e recebe a resposta
                Response response = clone.newCall(request).execute();

                // A response that is not successful is skipped and does not change status.
                if (response.isSuccessful()) {
                    //processa o objeto recebido
                    httpEntity = response.body().byteStream();
                    ConvertJson(httpEntity,i);
                }
                response.close();
            }
        } catch (Exception e) {
            Logs.LogError(getClass(), e.getMessage());
            // After this the toast reports the failure, and onPostExecute still releases the
            // orientation and opens MainActivity2.
            status = -1;
        }
        return status;
    }

    /**
     * An index outside 0..2 matches no case, and the stream is left unread.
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

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        ToastServer.show(activity,integer);
        orientation.unlockOrientation(activity);

        // MainActivity2 starts after every run, including runs that failed or found the device
        // offline, and only after the orientation has been released.
        Intent i = new Intent(activity, MainActivity2.class);

        activity.startActivity(i);
    }

    /**
     * Stores each News first, then its archives, images and videos, each with news_id set to the
     * parent's id so the child rows point at the stored news. Any exception, including one from a
     * null child list, is logged and ends processing of the remaining items. Items already stored
     * stay stored.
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
     * Parses a JSON array of Document and upserts the elements one by one. Errors are logged here,
     * not rethrown, so status stays 0.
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
     * Parses a JSON array of UftMidia and upserts each element. Errors are logged and swallowed,
     * so they never set status to -1.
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
