/*
 * Fetches UftMidia records from the uftmidia2 resource and upserts them through UftMidiaDao. The
 * first execute argument, when given, is added as a path segment. The orientation is locked for
 * the whole run. onPostExecute shows a toast for the status, sends the FragmentUftMidia local
 * broadcast and releases the orientation.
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
import com.obravan.dao.UftMidiaDao;
import com.obravan.fragments.FragmentUftMidia;
import com.obravan.model.UftMidia;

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

public class UftMidiaAntigosApiAsync extends AsyncTask<Object,Integer,Integer> {

    /**
     * Used for the orientation lock, the connectivity check, the toast and the
     * LocalBroadcastManager.
     */
    Activity activity;

    public UftMidiaAntigosApiAsync(Activity activity) {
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

        param = "uftmidia2";

        // Only params[0] is used. execute(3) requests uftmidia2/3, and with no argument uftmidia2
        // is requested. params[0] goes through toString before the try, so it must be non-null.
        if(params.length > 0) {
            param += "/" + params[0].toString();
        }

        InputStream httpEntity;

        try {

            // When offline, the task returns 0 without making a request, and the post-execution
            // steps still run.
            if (network.isConected(activity) == false)
            {
                return  status;
            }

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

            // A response with a failing status code is only closed, and status stays 0.
            if (response.isSuccessful()) {
                //processa o objeto recebido
                httpEntity = response.body().byteStream();
                uftMedia(httpEntity);

            }
            response.close();

        }catch(Exception ex)
        {
            // Failures are logged and reported as -1; the same post-execution steps run.
            Logs.LogError(getClass(),ex.getMessage());
            status = -1;
        }

        return status;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        ToastServer.show(activity,integer);

        Intent i = new Intent(FragmentUftMidia.LOCAL_BROADCAST);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(i);

        orientation.unlockOrientation(activity);
    }

    /**
     * Parses a JSON array of UftMidia, with dates in yyyy-MM-dd'T'HH:mm:ssZ form, and upserts each
     * element in array order. Exceptions are logged and swallowed, so a parse failure never
     * reaches status.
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
