/*
 * A chart entry, and only its name and artist build the search query.
 */
package peldetro.candy.online.music.object;

/** One entry of the top-songs chart. */
public class TopMusicObject {

	private String name;
	private String artist;
	private String imageUrl;

	public TopMusicObject(String name, String artist, String imageUrl) {
		this.name = name;
		this.artist = artist;
		this.imageUrl = imageUrl;
	}

	public String getName() {
		return name;
	}

	public String getArtist() {
		return artist;
	}

	public String getImageUrl() {
		return imageUrl;
	}

}
