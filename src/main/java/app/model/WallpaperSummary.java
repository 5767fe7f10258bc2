/*
 * Serializable holder for one wallpaper list entry: ids, user and category names, image and
 * thumbnail URLs, tags, and rating, view and download counts as Strings, plus liked and favourite
 * flags. Values come from the constructor; liked, favourite, averageRating, totalViews and
 * totalDownloads can change later through setters. LatestWallFragment2 keeps these objects in two
 * lists and finds them there by reference, since equals is not overridden.
 */
package app.model;

import java.io.Serializable;

public class WallpaperSummary implements Serializable {

    /**
     * Counts and the rating stay as server Strings; unlike WallpaperDetails this type also carries
     * totalDownloads.
     */
    private String wallId, categoryId, thumbUrl, totalViews,
            categoryName, userName, imageUrl, averageRating, tags, totalDownloads;
    /**
     * Boxed so the setters accept null; liked starts false and only setLiked changes it.
     */
    private Boolean liked = false, favourite = false;

    /**
     * The argument order is userName before categoryName, then thumbUrl, tags, averageRating,
     * totalViews, totalDownloads. All of these are Strings, so a swap compiles silently. liked
     * always starts false.
     */
    public WallpaperSummary(String wallId, String categoryId, String userName, String categoryName,
                            String imageUrl, String thumbUrl, String tags, String averageRating,
                            String totalViews, String totalDownloads, boolean favourite) {
        this.wallId = wallId;
        this.categoryId = categoryId;
        this.userName = userName;
        this.categoryName = categoryName;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        this.tags = tags;
        this.averageRating = averageRating;
        this.totalViews = totalViews;
        this.totalDownloads = totalDownloads;
        // Autoboxed from a primitive, so favourite is never null straight after construction.
        this.favourite = favourite;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public String getWallId() {
        return this.wallId;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    /**
     * Returns the boxed value, which is null only after setLiked(null).
     */
    public Boolean getLiked() {
        return this.liked;
    }

    public Boolean isFavourite() {
        return this.favourite;
    }

    public String getAverageRating() {
        return this.averageRating;
    }

    public String getTags() {
        return this.tags;
    }

    public String getTotalDownloads() {
        return this.totalDownloads;
    }

    public String getTotalViews() {
        return this.totalViews;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    /**
     * Passing null makes isFavourite() return null, and unboxing that value throws.
     */
    public void setFavourite(Boolean favourite) {
        this.favourite = favourite;
    }

    public void setAverageRating(String averageRating) {
        this.averageRating = averageRating;
    }

    /**
     * Changes the object in place, so every list that holds this reference shows the new count.
     */
    public void setTotalDownloads(String totalDownloads) {
        this.totalDownloads = totalDownloads;
    }

    public void setTotalViews(String totalViews) {
        this.totalViews = totalViews;
    }
}
