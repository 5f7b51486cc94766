/*
 * Binds BaseDao to the News table; every operation comes from BaseDao.
 */
package com.obravan.dao;

import com.obravan.model.News;

public class NewsDao extends BaseDao<News> {

    public NewsDao() {
        super(News.class);
    }
}
