/*
 * Fills the FragmentLista hooks for UftMidia rows: they are read through UftMidiaDao, shown by
 * title, opened by url and paged by creation date. Loading older items runs
 * UftMidiaAntigosApiAsync, whose end is announced with LOCAL_BROADCAST.
 */
package com.obravan.fragments;

import android.os.AsyncTask;

import com.obravan.async.UftMidiaAntigosApiAsync;
import com.obravan.dao.UftMidiaDao;
import com.obravan.model.UftMidia;

import java.util.Date;
import java.util.List;

/**
 * Stored media items, newest first; older ones come from UftMidiaAntigosApiAsync.
 */
public class FragmentUftMidia extends FragmentLista<UftMidia> {

    /**
     * FragmentLista listens for this action after the footer button starts the task, so the task
     * must send this same action.
     */
    public static String LOCAL_BROADCAST = "LOCAL_BROADCAST_UFTMIDIA";

    @Override
    List<UftMidia> carregar() {
        // Newest first, so the last row is the oldest, and FragmentLista sends that row's date as
        // the paging mark.
        return new UftMidiaDao().query(null, null, null, "created_at desc", null);
    }

    @Override
    String nome(UftMidia item) {
        return item.getTitle();
    }

    @Override
    String url(UftMidia item) {
        return item.getUrl();
    }

    @Override
    Date data(UftMidia item) {
        return item.getCreated_at();
    }

    @Override
    AsyncTask<Object, Integer, Integer> tarefa() {
        // A new task is made on every call, because an AsyncTask can execute only once.
        return new UftMidiaAntigosApiAsync(getActivity());
    }

    @Override
    String broadcast() {
        return LOCAL_BROADCAST;
    }
}
