/*
 * Serializable holder for one wallpaper record with title, URLs, video id, duration, tags and
 * counts, stored as Strings, plus liked and favourite flags. It is filled once through the
 * constructor; afterwards only liked, favourite, averageRating and totalViews can change, through
 * their setters.
 */
package app.model;

import java.io.Serializable;

public class WallpaperDetails implements Serializable {

    /**
     * Ratings, view counts and duration are kept as raw Strings, so any arithmetic on them must
     * parse them first.
     */
    private String wallId, categoryId, duration, userName,
            categoryName, type, title, url, videoId, imageUrl,
            thumbUrl, tags, averageRating, totalViews;
    /**
     * Boxed Booleans, so the setters can store null; both start false, and only favourite is
     * replaced by the constructor.
     */
    private Boolean liked = false, favourite = false;

    /**
     * The argument order differs from the field order: userName is third and duration is ninth.
     * Swapped string arguments compile without error. liked always starts false, and favourite
     * comes from the argument.
     */
    public WallpaperDetails(String wallId, String categoryId, String userName, String categoryName,
                            String type, String title, String url, String videoId, String duration,
                            String imageUrl, String thumbUrl, String tags, String averageRating,
                            String totalViews, boolean favourite) {
        this.wallId = wallId;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.type = type;
        this.title = title;
        this.url = url;
        this.videoId = videoId;
        this.duration = duration;
        this.userName = userName;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        this.tags = tags;
        this.averageRating = averageRating;
        this.totalViews = totalViews;
        // The primitive boolean argument is autoboxed, so favourite is never null straight after
        // construction.
        this.favourite = favourite;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getWallId() {
        return this.wallId;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * Returns the boxed value; it can be null only after setLiked(null).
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

    public String getTitle() {
        return this.title;
    }

    public String getTotalViews() {
        return this.totalViews;
    }

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getVideoId() {
        return this.videoId;
    }

    /**
     * The constructor does not touch liked, so it stays false until this is called.
     */
    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    /**
     * Passing null here makes isFavourite() return null, and unboxing that value throws.
     */
    public void setFavourite(Boolean favourite) {
        this.favourite = favourite;
    }

    /**
     * This setter and setTotalViews change the object in place, so every list holding the same
     * reference sees the new value without rebuilding the record.
     */
    public void setAverageRating(String averageRating) {
        this.averageRating = averageRating;
    }

    public void setTotalViews(String totalViews) {
        this.totalViews = totalViews;
    }
}
