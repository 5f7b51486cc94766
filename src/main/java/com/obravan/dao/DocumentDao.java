/*
 * Binds BaseDao to the Document table; every operation comes from BaseDao.
 */
package com.obravan.dao;

import com.obravan.model.Document;

public class DocumentDao extends BaseDao<Document> {

    public DocumentDao() {
        super(Document.class);
    }
}
