/*
 * Home screen listing the categories from Constantes.Categoria(this), each drawn with its name and
 * icon. A tap is dispatched on the icon resource: news opens MainActivity, configuration opens the
 * notification switch dialog, and info opens the about dialog. The intent that opens this screen
 * can also carry "NEWS", which stacks NewsActivity on top, or "CATEGORIA", which swaps the list
 * for FragmentDocuments (1) or FragmentUftMidia (2) in R.id.container. PushTest shows that
 * notification taps arrive this way.
 */
package com.obravan.uftnews;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obravan.application.Constantes;
import com.obravan.dao.ConfiguracaoDao;
import com.obravan.fragments.FragmentDocuments;
import com.obravan.fragments.FragmentUftMidia;
import com.obravan.model.Categoria;
import com.obravan.model.Configuracao;
import com.obravan.model.News;

/**
 * The categories of Constantes.Categoria. Extra "NEWS" opens that news item; extra "CATEGORIA"
 * shows the documents (1) or media (2).
 */
public class MainActivity2 extends ActionBarActivity {

    /**
     * Package-private so that tests can click its rows.
     */
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        listView = (ListView) findViewById(R.id.listViewCategorias);
        // Overrides only the row text and the left icon. The platform's one-line row root is a
        // TextView, so the cast holds.
        listView.setAdapter(new ArrayAdapter<Categoria>(this, android.R.layout.simple_list_item_1, Constantes.Categoria(this)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getNome());
                view.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getIcone(), 0, 0, 0);
                return view;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The icon resource id is the category's key, so reordering the categories doesn't
                // change what a tap does. An icon not listed here does nothing.
                switch (((Categoria) parent.getItemAtPosition(position)).getIcone()) {
                    case R.drawable.ic_action_news:
                        startActivity(new Intent(MainActivity2.this, MainActivity.class));
                        break;
                    case R.drawable.ic_action_configuration:
                        configuracoes();
                        break;
                    case R.drawable.ic_info:
                        sobre();
                        break;
                }
            }
        });

        News news = (News) getIntent().getSerializableExtra("NEWS");
        if (news != null) {
            // Started after this screen is set up, so backing out of NewsActivity lands on the
            // category list.
            startActivity(new Intent(this, NewsActivity.class).putExtra("NEWS", news));
        }

        // 0 when the extra is absent, which keeps the plain category list; any value other than 1
        // or 2 is ignored too.
        int categoria = getIntent().getIntExtra("CATEGORIA", 0);
        if (categoria == 1 || categoria == 2) {
            // The list is hidden rather than removed, and the fragment fills R.id.container in its
            // place.
            listView.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, categoria == 1 ? new FragmentDocuments() : new FragmentUftMidia())
                    .commit();
        }
    }

    /** The notification switch, Configuracao id 1. */
    private void configuracoes() {
        final ConfiguracaoDao configuracaoDao = new ConfiguracaoDao();
        // Relies on NewsApplication.onCreate having created row 1. The object read here is the one
        // that each click updates and saves.
        final Configuracao configuracao = configuracaoDao.findById(1L);
        new AlertDialog.Builder(this)
                .setTitle(R.string.configuracoes)
                .setMultiChoiceItems(new String[]{"Notifica\u00e7\u00f5es"}, new boolean[]{configuracao.isAtivo()},
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // Each toggle is saved at once, so the OK button only closes the
                                // dialog. PushTest shows that a later push then posts nothing.
                                configuracao.setAtivo(isChecked);
                                configuracaoDao.insertOnUpdate(configuracao);
                            }
                        })
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void sobre() {
        String versao;
        try {
            // The version name is read from the package manager; ScreensTest checks that the about
            // message ends with it.
            versao = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, the message ends with an empty version.
            versao = "";
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.sobre)
                .setMessage(getString(R.string.app_name) + "\nVers\u00e3o " + versao)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
