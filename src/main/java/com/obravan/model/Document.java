/*
 * A stored document: the name is shown in lists, the url is opened on tap, and created_at sets the
 * order and the paging.
 */
package com.obravan.model;

import java.util.Date;

public class Document {

    private Long id;
    private String name;
    private String url;
    private Date created_at;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public Date getCreated_at() {
        return created_at;
    }
}
