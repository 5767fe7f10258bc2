package app.model;

import java.io.Serializable;

/**
 * This is Serializable, so changing its fields affects instances that are passed between
 * components or stored as bytes.
 */
public class WallpaperSummary implements Serializable {

    private String wallId, thumbUrl, category, source,
            fullUrl, title, author, resolution, tags, createdAt;
    private Boolean liked = false, premium = false;

    /**
     * The argument order is title before fullUrl, then category, tags, resolution, source,
     * createdAt. All of these are Strings, so a swap compiles silently. liked always starts false.
     */
    public WallpaperSummary(String wallId, String thumbUrl, String title, String fullUrl,
                            String author, String category, String tags, String resolution,
                            String source, String createdAt, boolean premium) {
        this.wallId = wallId;
        this.thumbUrl = thumbUrl;
        this.title = title;
        this.fullUrl = fullUrl;
        this.author = author;
        this.category = category;
        this.tags = tags;
        this.resolution = resolution;
        this.source = source;
        this.createdAt = createdAt;
        this.premium = premium;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public String getFullUrl() {
        return this.fullUrl;
    }

    public String getWallId() {
        return this.wallId;
    }

    public String getAuthor() {
        return this.author;
    }

    public String getCategory() {
        return this.category;
    }

    public Boolean getLiked() {
        return this.liked;
    }

    public Boolean getPremium() {
        return this.premium;
    }

    public String getResolution() {
        return this.resolution;
    }

    public String getTags() {
        return this.tags;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getSource() {
        return this.source;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Passing null makes getLiked() return null, and unboxing that value throws.
     */
    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    /**
     * Passing null makes getPremium() return null, and unboxing that value throws.
     */
    public void setPremium(Boolean premium) {
        this.premium = premium;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
