/*
 * A news item with its text, creation time, read flag and attached archives, images and videos. It
 * is Serializable, so it can be passed whole in "NEWS" intent extras.
 */
package com.obravan.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class News implements Serializable {

    private Long id;
    private String title;
    private String text;
    private Date created_at;
    /**
     * Starts false. ScreensTest shows it is true, and stored, once the item is tapped in the list;
     * NewsAdapter draws unread titles in bold.
     */
    private boolean selected;
    private List<Archive> archives;
    private List<Image> images;
    private List<Video> videos;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<Archive> getArchives() {
        return archives;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
