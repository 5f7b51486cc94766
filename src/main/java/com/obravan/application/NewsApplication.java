/*
 * Runs once when the process starts, before any activity, receiver or service. That way the ORM is
 * ready for every DAO, and settings row 1 is there to read.
 */
package com.obravan.application;

import android.app.Application;

import br.com.sarueorm.SarueOrm;

import com.obravan.dao.ConfiguracaoDao;
import com.obravan.model.Configuracao;

/**
 * Sets the ORM up when the app starts, and makes sure the notification switch (Configuracao id 1)
 * exists, on by default.
 */
public class NewsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the first DAO call below, which goes through the ORM.
        SarueOrm.init(this);

        ConfiguracaoDao configuracaoDao = new ConfiguracaoDao();
        // Row 1 is inserted only when missing, so a switch the user turned off stays off across
        // restarts.
        if (configuracaoDao.findById(1L) == null) {
            Configuracao configuracao = new Configuracao();
            configuracao.setId(1L);
            configuracao.setAtivo(true);
            configuracaoDao.insertOnUpdate(configuracao);
        }
    }
}
