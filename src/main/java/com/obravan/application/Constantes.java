/*
 * Builds endpoint URLs from a server base, an API version and a resource path, and builds the list
 * of menu categories, each with a drawable icon and a name read from string resources through the
 * given Context.
 */
package com.obravan.application;

import android.content.Context;

import com.obravan.model.Categoria;
import com.obravan.uftnews.R;

import java.util.ArrayList;
import java.util.List;

public class Constantes {

    public static String urlservidor(String versaoApi, String resoucer)
    {
        // The base comes from the system property newsapi.url and falls back to the built-in
        // default when that property is unset.
        String url = System.getProperty("newsapi.url", "https://newsapi.example");
        // Example: urlservidor("v1", "news") yields "<base>/api/v1/news". The resource may itself
        // hold slashes, such as "news/menorque/120".
        return String.format("%s/api/%s/%s", url, versaoApi, resoucer);
    }


    public static List<Categoria> Categoria(Context context)
    {
        List<Categoria> categoriaList = new ArrayList<>();

        Categoria categoria = new Categoria();
        categoria.setIcone(R.drawable.ic_action_news);
        categoria.setNome(context.getString(R.string.noticias));

        Categoria categoria2 = new Categoria();
        categoria2.setIcone(R.drawable.ic_action_documents);
        categoria2.setNome(context.getString(R.string.documents));

        Categoria categoria3 = new Categoria();
        categoria3.setIcone(R.drawable.ic_action_media);
        categoria3.setNome(context.getString(R.string.uftnamidia));

        Categoria categoria4 = new Categoria();
        categoria4.setIcone(R.drawable.ic_action_configuration);
        categoria4.setNome(context.getString(R.string.configuracoes));

        Categoria categoria5 = new Categoria();
        categoria5.setIcone(R.drawable.ic_info);
        categoria5.setNome(context.getString(R.string.sobre));


        // The returned list has three entries, in this order: categoria, categoria4, categoria5.
        categoriaList.add(categoria);
        categoriaList.add(categoria4);
        categoriaList.add(categoria5);

        return categoriaList;
    }

}
