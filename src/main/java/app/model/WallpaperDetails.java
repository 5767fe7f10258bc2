package app.model;

import java.io.Serializable;

/**
 * This is Serializable, so changing its fields affects instances that are passed between
 * components or stored as bytes.
 */
public class WallpaperDetails implements Serializable {

    private String wallId, thumbUrl, category, name,
            fullUrl, author, previewUrl, downloads, views, tags,
            license, createdAt, resolution, source;
    private Boolean liked = false, saved = false;

    /**
     * The argument order differs from the field order: name is third and category is ninth.
     * Swapped string arguments compile without error. liked always starts false, and saved comes
     * from the argument.
     */
    public WallpaperDetails(String wallId, String thumbUrl, String name, String fullUrl, String author,
                            String previewUrl, String downloads, String views, String category,
                            String tags, String license, String createdAt, String resolution,
                            String source, boolean saved) {
        this.wallId = wallId;
        this.thumbUrl = thumbUrl;
        this.fullUrl = fullUrl;
        this.author = author;
        this.previewUrl = previewUrl;
        this.downloads = downloads;
        this.views = views;
        this.category = category;
        this.name = name;
        this.tags = tags;
        this.license = license;
        this.createdAt = createdAt;
        this.resolution = resolution;
        this.source = source;
        this.saved = saved;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public String getFullUrl() {
        return this.fullUrl;
    }

    public String getCategory() {
        return this.category;
    }

    public String getWallId() {
        return this.wallId;
    }

    public String getTags() {
        return this.tags;
    }

    public Boolean getLiked() {
        return this.liked;
    }

    public Boolean getSaved() {
        return this.saved;
    }

    public String getResolution() {
        return this.resolution;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getPreviewUrl() {
        return this.previewUrl;
    }

    public String getSource() {
        return this.source;
    }

    public String getAuthor() {
        return this.author;
    }

    public String getDownloads() {
        return this.downloads;
    }

    public String getName() {
        return this.name;
    }

    public String getViews() {
        return this.views;
    }

    /**
     * Passing null here makes getLiked() return null, and unboxing that value throws.
     */
    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    /**
     * Passing null here makes getSaved() return null, and unboxing that value throws.
     */
    public void setSaved(Boolean saved) {
        this.saved = saved;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
