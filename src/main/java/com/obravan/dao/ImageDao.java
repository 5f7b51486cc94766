/*
 * Binds BaseDao to the Image table; every operation comes from BaseDao.
 */
package com.obravan.dao;

import com.obravan.model.Image;

public class ImageDao extends BaseDao<Image> {

    public ImageDao() {
        super(Image.class);
    }
}
