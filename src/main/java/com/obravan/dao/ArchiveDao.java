/*
 * Binds BaseDao to the Archive table; every operation comes from BaseDao.
 */
package com.obravan.dao;

import com.obravan.model.Archive;

public class ArchiveDao extends BaseDao<Archive> {

    public ArchiveDao() {
        super(Archive.class);
    }
}
