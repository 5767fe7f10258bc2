/*
 * Holds one ringtone's details. The text fields are fixed after construction, but the rating, view
 * and download counts and the favourite flag have setters, so a screen can update the shared
 * object in place. The adapters read title, category name, image and tags for display and search.
 */
package app.model;

import java.io.Serializable;

/**
 * A ringtone. Serializable, so it can be passed to the edit screen as an extra.
 */
public class Ringtone implements Serializable {

    /**
     * Counts and rating are stored as strings, so code that changes them must parse and format
     * them itself.
     */
    private String id, categoryId, categoryName, userName, type, title, url, imageUrl, tags, averageRating,
            totalViews, totalDownloads;
    /**
     * favourite comes from the constructor. postStatus is set only through its setter and starts
     * as false.
     */
    private boolean favourite, postStatus;

    public Ringtone(String id, String categoryId, String categoryName, String userName, String type, String title,
                    String url, String duration, String imageUrl, String thumbUrl, String tags, String averageRating,
                    String totalViews, String totalDownloads, boolean favourite) {
        this.id = id;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.userName = userName;
        this.type = type;
        this.title = title;
        this.url = url;
        this.imageUrl = imageUrl;
        this.tags = tags;
        this.averageRating = averageRating;
        this.totalViews = totalViews;
        this.totalDownloads = totalDownloads;
        this.favourite = favourite;
    }

    public String getId() {
        return id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getUserName() {
        return userName;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTags() {
        return tags;
    }

    public String getDescription() {
        return tags;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public void setAverageRating(String averageRating) {
        this.averageRating = averageRating;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public void setTotalViews(String totalViews) {
        this.totalViews = totalViews;
    }

    public String getTotalDownloads() {
        return totalDownloads;
    }

    public void setTotalDownloads(String totalDownloads) {
        this.totalDownloads = totalDownloads;
    }

    public boolean isFavourite() {
        return favourite;
    }

    /**
     * Changes the object itself, so every list holding this ringtone shows the new flag the next
     * time its row is bound.
     */
    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public void setPostStatus(boolean postStatus) {
        this.postStatus = postStatus;
    }
}
