/*
 * Binds BaseDao to the Configuracao table; every operation comes from BaseDao.
 */
package com.obravan.dao;

import com.obravan.model.Configuracao;

public class ConfiguracaoDao extends BaseDao<Configuracao> {

    public ConfiguracaoDao() {
        super(Configuracao.class);
    }
}
