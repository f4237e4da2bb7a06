package peldetro.candy.floatingplayer.offline;

/**
 * One clip of the offline list: its video URL and the title shown in its row.
 */
public class RowItem {

    public String url;
    public String name;

    public RowItem(String url, String name) {
        this.url = url;
        this.name = name;
    }
}
