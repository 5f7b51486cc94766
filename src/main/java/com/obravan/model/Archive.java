/*
 * A file attached to a news item. It is Serializable, so lists of archives can travel in intent
 * extras.
 */
package com.obravan.model;

import java.io.Serializable;

public class Archive implements Serializable {

    private Long id;
    private Long news_id;
    private String name;
    private String url;

    /**
     * NewsActivity finds archives by this column, so it must be set before an archive is saved.
     */
    public void setNews_id(Long news_id) {
        this.news_id = news_id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
