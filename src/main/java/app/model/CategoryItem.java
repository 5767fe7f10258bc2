/*
 * An immutable category with an id, a name and a thumbnail. The category adapter uses the name for
 * titles and search, and the thumbnail for pictures.
 */
package app.model;

/**
 * A category of wallpapers, ringtones or videos.
 */
public class CategoryItem {

    private final String id, name, thumb;

    public CategoryItem(String id, String name, String image, String thumb) {
        this.id = id;
        this.name = name;
        this.thumb = thumb;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }
}
