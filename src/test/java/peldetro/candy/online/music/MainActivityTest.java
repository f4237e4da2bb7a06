/*
 * Robolectric tests that drive the music player's MainActivity as a user would, through tabs,
 * search, playlists, the full and mini players, notifications and the equalizer. setUp runs the
 * teardown of the SoundCloundDataMng and TotalDataManager singletons, writes one audio file to the
 * public Music folder and builds the activity. Taps make the activity start MusicService with
 * command intents, which Robolectric only queues. runService delivers those intents to a single
 * service instance, so a test must call it after each tap before player state changes. search
 * registers ShadowMediaPlayer info for every result, so the tracks prepare after 500 ms and run
 * for MEDIA_MS.
 */
package peldetro.candy.online.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.SearchManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import peldetro.candy.online.music.circularseekbar.CircularSeekBar;
import peldetro.candy.online.music.constants.ICloudMusicPlayerConstants;
import peldetro.candy.online.music.dataMng.TotalDataManager;
import peldetro.candy.online.music.fragment.FragmentLibrary;
import peldetro.candy.online.music.fragment.FragmentMusicGenre;
import peldetro.candy.online.music.fragment.FragmentPlaylist;
import peldetro.candy.online.music.fragment.FragmentSearch;
import peldetro.candy.online.music.fragment.FragmentTopMusic;
import peldetro.candy.online.music.playerservice.MusicService;
import peldetro.candy.online.music.setting.SettingManager;
import peldetro.candy.online.music.soundclound.SoundCloundDataMng;
import peldetro.candy.online.music.soundclound.object.TrackObject;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Ten minutes of media per track, long enough that playback only ends in the tests that idle
	 * for MEDIA_MS.
	 */
	static final int MEDIA_MS = 600000;

	ActivityController<MainActivity> controller;
	MainActivity activity;
	/**
	 * Stays null until runService sees its first queued intent; JUnit builds a new test instance,
	 * and so a new field, for each test.
	 */
	ServiceController<MusicService> service;
	/**
	 * Incremented before each delivery, so every startCommand gets a new start id, as the system
	 * gives.
	 */
	int startId;

	@Before
	public void setUp() throws Exception {
		// Both singletons outlive a single test's activity, so their teardown runs before the new
		// activity is built.
		SoundCloundDataMng.getInstance().onDestroy();
		TotalDataManager.getInstance().onDestroy();
		File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		music.mkdirs();
		// Sixteen bytes under this name give the Local tab exactly one song, listed as "Morning
		// Walk".
		try (FileOutputStream out = new FileOutputStream(new File(music, "Morning Walk.mp3"))) {
			out.write(new byte[16]);
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	// ---- helpers: what a user sees and does ----

	void idle() {
		// Runs every task already due on the main looper without moving its clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Network and loading work finishes off the main thread, so this idles, checks the condition
	 * and sleeps 20 ms, repeating for up to 20 s of real time before failing with the name of what
	 * it waited for.
	 */
	void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	<T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/**
	 * Returns the first attached fragment of the given type, and throws instead of returning null
	 * so that a missing page fails with its type named.
	 */
	@SuppressWarnings("unchecked")
	<T extends Fragment> T page(Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError("no page " + type);
	}

	ListView list(Fragment page) {
		return (ListView) page.getView().findViewById(R.id.list_items);
	}

	/**
	 * Builds the row straight from the adapter, so the row need not be on screen; rows without
	 * tv_row_title are treated as TextViews themselves.
	 */
	String rowTitle(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		TextView title = row.findViewById(R.id.tv_row_title);
		return (title != null ? title : (TextView) row).getText().toString();
	}

	/**
	 * Each child of the tab strip is a container whose first child is the clickable title.
	 */
	void tapTab(int position) {
		ViewGroup tabs = view(R.id.pagertabstrip);
		((ViewGroup) tabs.getChildAt(position)).getChildAt(0).performClick();
		idle();
	}

	int currentPage() {
		return ((ViewPager) view(R.id.pager)).getCurrentItem();
	}

	// Hands the commands MainActivity sent to the music service, as the system would.
	void runService() {
		// getNextStartedService removes the intent it returns, so the loop drains the queue. The
		// service is created once, from the first intent, and later intents go to that same
		// instance, so its state persists as a started service's does. Idling after each command
		// lets posted work run, and any services that work starts are picked up by the same loop.
		Application app = activity.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (service == null) {
				service = Robolectric.buildService(MusicService.class, intent).create();
			}
			service.withIntent(intent).startCommand(0, ++startId);
			idle();
		}
	}

	ListView search(String query) throws InterruptedException {
		SearchView searchView = view(R.id.simpleSearchView);
		searchView.setQuery(query, true);
		ListView list = list(page(FragmentSearch.class));
		// Results arrive off the main thread, so the media registration below waits until the list
		// has rows.
		waitFor("search results", () -> list.getAdapter().getCount() > 0);
		// The device reaches the streams: each plays for MEDIA_MS, 500 ms after it is asked for.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The URL must match the data source the player sets exactly, or ShadowMediaPlayer has
			// no media info for that track.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://api.soundcloud.com/tracks/"
					+ ((TrackObject) list.getAdapter().getItem(i)).getId() + "/stream?client_id="
					+ ICloudMusicPlayerConstants.SOUNDCLOUND_CLIENT_ID),
					new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 500));
		}
		return list;
	}

	// Taps row `position` of the search results for the query and lets the player load the track.
	ListView play(String query, int position) throws InterruptedException {
		ListView list = search(query);
		list.performItemClick(null, position, position);
		idle();
		runService();
		idleFor(600);
		return list;
	}

	void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Gives the resource id the background drawable was created from, so tests can tell the play
	 * icon from the pause icon.
	 */
	int background(int id) {
		return shadowOf(view(id).getBackground()).getCreatedFromResId();
	}

	void back() {
		// Both key-down and key-up are sent, so back handling runs whichever of the two events it
		// acts on.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	// Types the name in the playlist name dialog and taps Save.
	void saveName(String name) {
		// The dialog's custom view is the EditText for the name.
		AlertDialog dialog = latestDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	FragmentPlaylist createPlaylistOnPage(String name) {
		// The playlists page is tab 3.
		tapTab(3);
		FragmentPlaylist playlists = page(FragmentPlaylist.class);
		playlists.getView().findViewById(R.id.btn_create_playlist).performClick();
		saveName(name);
		return playlists;
	}

	TrackObject current() {
		return SoundCloundDataMng.getInstance().getCurrentTrackObject();
	}

	// ---- jobs ----

	@Test
	public void tabsAndSwipesSwitchPages() {
		tapTab(2);
		assertEquals(2, currentPage());
		((ViewPager) view(R.id.pager)).setCurrentItem(4, true);
		idle();
		ViewGroup tabs = view(R.id.pagertabstrip);
		TextView title = (TextView) ((ViewGroup) tabs.getChildAt(4)).getChildAt(0);
		assertEquals("GENRES", title.getText().toString());
		assertEquals(Color.WHITE, title.getCurrentTextColor());
	}

	@Test
	public void typingShowsSuggestionsAndPickingOneSearchesIt() throws Exception {
		SearchView searchView = view(R.id.simpleSearchView);
		// Passing false types the text without submitting it, so only suggestions appear; "neon"
		// is expected to give exactly two.
		searchView.setQuery("neon", false);
		waitFor("suggestions", () -> searchView.getSuggestionsAdapter() != null
				&& searchView.getSuggestionsAdapter().getCount() == 2);
		CursorAdapter suggestions = searchView.getSuggestionsAdapter();
		// The adapter's cursor must still be open while the suggestions are shown.
		assertFalse(suggestions.getCursor().isClosed());
		View row = suggestions.getView(1, null, searchView);
		assertEquals("neon streets", ((TextView) row).getText().toString());
		AutoCompleteTextView field = find(searchView, AutoCompleteTextView.class);
		// Calling the field's item-click listener for suggestion 1 works like a tap: the
		// suggestion fills the query and the search runs.
		field.getOnItemClickListener().onItemClick(null, row, 1, 1);
		ListView list = list(page(FragmentSearch.class));
		waitFor("search results", () -> list.getAdapter().getCount() > 0);
		assertEquals("Neon Streets", rowTitle(list, 0));
		assertEquals("neon streets", searchView.getQuery().toString());
	}

	/**
	 * Searches depth-first in child order and returns the first view of the type, or null when
	 * none is found.
	 */
	static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void submittingSearchFillsSearchPageAndEmptyDoesNothing() throws Exception {
		tapTab(4);
		// An empty search intent leaves the pager on page 4, while a real query switches it to
		// page 0, the search page.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, ""));
		idle();
		assertEquals(4, currentPage());
		ListView list = search("pop rock");
		assertEquals(0, currentPage());
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Sugar Static", rowTitle(list, 0));
	}

	@Test
	public void scrollingToTheEndOfTheResultsLoadsTheNextPage() throws Exception {
		ListView list = search("pop rock hip hop electronic jazz classical country blues ambient dance");
		// A broad query fills a first page of 20 rows; selecting row 19 scrolls to the end, which
		// must load ten more rows, for 30 in all.
		assertEquals(20, list.getAdapter().getCount());
		list.setSelection(19);
		waitFor("next page", () -> list.getAdapter().getCount() == 30);
	}

	@Test
	public void topHitsListsTheChartAndATapSearchesIt() throws Exception {
		tapTab(1);
		ListView chart = list(page(FragmentTopMusic.class));
		waitFor("chart", () -> chart.getAdapter().getCount() == 30);
		// Chart rows carry their rank ("1. "), but a tap searches the bare title, which becomes
		// the first search result.
		assertEquals("1. Neon Streets", rowTitle(chart, 0));
		chart.performItemClick(null, 0, 0);
		idle();
		assertEquals(0, currentPage());
		ListView list = list(page(FragmentSearch.class));
		waitFor("search results", () -> list.getAdapter().getCount() > 0);
		assertEquals("Neon Streets", rowTitle(list, 0));
	}

	@Test
	public void localListsAudioFilesOfTheMusicFolder() throws Exception {
		tapTab(2);
		ListView list = list(page(FragmentLibrary.class));
		waitFor("local songs", () -> list.getAdapter().getCount() == 1);
		// The title is the file name without ".mp3"; tapping the row must show it in the player
		// and pin the control bar to the bottom.
		assertEquals("Morning Walk", rowTitle(list, 0));
		list.performItemClick(null, 0, 0);
		idle();
		assertEquals("Morning Walk", text(R.id.tv_song));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view(R.id.layout_control)
				.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
	}

	@Test
	public void genresListAGenresTracks() throws Exception {
		tapTab(4);
		ListView list = list(page(FragmentMusicGenre.class));
		// Tapping a genre replaces the genre list with that genre's tracks in the same ListView,
		// under a "‹ Jazz" header; tapping the header brings back the genre list, starting with
		// "Pop".
		assertEquals("Jazz", rowTitle(list, 4));
		list.performItemClick(null, 4, 4);
		waitFor("genre tracks", () -> list.getAdapter().getCount() == 3);
		assertEquals("Blue Hour", rowTitle(list, 0));
		TextView header = page(FragmentMusicGenre.class).getView().findViewById(R.id.tv_header);
		assertEquals("‹ Jazz", header.getText().toString());
		header.performClick();
		assertEquals("Pop", rowTitle(list, 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "hdpi")
	public void tappingATrackOpensTheFullAndMiniPlayer() throws Exception {
		ListView list = search("neon streets");
		list.performItemClick(null, 0, 0);
		idle();
		assertEquals(1, ((TextView) view(R.id.btn_small_next)).getLayout().getLineCount());
		assertEquals(View.VISIBLE, view(R.id.layout_listen_music).getVisibility());
		assertEquals(View.GONE, view(R.id.pagertabstrip).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.layout_child_listen).getVisibility());
		assertEquals("Neon Streets", text(R.id.tv_song));
		assertEquals("Neon Streets", text(R.id.tv_small_song));
		assertEquals("Pulse District", text(R.id.tv_username));
		assertTrue(text(R.id.tv_time).endsWith(" ago"));
		assertEquals("2,103,881", text(R.id.tv_playcount));
		// The track length is shown as mm:ss, so 264 s reads "04:24".
		assertEquals("04:24", text(R.id.tv_duration));
		assertEquals("Link: https://soundcloud.com/pulse-district/neon-streets", text(R.id.tv_link));
	}

	@Test
	public void tappingThePlayingSongKeepsItPlaying_anotherRowPlaysThatOne() throws Exception {
		ListView list = play("pop rock", 0);
		// After 60 s of play, tapping the same row must keep the same MediaPlayer running without
		// rewinding.
		idleFor(60000);
		MediaPlayer player = SoundCloundDataMng.getInstance().getPlayer();
		int position = player.getCurrentPosition();
		list.performItemClick(null, 0, 0);
		idle();
		runService();
		assertSame(player, SoundCloundDataMng.getInstance().getPlayer());
		assertTrue(player.isPlaying());
		assertTrue(player.getCurrentPosition() >= position);

		list.performItemClick(null, 1, 1);
		idle();
		runService();
		idleFor(600);
		assertEquals(rowTitle(list, 1), text(R.id.tv_song));
		assertEquals(rowTitle(list, 1), current().getTitle());
		assertTrue(SoundCloundDataMng.getInstance().getPlayer().isPlaying());
	}

	@Test
	public void afterARotationSearchTopHitsAndPlaylistsStillUpdate() throws Exception {
		// The width and height in dp are swapped to describe a landscape screen, and the activity
		// is fetched again because the change can replace the instance; search, the chart and
		// playlists must still reach the new fragments.
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		landscape.screenWidthDp = activity.getResources().getConfiguration().screenHeightDp;
		landscape.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
		controller.configurationChange(landscape);
		activity = controller.get();
		assertEquals("Neon Streets", rowTitle(search("neon streets"), 0));
		tapTab(1);
		ListView chart = list(page(FragmentTopMusic.class));
		waitFor("chart", () -> chart.getAdapter().getCount() == 30);
		assertEquals("Mix", rowTitle(list(createPlaylistOnPage("Mix")), 0));
	}

	@Test
	public void backCollapsesPlayerThenLeavesPlaylistThenGoesToFirstPage() throws Exception {
		play("neon streets", 0);
		back();
		assertEquals(View.GONE, view(R.id.layout_listen_music).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.pagertabstrip).getVisibility());
		FragmentPlaylist playlists = createPlaylistOnPage("Mix");
		ListView list = list(playlists);
		// Tapping a playlist opens its detail view, marked by the visible header.
		list.performItemClick(null, 0, 0);
		View header = playlists.getView().findViewById(R.id.tv_header);
		assertEquals(View.VISIBLE, header.getVisibility());
		back();
		assertEquals(View.GONE, header.getVisibility());
		assertEquals(3, currentPage());
		back();
		assertEquals(0, currentPage());
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void addPlayingTrackCreatesAPlaylistWhenNoneExists() throws Exception {
		play("neon streets", 0);
		view(R.id.btn_add_playlist).performClick();
		// Item 0 of the add dialog creates a new playlist while none exists; an empty name is
		// refused with a toast and creates nothing.
		shadowOf(latestDialog()).clickOnItem(0);
		saveName("");
		assertEquals("Please enter a playlist name", ShadowToast.getTextOfLatestToast());
		assertTrue(TotalDataManager.getInstance().getListPlaylistObjects().isEmpty());
		view(R.id.btn_add_playlist).performClick();
		shadowOf(latestDialog()).clickOnItem(0);
		saveName("Mix");
		assertEquals("Added to Mix", ShadowToast.getTextOfLatestToast());
		ListView playlists = list(page(FragmentPlaylist.class));
		assertEquals("Mix", rowTitle(playlists, 0));
		playlists.performItemClick(null, 0, 0);
		assertEquals("Neon Streets", rowTitle(playlists, 0));
		view(R.id.btn_add_playlist).performClick();
		// With Mix now present, item 0 adds to Mix, and the track is refused as already in it.
		shadowOf(latestDialog()).clickOnItem(0);
		assertEquals("Already in Mix", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void renamePlaylist() throws Exception {
		FragmentPlaylist playlists = createPlaylistOnPage("Mix");
		ListView list = list(playlists);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.btn_row_rename).performClick();
		// The rename dialog opens with the playlist's current name filled in.
		assertEquals("Mix", ((EditText) shadowOf(latestDialog()).getView()).getText().toString());
		saveName("Road trip");
		assertEquals("Road trip", rowTitle(list, 0));
	}

	@Test
	public void trackLinkOpensTheTrackPage() throws Exception {
		play("neon streets", 0);
		view(R.id.tv_link).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowUrlActivity.class.getName(), intent.getComponent().getClassName());
		ShowUrlActivity page = Robolectric.buildActivity(ShowUrlActivity.class, intent).setup().get();
		assertEquals("Neon Streets", ((TextView) page.findViewById(R.id.tv_header)).getText().toString());
		assertEquals("https://soundcloud.com/pulse-district/neon-streets",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void playShowsLoadingThenPauseIconAndAdvances() throws Exception {
		ListView list = search("neon streets");
		list.performItemClick(null, 0, 0);
		idle();
		runService();
		// Right after the command, the loading dialog is showing and the play icon remains; after
		// the 500 ms preparation, both players show pause icons.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(R.drawable.ic_play, background(R.id.btn_play));
		idleFor(600);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(R.drawable.ic_pause, background(R.id.btn_play));
		assertEquals(R.drawable.ic_pause_white_36dp, background(R.id.btn_small_play));
		idleFor(10000);
		assertEquals("00:10", text(R.id.tstv_mins));
		// After about 10 s of the 04:24 track, the progress is 3, which is 10 of 264 seconds
		// (about 3.8 %) taken as a whole percentage.
		assertEquals(3, ((CircularSeekBar) view(R.id.seekBar1)).getProgress());
	}

	@Test
	public void pauseAndResumeFromFullAndMiniPlayer() throws Exception {
		play("neon streets", 0);
		// Each button works through the service, so runService must run before the player's state
		// changes.
		view(R.id.btn_play).performClick();
		runService();
		assertFalse(SoundCloundDataMng.getInstance().getPlayer().isPlaying());
		assertEquals(R.drawable.ic_play, background(R.id.btn_play));
		view(R.id.btn_small_play).performClick();
		runService();
		assertTrue(SoundCloundDataMng.getInstance().getPlayer().isPlaying());
		assertEquals(R.drawable.ic_pause_white_36dp, background(R.id.btn_small_play));
	}

	@Test
	public void nextAndPrevious() throws Exception {
		play("pop rock", 0);
		// Next and previous move through the search results: row 0 is "Sugar Static" and row 1 is
		// "Weekend in Blue".
		view(R.id.btn_next).performClick();
		runService();
		idleFor(600);
		assertEquals("Weekend in Blue", text(R.id.tv_song));
		assertTrue(SoundCloundDataMng.getInstance().getPlayer().isPlaying());
		view(R.id.btn_prev).performClick();
		runService();
		idleFor(600);
		assertEquals("Sugar Static", text(R.id.tv_song));
	}

	@Test
	public void draggingTheSeekBarSeeks() throws Exception {
		play("neon streets", 0);
		idleFor(100);
		CircularSeekBar seekBar = view(R.id.seekBar1);
		// A touch at 90 % of the width and half the height lies a quarter of the way round the
		// ring from the top, which the test expects as progress 25.
		float x = seekBar.getWidth() * 0.9f, y = seekBar.getHeight() / 2f;
		seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		runService();
		assertEquals(25, seekBar.getProgress());
		int pos = SoundCloundDataMng.getInstance().getPlayer().getCurrentPosition();
		// 25 % of 264 s is 66 s, so the player should be between 66000 and 68000 ms, allowing for
		// the time that has already run.
		assertTrue("position " + pos, pos >= 66000 && pos < 68000);
	}

	@Test
	public void shuffleIsSavedAndPicksRandomTracks() throws Exception {
		play("pop rock", 0);
		view(R.id.cb_shuffle).performClick();
		assertTrue(SettingManager.getShuffle(activity));
		int steps = 0;
		// Each of the 8 next presses must change the track; steps counts presses that landed on
		// the plain next index, with wraparound (5 goes to 0 in a list of 6), and at least one
		// press must land elsewhere.
		for (int i = 0; i < 8; i++) {
			int before = SoundCloundDataMng.getInstance().getCurrentIndex();
			view(R.id.btn_next).performClick();
			runService();
			int after = SoundCloundDataMng.getInstance().getCurrentIndex();
			assertNotEquals(before, after);
			steps += after == (before + 1) % 6 ? 1 : 0;
		}
		assertTrue(steps < 8);
	}

	@Test
	public void repeatIsSavedAndReplaysWhileTheEndOfTheListStopsWithoutIt() throws Exception {
		play("pop rock", 0);
		// Running the first track for its full length lets it end and advance to row 1.
		idleFor(MEDIA_MS);
		assertEquals("Weekend in Blue", current().getTitle());
		view(R.id.cb_repeat).performClick();
		assertTrue(SettingManager.getRepeat(activity));
		// With repeat on, another full length replays the same track instead of advancing.
		idleFor(MEDIA_MS + 1000);
		assertEquals("Weekend in Blue", current().getTitle());
		assertTrue(SoundCloundDataMng.getInstance().getPlayer().isPlaying());
		view(R.id.cb_repeat).performClick();
		assertFalse(SettingManager.getRepeat(activity));
		ListView list = list(page(FragmentSearch.class));
		// Row 5 is the last of the six results; once it ends without repeat, the player is
		// released and the play icon returns.
		list.performItemClick(null, 5, 5);
		idle();
		runService();
		idleFor(MEDIA_MS + 1000);
		assertNull(SoundCloundDataMng.getInstance().getPlayer());
		assertEquals(R.drawable.ic_play, background(R.id.btn_play));
	}

	@Test
	public void closingTheMiniPlayerStopsPlayback() throws Exception {
		play("neon streets", 0);
		view(R.id.btn_small_close).performClick();
		runService();
		assertEquals(View.GONE, view(R.id.layout_child_listen).getVisibility());
		assertNull(SoundCloundDataMng.getInstance().getPlayer());
		// Closing the mini player must also make the service stop itself.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void notificationReopensTheFullPlayer() throws Exception {
		play("neon streets", 0);
		back();
		// Once the player is collapsed, the service's foreground notification carries the track
		// title and an intent holding the track's songId; delivering that intent reopens the full
		// player.
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals("Neon Streets", shadowOf(notification).getContentTitle());
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(301010L, intent.getLongExtra("songId", -1));
		controller.newIntent(intent);
		idle();
		assertEquals(View.VISIBLE, view(R.id.layout_listen_music).getVisibility());
		assertEquals("Neon Streets", text(R.id.tv_song));
	}

	// A device's equalizer starts flat within a level range; the host's has neither.
	@Implements(Equalizer.class)
	public static class DeviceEqualizer extends ShadowEqualizer {
		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
			// The first int of the request, read in native byte order, is the parameter being
			// asked for.
			int param = parameter.order(ByteOrder.nativeOrder()).getInt(0);
			ByteBuffer value = ByteBuffer.allocate(param == Equalizer.PARAM_LEVEL_RANGE ? 4 : 2)
					.order(ByteOrder.nativeOrder());
			if (param == Equalizer.PARAM_LEVEL_RANGE) {
				return Optional.of(value.putShort(0, (short) -1500).putShort(2, (short) 1500));
			}
			return param == Equalizer.PARAM_BAND_LEVEL ? Optional.of(value)
					: super.getDefaultParameter(parameter);
		}
	}

	@Test
	@Config(shadows = DeviceEqualizer.class)
	public void equalizerOpensAndChangesABand() throws Exception {
		play("neon streets", 0);
		view(R.id.btn_equalizer).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		SeekBar band = firstBand(Robolectric.buildActivity(EqualizerActivity.class, intent).setup().get());
		// A band level of 0, shifted by the -1500 minimum, gives progress 1500 on a 0 to 3000 bar.
		assertEquals(1500, band.getProgress());
		band.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_DPAD_RIGHT));
		// Opened again, the screen shows the level the equalizer now has.
		band = firstBand(Robolectric.buildActivity(EqualizerActivity.class, intent).setup().get());
		// One DPAD_RIGHT press moves by the default key step of max/20, which is 3000/20 = 150, so
		// the level rises to 1650; it must still read 1650 when the screen is opened again.
		assertEquals(1650, band.getProgress());
	}

	SeekBar firstBand(EqualizerActivity screen) {
		ViewGroup bands = screen.findViewById(R.id.layout_bands);
		// The equalizer screen must show five band rows, and the first one is returned.
		assertEquals(5, bands.getChildCount());
		return bands.getChildAt(0).findViewById(R.id.seek_band);
	}
}
