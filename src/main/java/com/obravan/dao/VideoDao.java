/*
 * Binds BaseDao to the Video table; every operation comes from BaseDao.
 */
package com.obravan.dao;

import com.obravan.model.Video;

public class VideoDao extends BaseDao<Video> {

    public VideoDao() {
        super(Video.class);
    }
}
