/*
 * An image url stored for a news item and linked to it by news_id.
 */
package com.obravan.model;

public class Image {

    private Long id;
    private Long news_id;
    private String url;

    public void setNews_id(Long news_id) {
        this.news_id = news_id;
    }
}
