package peldetro.candy.online.music.app;

public class Navigator {

	// MainActivity counts PLAY, PAUSE and STOP broadcasts in the "clicks" preference and wraps
	// the count to 0 once it reaches this value.
	public static int clicksForFullScreenAds = 3;

}
