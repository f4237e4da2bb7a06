package peldetro.candy.online.music.object;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The image downloader of the music screens: web images as usual, and the artwork of local songs.
 * An audio file (content:// or file:// URI, or a bare path) gives its embedded picture.
 */
public class DBImageLoader extends BaseImageDownloader {

	public DBImageLoader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromContent(String imageUri, Object extra)
			throws FileNotFoundException {
		// getType returns null for a type it does not know, and that case falls through to the
		// base class.
		String type = context.getContentResolver().getType(Uri.parse(imageUri));
		if (type != null && type.startsWith("audio/")) {
			InputStream in = getEmbeddedPicture(imageUri);
			if (in == null) {
				throw new FileNotFoundException("No artwork in " + imageUri);
			}
			return in;
		}
		return super.getStreamFromContent(imageUri, extra);
	}

	@Override
	protected InputStream getStreamFromFile(String imageUri, Object extra) throws IOException {
		String path = Scheme.FILE.crop(imageUri);
		if (isAudioFile(path)) {
			InputStream in = getEmbeddedPicture(path);
			if (in == null) {
				throw new FileNotFoundException("No artwork in " + path);
			}
			return in;
		}
		return super.getStreamFromFile(imageUri, extra);
	}

	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra)
			throws IOException {
		if (imageUri.startsWith("/")) {
			return getStreamFromFile(Scheme.FILE.wrap(imageUri), extra);
		}
		return super.getStreamFromOtherSource(imageUri, extra);
	}

	private static boolean isAudioFile(String path) {
		// Locale.US keeps the lower-casing independent of the device locale, so "Song.MP3" matches
		// ".mp3".
		String lower = path.toLowerCase(Locale.US);
		return lower.endsWith(".mp3") || lower.endsWith(".m4a") || lower.endsWith(".aac")
				|| lower.endsWith(".ogg") || lower.endsWith(".flac") || lower.endsWith(".wav");
	}

	private InputStream getEmbeddedPicture(String uriOrPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (uriOrPath.startsWith("content://")) {
				retriever.setDataSource(context, Uri.parse(uriOrPath));
			} else {
				retriever.setDataSource(uriOrPath);
			}
			byte[] picture = retriever.getEmbeddedPicture();
			return picture != null ? new ByteArrayInputStream(picture) : null;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The retriever is released on both success and failure; a failure while releasing is
			// only logged.
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
