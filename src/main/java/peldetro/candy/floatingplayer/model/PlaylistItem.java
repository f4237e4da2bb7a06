/*
 * Plain holder for a playlist's id, name, medium thumbnail string and item count. Each setter
 * returns this, so an item can be filled in one chained call such as new
 * PlaylistItem().setId(1).setName(n).setCount(0).
 */
package peldetro.candy.floatingplayer.model;

public class PlaylistItem {

    private long id;
    private String name;
    private String thumbMedium;
    private long count;

    public String getName() {
        return name;
    }

    public PlaylistItem setName(String name) {
        this.name = name;
        return this;
    }

    public String getThumbMedium() {
        return thumbMedium;
    }

    public PlaylistItem setThumbMedium(String thumbMedium) {
        this.thumbMedium = thumbMedium;
        return this;
    }

    public long getId() {
        return id;
    }

    public PlaylistItem setId(long id) {
        this.id = id;
        return this;
    }

    public long getCount() {
        return count;
    }

    public PlaylistItem setCount(long count) {
        this.count = count;
        return this;
    }
}
