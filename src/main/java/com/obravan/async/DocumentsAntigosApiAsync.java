/*
 * Downloads documents from the documents2 resource on a background thread, parses the JSON array
 * and upserts each Document through DocumentDao. The screen orientation is locked in onPreExecute
 * and released in onPostExecute. onPostExecute also shows a toast for the status and sends the
 * FragmentDocuments local broadcast. The optional first execute argument becomes an extra path
 * segment.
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
import com.obravan.dao.DocumentDao;
import com.obravan.fragments.FragmentDocuments;
import com.obravan.model.Document;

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

public class DocumentsAntigosApiAsync extends AsyncTask<Object,Integer,Integer> {


    /**
     * Used for the orientation lock, the connectivity check, the toast and the
     * LocalBroadcastManager. It is held for the whole life of the task.
     */
    Activity activity;

    public DocumentsAntigosApiAsync(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        orientation.LockOrientation(activity);
    }


    @Override
    protected Integer doInBackground(Object... params) {

        // Handed to ToastServer.show: 0, or -1 when the request fails.
        Integer status = 0;

        String param;

        param = "documents2";

        // Only params[0] is used. execute(5) requests documents2/5, and with no argument the plain
        // documents2 resource is requested. params[0] goes through toString before the try, so it
        // must be non-null.
        if(params.length > 0) {
            param += "/"+params[0].toString();
        }

        InputStream httpEntity;

        try {
            // When offline no request is made and status stays 0. onPostExecute then toasts and
            // broadcasts the same way it does after a successful run.
            if (network.isConected(activity) == true) {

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

                // A response that is not successful is only closed and leaves status at 0. Only a
                // thrown exception sets -1.
                if (response.isSuccessful()) {
                    //processa o objeto recebido
                    httpEntity = response.body().byteStream();
                    documents(httpEntity);
                }
                response.close();
            }
        }catch(Exception ex)
        {
            // Failures are logged and reported as -1. onPostExecute still toasts, broadcasts and
            // unlocks the orientation locked in onPreExecute.
            Logs.LogError(getClass(),ex.getMessage());
            status = -1;
        }

        return status;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        ToastServer.show(activity,integer);
        Intent i = new Intent(FragmentDocuments.LOCAL_BROADCAST);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
        orientation.unlockOrientation(activity);
    }


    /**
     * Parses the body as a JSON array of Document, with dates in yyyy-MM-dd'T'HH:mm:ssZ form, and
     * passes each element to insertOnUpdate in array order. Parse and storage errors are logged
     * here and not rethrown, so they never change the status returned by doInBackground. An empty
     * array stores nothing.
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



}
