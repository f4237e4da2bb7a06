package peldetro.candy.online.music.dataMng;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

import peldetro.candy.online.music.object.TopMusicObject;

public class XMLParsingData {

	private static final String NAMESPACE_ITUNES = "http://itunes.apple.com/rss";

	/**
	 * The suggestions of a suggest "toolbar" answer
	 * (&lt;toplevel&gt;&lt;CompleteSuggestion&gt;&lt;suggestion data="..."/&gt;...), in order;
	 * null when the XML cannot be read.
	 */
	public static ArrayList<String> parsingSuggestion(InputStream in) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			ArrayList<String> list = new ArrayList<String>();
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("suggestion")) {
					String data = parser.getAttributeValue(null, "data");
					if (data != null) {
						list.add(data);
					}
				}
				event = parser.next();
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The entries of the top-songs Atom feed (ICloudMusicPlayerConstants.URL_TOP_MUSIC), in chart
	 * order: the first im:name and im:artist and the last (largest) im:image of each; null when the XML cannot
	 * be read.
	 */
	public static ArrayList<TopMusicObject> parsingTopMusic(InputStream in) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, null);
			ArrayList<TopMusicObject> list = new ArrayList<TopMusicObject>();
			String name = null, artist = null, image = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					if (parser.getName().equals("entry")) {
						name = null;
						artist = null;
						image = null;
					} else if (NAMESPACE_ITUNES.equals(parser.getNamespace())) {
						// The first im:name of an entry is the song; an album's comes later.
						if (parser.getName().equals("name") && name == null) {
							name = parser.nextText().trim();
						} else if (parser.getName().equals("artist") && artist == null) {
							artist = parser.nextText().trim();
						} else if (parser.getName().equals("image")) {
							image = parser.nextText().trim();
						}
					}
				} else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry")) {
					if (name != null) {
						list.add(new TopMusicObject(name, artist, image));
					}
				}
				event = parser.next();
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
