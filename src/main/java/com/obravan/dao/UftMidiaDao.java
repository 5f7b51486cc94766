/*
 * Binds BaseDao to the UftMidia table; every operation comes from BaseDao.
 */
package com.obravan.dao;

import com.obravan.model.UftMidia;

public class UftMidiaDao extends BaseDao<UftMidia> {

    public UftMidiaDao() {
        super(UftMidia.class);
    }
}
