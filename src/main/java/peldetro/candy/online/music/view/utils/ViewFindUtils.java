package peldetro.candy.online.music.view.utils;

import android.view.View;

public class ViewFindUtils {

	// Looks the id up under the given view; the result takes the type the caller assigns it to.
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View view, int id) {
		return (T) view.findViewById(id);
	}
}
