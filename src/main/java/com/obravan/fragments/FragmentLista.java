/*
 * Base fragment for a list of stored items that can page back in time. recarregar reads the items
 * through carregar() and shows their nome() texts in the same order, so a row position is an index
 * into lista. The footer button registers broadcastReceiver for broadcast() and runs tarefa().
 * When that broadcast arrives, the receiver unregisters itself, restores the button and reloads
 * from the database. Subclasses must return carregar() newest first.
 */
package com.obravan.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.ubiquesoftlib.utils.FormatDate;

import com.obravan.uftnews.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stored items, newest first, with a footer button that loads older ones from the server and
 * reloads the list when the task's local broadcast comes. A tap opens the item's url.
 */
public abstract class FragmentLista<T> extends Fragment {

    ListView listView;
    ProgressBar progressBar;
    Button btnLoadMore;
    /**
     * The items behind the rows, in row order; replaced on each reload.
     */
    List<T> lista;

    /**
     * Must return items newest first, because the last one is taken as the oldest.
     */
    abstract List<T> carregar();

    abstract String nome(T item);

    abstract String url(T item);

    abstract Date data(T item);

    /** The task that loads older items and sends broadcast() when it ends. */
    abstract AsyncTask<Object, Integer, Integer> tarefa();

    abstract String broadcast();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main, container, false);
        listView = (ListView) view.findViewById(R.id.listViewMaster);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        btnLoadMore = new Button(getActivity());
        btnLoadMore.setText("Carregar mais antigos");
        // Added before recarregar() sets the first adapter, since older ListView versions accept
        // footers only before an adapter is set. With a footer the list wraps the adapter, so the
        // footer takes the position just past the last item.
        listView.addFooterView(btnLoadMore);
        recarregar();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works because the rows and lista share the same order.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url(lista.get(position)))));
            }
        });

        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registered before the task starts, so the receiver is already listening when the
                // task's broadcast is sent.
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                        broadcastReceiver, new IntentFilter(broadcast()));

                // Older than the oldest item; with nothing stored, the newest ones.
                if (lista.isEmpty()) {
                    tarefa().execute();
                } else {
                    // The mark is the oldest row's date as yyyyMMddHHmmss. For example, an item
                    // created at 08:00:00 gives a string ending in 080000.
                    tarefa().execute(FormatDate.ToString(data(lista.get(lista.size() - 1)), "yyyyMMddHHmmss"));
                }

                // The button stays hidden while the task runs, so it can't be clicked again until
                // the broadcast restores it.
                progressBar.setVisibility(View.VISIBLE);
                btnLoadMore.setVisibility(View.GONE);
            }
        });
        return view;
    }

    private void recarregar() {
        // A fresh read from the database, so items saved by the task appear in carregar()'s order
        // rather than being appended at the end.
        lista = carregar();
        List<String> nomes = new ArrayList<>();
        for (T item : lista) {
            nomes.add(nome(item));
        }
        // A new adapter each time. It holds names only, and clicks map back to items through
        // lista.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, nomes));
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistered on the first broadcast, so each click gets exactly one reload.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
            progressBar.setVisibility(View.GONE);
            btnLoadMore.setVisibility(View.VISIBLE);
            recarregar();
        }
    };
}
