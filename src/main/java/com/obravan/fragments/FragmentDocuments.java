/*
 * Fills the FragmentLista hooks for Document rows: they are read through DocumentDao, shown by
 * name, opened by url and paged by creation date. Loading older documents runs
 * DocumentsAntigosApiAsync, whose end is announced with LOCAL_BROADCAST.
 */
package com.obravan.fragments;

import android.os.AsyncTask;

import com.obravan.async.DocumentsAntigosApiAsync;
import com.obravan.dao.DocumentDao;
import com.obravan.model.Document;

import java.util.Date;
import java.util.List;

/**
 * Stored documents, newest first; older ones come from DocumentsAntigosApiAsync.
 */
public class FragmentDocuments extends FragmentLista<Document> {

    /**
     * FragmentLista listens for this action after the footer button starts the task, so the task
     * must send this same action.
     */
    public static String LOCAL_BROADCAST = "LOCAL_BROADCAST_DOCUMENTS";

    @Override
    List<Document> carregar() {
        // Newest first, so the last row is the oldest, and FragmentLista sends that row's date as
        // the paging mark.
        return new DocumentDao().query(null, null, null, "created_at desc", null);
    }

    @Override
    String nome(Document item) {
        return item.getName();
    }

    @Override
    String url(Document item) {
        return item.getUrl();
    }

    @Override
    Date data(Document item) {
        return item.getCreated_at();
    }

    @Override
    AsyncTask<Object, Integer, Integer> tarefa() {
        // A new task is made on every call, because an AsyncTask can execute only once.
        return new DocumentsAntigosApiAsync(getActivity());
    }

    @Override
    String broadcast() {
        return LOCAL_BROADCAST;
    }
}
