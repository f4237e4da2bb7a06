/*
 * Runs the app's main screen: a five-page tab pager, a search box with remote suggestions, a full
 * player panel and a small player bar, plus ad banners and interstitials. Playback lives in a
 * service that the screen drives only by starting it with package-prefixed action intents. The
 * service reports back through MusicPlayerBroadcast, which updates the play buttons, the time
 * readout, the seek bar and the track details. Several buttons first show an interstitial, and the
 * shared fbadd_id and googleadd_id fields record which action to run when that ad closes. onCreate
 * must run its setup steps in order, because later steps use views and lists built by earlier
 * ones.
 */
package peldetro.candy.online.music;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.transition.Slide;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.google.android.gms.ads.AdRequest;
import com.mbh.timelyview.TimelyShortTimeView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.startapp.android.publish.ads.banner.Banner;
import com.ypyproductions.abtractclass.fragment.IDBFragmentConstants;
import com.ypyproductions.task.IDBCallback;
import com.ypyproductions.utils.ApplicationUtils;
import com.ypyproductions.utils.DBListExcuteAction;
import com.ypyproductions.utils.DBLog;
import com.ypyproductions.utils.DirectionUtils;
import com.ypyproductions.utils.ResolutionUtils;
import com.ypyproductions.utils.ShareActionUtils;
import com.ypyproductions.utils.StringUtils;
import com.ypyproductions.webservice.DownloadUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

import peldetro.candy.entity.TabEntity;
import peldetro.candy.online.music.Peldetro_Ads.Peldetro_Const;
import peldetro.candy.online.music.adapter.DBSlidingTripAdapter;
import peldetro.candy.online.music.adapter.SuggestionAdapter;
import peldetro.candy.online.music.adapter.TrackAdapter;
import peldetro.candy.online.music.app.Navigator;
import peldetro.candy.online.music.circularseekbar.CircularSeekBar;
import peldetro.candy.online.music.constants.ICloudMusicPlayerConstants;
import peldetro.candy.online.music.dataMng.TotalDataManager;
import peldetro.candy.online.music.dataMng.XMLParsingData;
import peldetro.candy.online.music.fragment.FragmentLibrary;
import peldetro.candy.online.music.fragment.FragmentMusicGenre;
import peldetro.candy.online.music.fragment.FragmentPlaylist;
import peldetro.candy.online.music.fragment.FragmentSearch;
import peldetro.candy.online.music.fragment.FragmentTopMusic;
import peldetro.candy.online.music.object.DBImageLoader;
import peldetro.candy.online.music.object.PlaylistObject;
import peldetro.candy.online.music.object.TopMusicObject;
import peldetro.candy.online.music.playerservice.IMusicConstant;
import peldetro.candy.online.music.setting.ISettingConstants;
import peldetro.candy.online.music.setting.SettingManager;
import peldetro.candy.online.music.soundclound.ISoundCloundConstants;
import peldetro.candy.online.music.soundclound.SoundCloundAPI;
import peldetro.candy.online.music.soundclound.SoundCloundDataMng;
import peldetro.candy.online.music.soundclound.object.TrackObject;
import peldetro.candy.online.music.view.utils.ViewFindUtils;

@SuppressLint({ "WrongConstant", "ResourceType", "NewApi" })
public class MainActivity extends DBFragmentActivity implements
		IDBFragmentConstants, ISoundCloundConstants, ISettingConstants,
		IMusicConstant {
	private static final String APP_PNAME = "musicapp.example";
	public static final String TAG = "MainActivity";

	// Column names for the suggestion cursor; rebuilt on each suggestion result and released in
	// onDestroy.
	private String[] mColumns;
	// Cursor behind the search view's suggestion adapter. Its rows match mListSuggestionStr one to
	// one, so a row position can index that list.
	private MatrixCursor mCursor;
	// Reusable row buffer copied into mCursor once per suggestion.
	private Object[] mTempData;
	public DisplayImageOptions mImgTrackOptions;
	public DisplayImageOptions mAvatarOptions;
	private SearchView searchView;
	// Receiver for player status broadcasts; non-null only while registered, which keeps
	// registration to one instance.
	private MusicPlayerBroadcast mPlayerBroadcast;
	private TextView mTvPlayCount, mTvTitleSongs, mTvSmallSong, mTvLink,
			mTvUserName, mTvTime, mTvDuration;
	private CircleImageView mImgSmallSong;
	// Public flag that is never set within this class.
	public boolean isFirstTime;
	private RelativeLayout layoutAd;
	private View mDecorView;
	private Button mBtnNext, mBtnPrev, mBtnPlay, mBtnSmallPlay, mBtnSmallNext;
	private RelativeLayout mLayoutSmallMusic, mLayoutPlayMusic;

	// Two pairs of layout params. For the control bar, the top pair is the layout's own params and
	// the bottom pair pins a 60dp bar to the parent's bottom. For the small player, the pair has
	// the same shape with a 70dp bar.
	private RelativeLayout.LayoutParams mBottomLayoutParams,
			mTopLayoutParams, mBottomSmallLayoutParams, mTopSmallLayoutParams;
	private SuggestionAdapter mSuggestAdapter;
	private Menu mMenu;
	private CheckBox mCbShuffe, mCbRepeat;
	private ViewPager mViewPager;
	private CommonTabLayout mTabLayout;
	private RelativeLayout mLayoutControl;
	private ImageView mImgAvatar;
	private ImageView mImgTrack, bgmusic;
	private TrackObject mCurrentTrack;
	private DBSlidingTripAdapter mTabAdapters;
	private Date mDate;
	// mListSuggestionStr holds the current suggestion texts in cursor order, and mListTitle holds
	// the tab titles that feed DBSlidingTripAdapter.
	private ArrayList<String> mListSuggestionStr, mListTitle = new ArrayList<String>();
	// Pages built by createTab in a fixed order: search, top music, library, playlist, genre. The
	// getFragment helpers rely on these indexes 0 to 4.
	private ArrayList<Fragment> mListFragments = new ArrayList<Fragment>();
	public SoundCloundAPI mSoundClound = new SoundCloundAPI(
			ICloudMusicPlayerConstants.SOUNDCLOUND_CLIENT_ID,
			ICloudMusicPlayerConstants.SOUNDCLOUND_CLIENT_SECRET);
	// Pages for MyPagerAdapter, one search fragment per entry of mTitles.
	private ArrayList<Fragment> mFragments = new ArrayList<>();
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();
	private String[] mTitles = { "SEARCH", "TOP HITS", "LOCAL", "PLAYLIST",
			"GENRES" };
	private String[] mListStr;
	// Last intent delivered to MusicPlayerBroadcast.
	private Intent into;
	private CircularSeekBar mSeekbar;
	// Large minute and second readout on the full player, updated from UPDATE_POS broadcasts.
	private TimelyShortTimeView ttv;// timer tv
	private TextView hourColon;
	private Timer timer;
	// Interstitial from the com.facebook.ads library; when dismissed it runs the action chosen by
	// fbadd_id and then loads again.
	private InterstitialAd interstitialAd;
	// Interstitial from the Google Mobile Ads library; when closed it runs the action chosen by
	// googleadd_id and then requests a new ad.
	private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
	// Pending action for the Facebook interstitial: 0 opens the equalizer screen, 1 stores the
	// repeat checkbox state. The last click sets it, so one value is shared by all buttons.
	private int fbadd_id;
	// Pending action for the Google interstitial: 0 opens the equalizer, 1 shows the playlist
	// picker for mCurrentTrack, 2 stores repeat, 3 stores shuffle.
	private int googleadd_id;
	private Banner banner;
	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature and fullscreen flags are set before setContentView, as the platform
		// requires for requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.os_activity_main);
		banner = findViewById(R.id.startAppBanner1);

		// The banner chain runs only when ads are active. A Facebook banner is tried first, and if
		// it reports an error a Google banner replaces it. If that Google banner also fails to
		// load, the StartApp banner is shown.
		if (Peldetro_Const.is_Ads_Active) {

			AdView adView = new AdView(this, Peldetro_Const.FB_BANNER_PUB_ID,
					AdSize.BANNER_HEIGHT_50);

			// Find the Ad Container
			LinearLayout adContainer = findViewById(R.id.banner_container);

			// Add the ad view to your activity layout
			adContainer.addView(adView);

			// Request an ad
			adView.loadAd();

			adView.setAdListener(new com.facebook.ads.AdListener() {

				@Override
				public void onError(Ad ad, AdError error) {

					if (Peldetro_Const.is_Ads_Active) {

						com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(
								MainActivity.this);
						mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
						mAdView.setAdUnitId(Peldetro_Const.AD_MOB_BANNER_AD_PUB_ID);
						RelativeLayout adView = findViewById(R.id.adView);

						adView.addView(mAdView);
						AdRequest adRequest = new AdRequest.Builder().build();

						mAdView.loadAd(adRequest);

						// The StartApp banner is hidden while the Google banner loads, and its
						// failure listener below shows it again.
						banner.hideBanner();

						mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
							@Override
							public void onAdFailedToLoad(int errorCode) {
								// Code to be executed when an ad request
								// fails.
								super.onAdFailedToLoad(errorCode);
								banner.showBanner();
							}

						});
					}

				}

				@Override
				public void onAdLoaded(Ad ad) {

				}

				@Override
				public void onAdClicked(Ad ad) {

				}

				@Override
				public void onLoggingImpression(Ad ad) {

				}

			});

		}

		// Both interstitials are constructed even when ads are off, so later null checks pass.
		// Neither is loaded in that case, so the click handlers take their direct path.
		interstitialAd = new InterstitialAd(this,
				Peldetro_Const.FB_INTRESTITIAL_AD_PUB_ID_2);

		if (Peldetro_Const.is_Ads_Active) {
			interstitialAd.loadAd();

			try {

				interstitialAd.setAdListener(new InterstitialAdListener() {

					@Override
					public void onInterstitialDisplayed(Ad ad) {

					}

					@Override
					public void onInterstitialDismissed(Ad ad) {

						// When the ad is dismissed, the deferred action for the button that showed
						// it runs here, and a fresh ad is loaded for the next click.
						if (fbadd_id == 0) {
							DirectionUtils.changeActivity(MainActivity.this,
									R.anim.slide_in_from_right,
									R.anim.slide_out_to_left, false, new Intent(
											MainActivity.this,
											EqualizerActivity.class));
						} else if (fbadd_id == 1) {

							SettingManager.setRepeat(MainActivity.this,
									mCbRepeat.isChecked());

						}
						interstitialAd.loadAd();

					}

					@Override
					public void onError(Ad ad, AdError error) {

					}

					@Override
					public void onAdLoaded(Ad ad) {

					}

					@Override
					public void onAdClicked(Ad ad) {

					}

					@Override
					public void onLoggingImpression(Ad ad) {

					}

				});

			} catch (final Exception e) {

			}

		}

		mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);

		if (Peldetro_Const.is_Ads_Active) {

			try {

				mInterstitialAd
						.setAdUnitId(Peldetro_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);

				mInterstitialAd
						.setAdListener(new com.google.android.gms.ads.AdListener() {

							@Override
							public void onAdLoaded() {

							}

							@SuppressLint("NewApi")
							@Override
							public void onAdClosed() {

								// Runs the deferred action picked by the button that showed the
								// ad, then requests a new ad so isLoaded can become true again.
								if (googleadd_id == 0) {

									DirectionUtils
											.changeActivity(
													MainActivity.this,
													R.anim.slide_in_from_right,
													R.anim.slide_out_to_left,
													false,
													new Intent(
															MainActivity.this,
															EqualizerActivity.class));
								} else if (googleadd_id == 1) {
									if (mCurrentTrack != null) {

										showDialogPlaylist(mCurrentTrack);
									}
								} else if (googleadd_id == 2) {
									SettingManager.setRepeat(
											MainActivity.this,
											mCbRepeat.isChecked());
								} else if (googleadd_id == 3) {
									SettingManager.setShuffle(
											MainActivity.this,
											mCbShuffe.isChecked());
								}
								requestNewInterstitial();
							}

						});

				requestNewInterstitial();

			} catch (final Exception e) {

			}
		}

		// Search setup: a submit runs a search, each text change fetches suggestions, and a
		// suggestion click fills the query and searches.
		searchView = findViewById(R.id.simpleSearchView);

		searchView.setSubmitButtonEnabled(true);
		// Walks the search view's children so every TextView inside it, including the query field,
		// gets white text.
		changeSearchViewTextColor(searchView);

		searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>"
				+ getResources().getString(R.string.title_search) + "</font>"));
		// Links the search view to this activity's searchable configuration, so system search
		// intents reach handleIntent.
		searchView.setSearchableInfo(((SearchManager) getSystemService(Context.SEARCH_SERVICE))
				.getSearchableInfo(getComponentName()));

		searchView
				.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

					@Override
					public boolean onQueryTextSubmit(String query) {
						processSearchData(query, false);
						return false;
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						startSuggestion(newText);
						return false;
					}
				});

		searchView
				.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

					@TargetApi(14)
					@Override
					public void onFocusChange(View view, boolean isFocus) {
					}

				});
		searchView
				.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

					@Override
					public boolean onSuggestionSelect(int position) {
						return false;
					}

					@Override
					public boolean onSuggestionClick(int position) {

						// The clicked position indexes mListSuggestionStr, because startSuggestion
						// builds cursor rows in the same order as that list.
						if (mListSuggestionStr != null
								&& mListSuggestionStr.size() > 0) {
							searchView.setQuery(
									mListSuggestionStr.get(position), false);
							processSearchData(
									mListSuggestionStr.get(position), false);
						}
						return false;

					}

				});
		SettingManager.setFirstTime(MainActivity.this, true);

		// The image loader must be initialised before any displayImage call in
		// setInfoForPlayingTrack. Images are capped at 400x400 in memory and on disk. The disk
		// cache is 50 * 1024 * 1024 = 52,428,800 bytes, files are named by MD5, and tasks run
		// first in, first out.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				this).memoryCacheExtraOptions(400, 400)
				.diskCacheExtraOptions(400, 400, null).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.imageDownloader(new DBImageLoader(this))
				.tasksProcessingOrder(QueueProcessingType.FIFO).writeDebugLogs()
				.build();

		ImageLoader.getInstance().init(configuration);

		// Two display presets share their caching rules but differ in placeholder: track art shows
		// a music note while loading, and avatars show a grey account icon.
		mImgTrackOptions = new DisplayImageOptions.Builder()

		.showImageOnLoading(R.drawable.music_note)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		mAvatarOptions = new DisplayImageOptions.Builder()

		.showImageOnLoading(R.drawable.ic_account_circle_grey)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		mViewPager = findViewById(R.id.pager);

		// Fills mFragments with one search fragment per title, so MyPagerAdapter has five pages
		// that match mTitles.
		for (String title : mTitles) {
			mFragments.add(FragmentSearch
					.getInstance("Switch ViewPager " + title));
		}
		mDecorView = getWindow().getDecorView();
		mTabLayout = ViewFindUtils.find(mDecorView, R.id.pagertabstrip);

		for (int i = 0; i < mTitles.length; i++) {
			mTabEntities.add(new TabEntity(mTitles[i]));
		}

		// setUpTabLayout needs mDecorView, mTabLayout and mTabEntities, so it must follow the
		// lines above.
		setUpTabLayout();

		// Tints the message badge of tab index 2 when the tab layout provides one.
		MsgView msgView = mTabLayout.getMsgView(2);
		if (msgView != null) {
			// 设置颜色
			msgView.setBackgroundColor(Color.parseColor("#6D8FB0"));
		}

		// Both player layouts must exist before the broadcast receiver is registered, because the
		// receiver's handlers use their views.
		setUpPlayMusicLayout();
		setUpSmallMusicLayout();
		mDate = new Date();
		registerPlayerBroadCastReceiver();

		// createTab runs after setUpTabLayout and sets its own adapter on the same pager, so the
		// pages come from mListFragments. The tab and page listeners set earlier stay attached to
		// that pager.
		createTab();

		Intent intent = getIntent();
		if (intent != null) {
			// A positive songId extra opens the full player on the service's current track, with
			// auto-play on. Missing extras give -1 and are ignored.
			long songId = intent.getLongExtra("songId", -1);
			if (songId > 0) {
				TrackObject trackObject = SoundCloundDataMng.getInstance()
						.getCurrentTrackObject();

				if (trackObject != null) {
					setInfoForPlayingTrack(trackObject, true, true);
				}
			}
		}
		handleIntent(getIntent());

	}

	// Gives the window a one-second slide exit transition.
	private void setupWindowAnimations() {
		Slide slideTransition = new Slide();
		slideTransition.setDuration(1000);
		getWindow().setExitTransition(slideTransition);
	}

	// Builds a Google ad request with one test-device entry and starts loading the interstitial,
	// whose listener calls this again after each close.
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();

		mInterstitialAd.loadAd(adRequest);
	}

	// Keeps the tab strip and the pager in step both ways: choosing a tab moves the pager, and
	// swiping the pager selects the tab.
	private void setUpTabLayout() {
		final ViewPager vp = ViewFindUtils.find(mDecorView, R.id.pager);
		MyPagerAdapter mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		vp.setAdapter(mAdapter);
		mTabLayout.setTabData(mTabEntities);
		mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				vp.setCurrentItem(position);
			}

			@Override
			public void onTabReselect(int position) {

			}
		});

		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				mTabLayout.setCurrentTab(position);

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		vp.setCurrentItem(0);
	}

	// Opens the store listing for the package named in the link, then dismisses the rating dialog.
	class RateNowClickListener implements View.OnClickListener {
		private final Context context;
		private final Dialog dialog;

		RateNowClickListener(Context context, Dialog dialog) {
			this.context = context;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.example.musicapp")));

			dialog.dismiss();
		}
	}

	class DismissDialogClickListener implements View.OnClickListener {

		private final Dialog dialog;

		DismissDialogClickListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			dialog.dismiss();

		}
	}

	// Shows a custom rating dialog that only the yes or no buttons can close, because
	// setCancelable(false) blocks back and outside taps.
	public void showRateDialog(Context context) {
		Dialog dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setCancelable(false);
		dialog.setContentView(R.layout.os_custom_dialog);

		Button btnNo = dialog.findViewById(R.id.btn_no);

		Button btnYes = dialog.findViewById(R.id.btn_yes);

		btnYes.setOnClickListener(new RateNowClickListener(context, dialog));

		btnNo.setOnClickListener(new DismissDialogClickListener(dialog));

		dialog.show();
	}

	// Wires the small player bar: close stops playback, a tap on the bar opens the full player,
	// and play and next drive the service. The bottom params for a 70dp bar are prepared here but
	// not applied.
	private void setUpSmallMusicLayout() {
		mLayoutSmallMusic = findViewById(R.id.layout_child_listen);

		mBtnSmallPlay = findViewById(R.id.btn_small_play);
		mBtnSmallNext = findViewById(R.id.btn_small_next);

		final Button btnSmallClose = findViewById(R.id.btn_small_close);

		btnSmallClose.setOnClickListener(new CloseSmallPlayerClickListener());
		mLayoutSmallMusic.setOnClickListener(new OpenPlayerClickListener());
		mBtnSmallPlay.setOnClickListener(new SmallPlayClickListener());
		mBtnSmallNext.setOnClickListener(new SmallNextClickListener());

		mTvSmallSong = findViewById(R.id.tv_small_song);
		mImgSmallSong = findViewById(R.id.img_small_track);

		mTopSmallLayoutParams = (RelativeLayout.LayoutParams) mLayoutSmallMusic
				.getLayoutParams();
		mBottomSmallLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) ResolutionUtils.convertDpToPixel(MainActivity.this, 70));
		mBottomSmallLayoutParams
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

	}

	class CloseSmallPlayerClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			onHiddenPlay(true);
		}
	}

	class OpenPlayerClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Opening the full player hides the tab strip; if the player is already visible,
			// nothing changes.
			if (mLayoutPlayMusic.getVisibility() != View.VISIBLE) {
				mLayoutPlayMusic.setVisibility(View.VISIBLE);
				mTabLayout.setVisibility(View.GONE);
			}
		}
	}

	class SmallPlayClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			onProcessPausePlayAction();
		}
	}

	class SmallNextClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			nextTrack();
		}
	}

	// Builds the full player panel: seek bar, time readout, shuffle and repeat boxes, track
	// details, and transport buttons. The shuffle and repeat boxes start from the stored settings.
	private void setUpPlayMusicLayout() {
		mLayoutPlayMusic = findViewById(R.id.layout_listen_music);

		mSeekbar = findViewById(R.id.seekBar1);

		bgmusic = findViewById(R.id.bg_image);

		// The readout uses time format 2 and ends showing 00:00 until the first UPDATE_POS
		// broadcast arrives.
		ttv = findViewById(R.id.tstv_mins);
		ttv.setTextColor(Color.WHITE);
		ttv.setTimeFormat(2);
		ttv.setSeperatorsTextSize(30);
		ttv.setStrokeWidth(10);
		ttv.setTime("99:99");
		ttv.setTime("00:00");
		hourColon = findViewById(R.id.hour_colon);

		mSeekbar.setOnSeekBarChangeListener(new SeekChangeListener());

		mCbShuffe = findViewById(R.id.cb_shuffle);
		mCbShuffe.setOnClickListener(new ShuffleClickListener());
		mCbShuffe.setChecked(SettingManager.getShuffle(MainActivity.this));

		mCbRepeat = findViewById(R.id.cb_repeat);
		mCbRepeat.setOnClickListener(new RepeatClickListener());
		mCbRepeat.setChecked(SettingManager.getRepeat(MainActivity.this));

		// Swallow touches on the player background
		mLayoutPlayMusic.findViewById(R.id.img_bg).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

		// Sets googleadd_id to 1 so a closed Google interstitial opens the playlist picker. With
		// no ad loaded, the picker opens at once if a track is set.
		findViewById(R.id.btn_add_playlist).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						googleadd_id = 1;
						if (mInterstitialAd != null
								&& mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
						} else {
							if (mCurrentTrack != null) {

								showDialogPlaylist(mCurrentTrack);
							}

						}
					}
				});

		// The control bar keeps its layout params for streamed tracks and switches to the bottom
		// params for tracks with a local path; see setInfoForPlayingTrack.
		mLayoutControl = findViewById(R.id.layout_control);
		mTopLayoutParams = (RelativeLayout.LayoutParams) mLayoutControl
				.getLayoutParams();
		mBottomLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) ResolutionUtils.convertDpToPixel(MainActivity.this, 60));
		mBottomLayoutParams
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		mTvLink = findViewById(R.id.tv_link);
		mTvLink.setTypeface(mTypefaceNormal);
		// Opens the track's permalink page in ShowUrlActivity, with the track title as header. It
		// does nothing before any track is set.
		mTvLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCurrentTrack != null) {
					Intent intent = new Intent(MainActivity.this,
							ShowUrlActivity.class);
					intent.putExtra("url",
							mCurrentTrack.getPermalinkUrl());
					intent.putExtra("KEY_HEADER",
							mCurrentTrack.getTitle());
					startActivity(intent);
				}
			}
		});
		mTvUserName = findViewById(R.id.tv_username);
		mTvUserName.setTypeface(mTypefaceBold);
		mTvTime = findViewById(R.id.tv_time);
		mTvTime.setTypeface(mTypefaceLight);
		mImgAvatar = findViewById(R.id.img_avatar1);
		mImgTrack = findViewById(R.id.img_track);

		mTvDuration = findViewById(R.id.tv_duration);
		mTvDuration.setTypeface(mTypefaceLight);
		mTvTitleSongs = findViewById(R.id.tv_song);
		// Selecting the title with an unlimited repeat count lets its marquee scroll without
		// stopping.
		mTvTitleSongs.setSelected(true);
		mTvTitleSongs.setMarqueeRepeatLimit(-1);
		mTvTitleSongs.setTypeface(mTypefaceBold);
		mTvPlayCount = findViewById(R.id.tv_playcount);
		mTvPlayCount.setTypeface(mTypefaceLight);

		mBtnPlay = findViewById(R.id.btn_play);
		mBtnPrev = findViewById(R.id.btn_prev);
		mBtnNext = findViewById(R.id.btn_next);

		Button btnAudioFX = findViewById(R.id.btn_equalizer);

		// Equalizer access tries the Facebook interstitial first, then the Google one, and
		// otherwise opens EqualizerActivity directly. Each ad's close handler opens the screen
		// when its id is 0.
		btnAudioFX.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				fbadd_id = 0;

				if (interstitialAd != null && interstitialAd.isAdLoaded()) {
					interstitialAd.show();
				} else {
					if (mInterstitialAd != null) {

						if (mInterstitialAd != null
								&& mInterstitialAd.isLoaded()) {

							googleadd_id = 0;
							mInterstitialAd.show();
						} else {

							DirectionUtils.changeActivity(MainActivity.this,
									R.anim.slide_in_from_right,
									R.anim.slide_out_to_left, false, new Intent(
											MainActivity.this,
											EqualizerActivity.class));

						}
					} else {

						DirectionUtils.changeActivity(MainActivity.this,
								R.anim.slide_in_from_right,
								R.anim.slide_out_to_left, false, new Intent(
										MainActivity.this,
										EqualizerActivity.class));
					}
				}
			}
		});

		mBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextTrack();
			}
		});

		mBtnPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prevTrack();
			}
		});

		mBtnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onProcessPausePlayAction();
			}
		});

	}

	// Track commands are explicit service starts: the action is the package name plus a suffix,
	// and setPackage keeps delivery inside this app.
	protected void prevTrack() {
		Intent serviceIntent = new Intent(getPackageName() + ".action.PREVIOUS");
		serviceIntent.setPackage(getPackageName());
		startService(serviceIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void nextTrack() {
		Intent serviceIntent = new Intent(getPackageName() + ".action.NEXT");
		serviceIntent.setPackage(getPackageName());
		startService(serviceIntent);
	}

	class SeekChangeListener implements CircularSeekBar.OnCircularSeekBarChangeListener {

		@Override
		public void onProgressChanged(CircularSeekBar circularSeekBar,
				int progress, boolean fromUser) {

			// Only user drags seek, so progress set by UPDATE_POS broadcasts does not loop back to
			// the service. Progress is a percentage of duration: 25 on a 200,000 ms track gives 25
			// * 200000 / 100 = 50,000 ms.
			if (fromUser && mCurrentTrack != null) {

				int currentPos = (int) ((float) progress
						* (float) mCurrentTrack.getDuration() / 100.0f);
				DBLog.d(TAG, "=================>currentPos=" + currentPos);
				seekAudio(currentPos);

			}
		}

		@Override
		public void onStopTrackingTouch(CircularSeekBar circularSeekBar) {

		}

		@Override
		public void onStartTrackingTouch(CircularSeekBar circularSeekBar) {

		}

	}

	// Sends the target position in milliseconds to the service as the pos extra.
	private void seekAudio(int pos) {
		Intent serviceIntent = new Intent(getPackageName() + ".action.ACTION_SEEK");
		serviceIntent.setPackage(getPackageName());
		serviceIntent.putExtra("pos", pos);
		startService(serviceIntent);
	}

	// Shuffle uses only the Google interstitial. When it is loaded, the setting is saved after the
	// ad closes; otherwise it is saved immediately.
	class ShuffleClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			googleadd_id = 3;

			if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {

				SettingManager
						.setShuffle(MainActivity.this, mCbShuffe.isChecked());
			}
		}
	}

	class RepeatClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			// Repeat tries the Facebook interstitial, whose dismiss handler saves repeat when
			// fbadd_id is 1, then the Google one with googleadd_id 2, and otherwise saves at once.
			fbadd_id = 1;
			if (interstitialAd != null && interstitialAd.isAdLoaded()) {
				interstitialAd.show();
			} else {
				if (mInterstitialAd != null) {

					if (mInterstitialAd != null
							&& mInterstitialAd.isLoaded()) {
						googleadd_id = 2;
						mInterstitialAd.show();
					} else {

						SettingManager.setRepeat(MainActivity.this,
								mCbRepeat.isChecked());

					}
				} else {

					SettingManager.setRepeat(MainActivity.this,
							mCbRepeat.isChecked());
				}
			}

		}
	}

	// Toggles playback only when the data manager accepts mCurrentTrack as its current index;
	// otherwise the click does nothing.
	private void onProcessPausePlayAction() {

		if (SoundCloundDataMng.getInstance().setCurrentIndex(mCurrentTrack)) {
			Intent serviceIntent = new Intent(getPackageName()
					+ ".action.TOGGLE_PLAYBACK");
			serviceIntent.setPackage(getPackageName());
			startService(serviceIntent);
		}

	}

	// With isStop true it also stops the service and hides the small bar with its icons reset. In
	// both cases it hides the full player, shows the tabs and resets the stored clicks count to 0.
	private void onHiddenPlay(boolean isStop) {
		if (isStop) {
			mTabLayout.setVisibility(View.VISIBLE);
			mBtnPlay.setVisibility(View.VISIBLE);
			mBtnPlay.setBackgroundResource(R.drawable.ic_play);
			mLayoutSmallMusic
					.setBackgroundResource(R.drawable.ic_play_arrow_white_36dp);
			mLayoutSmallMusic.setVisibility(View.GONE);
			Intent serviceIntent = new Intent(getPackageName() + ".action.STOP");
			serviceIntent.setPackage(getPackageName());
			startService(serviceIntent);
		}
		mLayoutPlayMusic.setVisibility(View.GONE);
		mTabLayout.setVisibility(View.VISIBLE);

		saveSharedPreferences("clicks", 0);
	}

	// Converts the screen height from pixels to dp and rounds; for example 1920 px at density 3.0
	// gives 640 dp.
	public static int getScreenHeightInDP(Activity activity) {
		DisplayMetrics displayMetrics = activity.getResources()
				.getDisplayMetrics();
		int heightPixels = displayMetrics.heightPixels;

		int heightDp = Math.round((float) heightPixels / displayMetrics.density);
		return heightDp;

	}

	// Picks a banner height by screen height in dp: below 400 gives 32, 400 to 720 inclusive gives
	// 50, and above 720 gives 90. For example, 640 dp returns 50.
	public static int getAdViewHeightInDP(Activity activity) {
		int heightDp = getScreenHeightInDP(activity);

		if (heightDp < 400) {
			return 32;
		} else if (heightDp >= 400 && heightDp <= 720) {
			return 50;
		} else {
			return 90;
		}
	}

	// Converts dp to pixels with rounding and pins layoutAd to the bottom at that height; for
	// example 50 dp at density 2.75 gives 137.5 + 0.5, so 138 px. layoutAd must be assigned first.
	private void setUpLayoutHeight(final int heightInDp) {
		int heightInPx = (int) ((float) heightInDp
				* getResources().getDisplayMetrics().density + 0.5f);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, heightInPx);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutAd.setLayoutParams(layoutParams);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The playback notification reaches the running screen here (singleTop), so the player
		// reopens here as in onCreate.
		TrackObject playingTrack = SoundCloundDataMng.getInstance().getCurrentTrackObject();
		if (intent.getLongExtra("songId", -1) > 0 && playingTrack != null) {
			setInfoForPlayingTrack(playingTrack, true, true);
		}
		handleIntent(intent);
	}

	// Runs a search for ACTION_SEARCH intents from the system search UI; other actions and null
	// intents are ignored.
	private void handleIntent(Intent intent) {

		if (intent != null) {
			if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
				String query = intent.getStringExtra(SearchManager.QUERY);
				processSearchData(query, false);
			}
		}

	}

	// Tears down shared playback and data state: it stops the service, destroys both data
	// managers, marks the app offline, stops the image loader and empties its disk cache.
	@Override
	public void onDestroyData() {
		super.onDestroyData();

		Intent serviceIntent = new Intent(getPackageName() + ".action.STOP");
		serviceIntent.setPackage(getPackageName());
		startService(serviceIntent);

		SoundCloundDataMng.getInstance().onDestroy();

		TotalDataManager.getInstance().onDestroy();

		SettingManager.setOnline(MainActivity.this, false);
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearDiskCache();

	}

	// Releases what this screen owns: it unregisters the receiver, empties and drops the page list
	// so the getFragment helpers return null, and closes the suggestion cursor.
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mPlayerBroadcast != null) {
			unregisterReceiver(mPlayerBroadcast);
			mPlayerBroadcast = null;
		}

		if (mListFragments != null) {
			mListFragments.clear();
			mListFragments = null;
		}

		mColumns = null;
		mTempData = null;
		try {
			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	// Empty queries do nothing. A search stores search type 2 for a return search and 1 otherwise.
	// It then URL-encodes the query, closes the full player without stopping playback, and moves
	// to page 0 to load results there.
	public void processSearchData(String query, boolean isReturnSearch) {
		if (!StringUtils.isEmptyString(query)) {
			if (isReturnSearch) {
				SettingManager.setSearchType(MainActivity.this, 2);
			} else {
				SettingManager.setSearchType(MainActivity.this, 1);
			}

			query = StringUtils.urlEncodeString(query);
			onHiddenPlay(false);
			FragmentSearch fragment = getFragmentMainSearch();
			if (fragment != null) {
				mViewPager.setCurrentItem(0, true);
				fragment.startGetData(false, query, true);
			}
		}

	}

	// These helpers return the page at a fixed index from createTab only when it has the expected
	// type, and otherwise return null. Examples are before createTab runs, after onDestroy, or
	// when the types do not match.
	private FragmentSearch getFragmentMainSearch() {
		if (mListFragments != null && mListFragments.size() > 0) {
			Fragment fragment = mListFragments.get(0);
			if (fragment instanceof FragmentSearch) {
				return (FragmentSearch) fragment;
			}
		}
		return null;
	}

	private FragmentLibrary getFragmentLibrary() {
		if (mListFragments != null && mListFragments.size() > 0) {
			Fragment fragment = mListFragments.get(2);
			if (fragment instanceof FragmentLibrary) {
				return (FragmentLibrary) fragment;
			}
		}
		return null;
	}

	private FragmentTopMusic getFragmentTop() {
		if (mListFragments != null && mListFragments.size() > 0) {
			Fragment fragment = mListFragments.get(1);
			if (fragment instanceof FragmentTopMusic) {
				return (FragmentTopMusic) fragment;
			}
		}
		return null;
	}

	private FragmentMusicGenre getFragmentGenre() {
		if (mListFragments != null && mListFragments.size() > 0) {
			Fragment fragment = mListFragments.get(4);
			if (fragment instanceof FragmentMusicGenre) {
				return (FragmentMusicGenre) fragment;
			}
		}
		return null;
	}

	private FragmentPlaylist getFragmentPlaylist() {
		if (mListFragments != null && mListFragments.size() > 0) {
			Fragment fragment = mListFragments.get(3);
			if (fragment instanceof FragmentPlaylist) {
				return (FragmentPlaylist) fragment;
			}
		}
		return null;
	}

	// Asks the playlist page to refresh its data; called after a track is added or a playlist is
	// created.
	public void updateDataOfPlaylist() {
		FragmentPlaylist fragment = getFragmentPlaylist();
		if (fragment != null) {
			fragment.notifyData();
		}
	}

	// Creates the five pages and their upper-case titles in matching order. With an offscreen
	// limit of 5, every page stays alive, so the index getters keep returning live fragments.
	private void createTab() {
		Fragment fragment = Fragment.instantiate(this,
				FragmentSearch.class.getName(), null);

		mListFragments.add(fragment);
		mListTitle.add(getString(R.string.title_home).toUpperCase(Locale.US));

		fragment = Fragment.instantiate(this,
				FragmentTopMusic.class.getName(), null);
		mListFragments.add(fragment);
		mListTitle.add(getString(R.string.title_hot_music).toUpperCase(
				Locale.US));

		fragment = Fragment.instantiate(this,
				FragmentLibrary.class.getName(), null);
		mListFragments.add(fragment);
		mListTitle.add(getString(R.string.title_download_songs).toUpperCase(
				Locale.US));

		fragment = Fragment.instantiate(this,
				FragmentPlaylist.class.getName(), null);
		mListFragments.add(fragment);
		mListTitle.add(getString(R.string.title_playlist).toUpperCase(
				Locale.US));

		fragment = Fragment.instantiate(this,
				FragmentMusicGenre.class.getName(), null);
		mListFragments.add(fragment);
		mListTitle.add(getString(R.string.title_genre).toUpperCase(
				Locale.US));

		mTabAdapters = new DBSlidingTripAdapter(getSupportFragmentManager(),
				mListFragments, mListTitle);
		mViewPager.setAdapter(mTabAdapters);
		mViewPager.setCurrentItem(0, true);
		mViewPager.setOffscreenPageLimit(5);

	}

	// Pages come from mFragments and titles from mTitles. Both hold five entries, so positions
	// stay in range.
	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);

		}
	}

	// Passes top-music results to the top page when it exists.
	public void setUpInfoForTop(ArrayList<TopMusicObject> listTopObjects) {
		FragmentTopMusic fragment = getFragmentTop();
		if (fragment != null) {

			fragment.setUpInfo(true, listTopObjects);
		}
	}

	// Back goes through a ladder of cases. It first closes the full player, then lets the playlist
	// page (index 3) go back inside itself, then returns to page 0. Only on page 0 with nothing
	// open does the default handling run.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			boolean isHiden = hideLayoutPlay();
			if (isHiden) {
				return isHiden;
			}
			if (mViewPager.getCurrentItem() == 3) {
				FragmentPlaylist fragment = getFragmentPlaylist();
				if (fragment != null) {
					if (fragment.backToPlaylist()) {
						return true;
					}
				}
			}

			if (mViewPager.getCurrentItem() != 0) {
				mViewPager.setCurrentItem(0, true);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// Shows a list of contact and link actions from the list_share array, plus a cancel button
	// that only closes the dialog.
	private void showDiaglogAboutUs() {
		new AlertDialog.Builder(MainActivity.this)
				.setTitle(R.string.title_about_us)

				.setItems(R.array.list_share,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The first item opens the website in ShowUrlActivity, and every
								// other item opens an email to the contact address.
								if (which != 0) {
									ShareActionUtils.shareViaEmail(
											MainActivity.this,
											"contact@studio.example", "", "");

								} else if (which == 0) {
									Intent intent = new Intent(
											MainActivity.this,
											ShowUrlActivity.class);
									intent.putExtra("url",
											"https://website.example/");
									intent.putExtra(
											"KEY_HEADER",
											getString(R.string.title_website));
									startActivity(intent);

								} else if (which == 2) {
									Intent intent = new Intent(
											MainActivity.this,
											ShowUrlActivity.class);
									intent.putExtra("url",
											"https://www.facebook.com/examplestudio/");
									intent.putExtra(
											"KEY_HEADER",
											getString(R.string.title_facebook));
									startActivity(intent);
								} else if (which == 3) {
									ShareActionUtils
											.goToUrl(
													MainActivity.this,
													String.format(
															"https://play.google.com/store/apps/details?id=%1$s",
															getPackageName()));

								} else if (which == 4) {
									ShareActionUtils
											.goToUrl(
													MainActivity.this,
													"https://play.google.com/store/apps/developer?id=ExampleStudio&hl=en");

								}

							}
						})

				.setPositiveButton(getString(R.string.title_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create().show();
	}

	// Depth-first walk: TextViews are recoloured white, ViewGroups are descended, and other views
	// and null are skipped.
	private void changeSearchViewTextColor(View view) {
		if (view != null) {
			if (view instanceof TextView) {
				((TextView) view).setTextColor(Color.WHITE);

			} else if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				for (int i = 0; i < viewGroup.getChildCount(); i++) {
					changeSearchViewTextColor(viewGroup.getChildAt(i));
				}
			}
		}
	}

	// Clears search focus and hides the keyboard bound to the search view.
	public void hiddenVirtualKeyBoard() {
		if (searchView != null) {

			searchView.clearFocus();
			ApplicationUtils.hiddenVirtualKeyboard(MainActivity.this,
					searchView);
		}
	}

	// An empty text leaves the current suggestions in place. Otherwise the fetch runs in
	// DBListExcuteAction's queue, because it downloads, and only the UI update is posted back with
	// runOnUiThread.
	private void startSuggestion(final String search) {
		if (!StringUtils.isEmptyString(search)) {

			DBListExcuteAction.getInstance().queueAction(new IDBCallback() {

				@Override
				public void onAction() {
					// The typed text is URL-encoded before it goes into the query parameter of the
					// suggestion URL.
					String url = String
							.format("http://suggestqueries.google.com/complete/search?ds=yt&output=toolbar&hl=en-US&q=%1$s",
									StringUtils.urlEncodeString(search));

					DBLog.d(TAG, "===============>url suggest=" + url);
					InputStream is = DownloadUtils.download(url);
					// A failed download or an unparsable reply leaves the previous suggestions
					// unchanged.
					if (is != null) {
						final ArrayList<String> list = XMLParsingData
								.parsingSuggestion(is);
						if (list != null) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// The adapter is detached before the old cursor is closed, so
									// the search view never reads a closed cursor.
									searchView.setSuggestionsAdapter(null);
									mSuggestAdapter = null;
									if (mListSuggestionStr != null) {
										mListSuggestionStr.clear();
										mListSuggestionStr = null;
									}
									mListSuggestionStr = list;
									mTempData = null;
									mColumns = null;
									if (mCursor != null) {
										mCursor.close();
										mCursor = null;
									}

									int size = mListSuggestionStr.size();
									// The row-id column must be named _id for the platform's
									// cursor adapters to accept the cursor. Row i gets id i and
									// the i-th suggestion text.
									mColumns = new String[] { "_id", "text" };
									mTempData = new Object[] { 0, "default" };

									mCursor = new MatrixCursor(mColumns);

									for (int i = 0; i < size; i++) {
										mTempData[0] = i;
										mTempData[1] = list.get(i);
										mCursor.addRow(mTempData);

									}
									mSuggestAdapter = new SuggestionAdapter(
											MainActivity.this, mCursor,
											mListSuggestionStr);
									searchView
											.setSuggestionsAdapter(mSuggestAdapter);
								}
							});

						}
					}
				}
			});
		}
	}

	// Returns true and closes the full player, without stopping playback, only when it is visible;
	// onKeyDown uses the result to consume back.
	public boolean hideLayoutPlay() {
		if (mLayoutPlayMusic.getVisibility() == View.VISIBLE) {
			onHiddenPlay(false);
			return true;
		}
		return false;
	}

	// Shows the given track in both players and can start it. isShow controls the full panel,
	// while the tab strip is always hidden and the small bar always shown. With isAutoPlay, the
	// play state comes from the service's track when the ids match; otherwise the track becomes
	// current and PLAY is sent.
	public void setInfoForPlayingTrack(TrackObject trackObject, boolean isShow,
			boolean isAutoPlay) {
		mCurrentTrack = trackObject;
		mLayoutPlayMusic.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mTabLayout.setVisibility(View.GONE);

		if (mLayoutSmallMusic.getVisibility() != View.VISIBLE) {
			mLayoutSmallMusic.setVisibility(View.VISIBLE);

		}
		mLayoutSmallMusic.setBackgroundColor(getResources().getColor(
				R.color.back_library_title));

		mTvUserName.setText(mCurrentTrack.getUsername());

		Date date = mCurrentTrack.getCreatedDate();
		if (date != null) {

			// The time-ago text uses seconds between mDate, taken once in onCreate, and the
			// track's creation date.
			mTvTime.setText(TrackAdapter.getStringTimeAgo(this,
					(mDate.getTime() - date.getTime()) / 1000));

		}

		String uriStr = mCurrentTrack.getArtworkUrl();
		// Artwork falls back to the avatar when it is empty or is the literal text null.
		if (StringUtils.isEmptyString(uriStr) || uriStr.equals("null")) {
			uriStr = mCurrentTrack.getAvatarUrl();
		}
		// Remote URLs have the substring large replaced with crop before loading. Non-http values
		// fall back to the track's URI, and then to a default icon.
		if (!StringUtils.isEmptyString(uriStr) && uriStr.startsWith("http")) {
			uriStr = uriStr.replace("large", "crop");

			ImageLoader.getInstance().displayImage(uriStr, mImgTrack,
					mImgTrackOptions);
			ImageLoader.getInstance().displayImage(uriStr, mImgSmallSong,
					mImgTrackOptions);

		} else {
			Uri uri = mCurrentTrack.getURI();
			if (uri != null) {
				uriStr = uri.toString();

				ImageLoader.getInstance().displayImage(uriStr, mImgTrack,
						mImgTrackOptions);
				ImageLoader.getInstance().displayImage(uriStr, mImgSmallSong,
						mImgTrackOptions);

			} else {
				mImgTrack.setImageResource(R.drawable.ic_music_default);
				mImgSmallSong.setImageResource(R.drawable.ic_music_default);
			}
		}

		// Avatars load only from http URLs; anything else gets the grey account icon.
		if (!StringUtils.isEmptyString(mCurrentTrack.getAvatarUrl())
				&& mCurrentTrack.getAvatarUrl().startsWith("http")) {
			ImageLoader.getInstance().displayImage(
					mCurrentTrack.getAvatarUrl(), mImgAvatar, mAvatarOptions);
		} else {
			mImgAvatar.setImageResource(R.drawable.ic_account_circle_grey);
		}

		if (StringUtils.isEmptyString(mCurrentTrack.getPermalinkUrl())) {
			mTvLink.setText("");
		} else {
			mTvLink.setText(String.format(
					getString(R.string.format_soundcloud_url),
					mCurrentTrack.getPermalinkUrl()));
		}

		// The play count row is shown only for counts above zero, formatted with comma grouping.
		if (mCurrentTrack.getPlaybackCount() > 0) {
			findViewById(R.id.layout_playcount).setVisibility(View.VISIBLE);
			mTvPlayCount.setText(TrackAdapter.formatVisualNumber(
					mCurrentTrack.getPlaybackCount(), ","));
		} else {
			findViewById(R.id.layout_playcount).setVisibility(View.GONE);
		}
		mTvTitleSongs.setText(mCurrentTrack.getTitle());

		mTvSmallSong.setText(mCurrentTrack.getTitle());

		mSeekbar.setProgress(0);

		// Duration is in milliseconds, shown as zero-padded mm:ss: 245,000 ms gives 245 s, so 4
		// min 5 s, shown as 04:05. Minutes are not wrapped into hours.
		long duration = mCurrentTrack.getDuration() / 1000;
		String min = String.valueOf((int) (duration / 60));
		String sec = String.valueOf((int) (duration % 60));

		if (min.length() < 2) {
			min = "0" + min;
		}

		if (sec.length() < 2) {
			sec = "0" + sec;
		}

		mTvDuration.setText(new StringBuilder(min).append(":")
				.append(sec).toString());

		// Streamed tracks with no path keep the control bar's original params, and local tracks
		// pin it to the bottom.
		if (StringUtils.isEmptyString(mCurrentTrack.getPath())) {

			mLayoutControl.setLayoutParams(mTopLayoutParams);

		} else {
			mLayoutControl.setLayoutParams(mBottomLayoutParams);
		}
		DBLog.d(TAG, "=======================>isAutoPlay=" + isAutoPlay);

		if (isAutoPlay) {
			TrackObject playingTrack = SoundCloundDataMng.getInstance()
					.getCurrentTrackObject();
			// Tracks count as the same by id, so a different object for the playing track does not
			// restart it.
			boolean isPlayingTrack = (playingTrack != null && playingTrack.getId() == mCurrentTrack
					.getId());
			DBLog.d(TAG, "=======================>isPlayingTrack=" + isPlayingTrack);

			if (isPlayingTrack) {

				MediaPlayer mediaPlayer = SoundCloundDataMng.getInstance()
						.getPlayer();
				if (mediaPlayer != null) {

					onUpdateStatePausePlay(mediaPlayer.isPlaying());
				} else {

					// The service knows the track but has no player, so the button shows play and
					// PLAY is sent after the index is accepted.
					onUpdateStatePausePlay(false);

					if (SoundCloundDataMng.getInstance().setCurrentIndex(
							mCurrentTrack)) {
						Intent serviceIntent = new Intent(getPackageName()
								+ ".action.PLAY");
						serviceIntent.setPackage(getPackageName());
						startService(serviceIntent);
					}
				}

			} else {

				if (SoundCloundDataMng.getInstance().setCurrentIndex(
						mCurrentTrack)) {
					Intent serviceIntent = new Intent(getPackageName()
							+ ".action.PLAY");
					serviceIntent.setPackage(getPackageName());
					startService(serviceIntent);
				}
			}
		}
	}

	// Keeps the full and small play buttons in step: a pause icon while playing and a play icon
	// otherwise.
	private void onUpdateStatePausePlay(boolean isPlaying) {

		mBtnPlay.setBackgroundResource(isPlaying ? R.drawable.ic_pause
				: R.drawable.ic_play);
		mBtnSmallPlay
				.setBackgroundResource(isPlaying ? R.drawable.ic_pause_white_36dp
						: R.drawable.ic_play_arrow_white_36dp);
	}

	// Registers at most once; the null check stops repeat calls from adding more receivers.
	public void registerPlayerBroadCastReceiver() {
		if (mPlayerBroadcast == null) {
			mPlayerBroadcast = new MusicPlayerBroadcast();
			IntentFilter iF = new IntentFilter();
			iF.addAction(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
			registerReceiver(mPlayerBroadcast, iF);
		}
	}

	// With saved playlists, lists their names and adds the track to the chosen one. With none,
	// offers the create entries, saves a playlist through createDialogPlaylist and then adds the
	// track to element 0 of the manager's list.
	public void showDialogPlaylist(final TrackObject trackObj) {

		ArrayList<PlaylistObject> list = TotalDataManager.getInstance()
				.getListPlaylistObjects();
		// Items are the playlist names in list order, so `which` indexes list directly.
		if (list != null && list.size() > 0) {
			int size = list.size();

			mListStr = new String[size];
			for (int i = 0; i < size; i++) {
				PlaylistObject object = list.get(i);
				mListStr[i] = object.getName();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

			builder.setTitle(R.string.title_select_playlist).setItems(
					mListStr, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The add runs with the flag true and refreshes the playlist page
							// through its callback when done.
							TotalDataManager.getInstance()
									.addTrackToPlaylist(MainActivity.this,
											trackObj,
											list.get(which),
											true, new UpdatePlaylistCallback());
							mListStr = null;

						}

						class UpdatePlaylistCallback implements IDBCallback {
							@Override
							public void onAction() {
								updateDataOfPlaylist();
							}
						}
					}).setPositiveButton(R.string.title_cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mListStr = null;
						}
					});

			builder.create().show();
		} else {
			mListStr = getResources()
					.getStringArray(R.array.list_create_playlist);
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle(R.string.title_select_playlist).setItems(
					mListStr, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Any item of the create list opens the name dialog for a new
							// playlist; the track is added only after a name is saved.
							createDialogPlaylist(false, null, new IDBCallback() {

								@Override
								public void onAction() {
									updateDataOfPlaylist();
									TotalDataManager.getInstance()
											.addTrackToPlaylist(
													MainActivity.this,
													trackObj,
													TotalDataManager
															.getInstance()
															.getListPlaylistObjects()
															.get(0),
													true,
													new UpdatePlaylistCallback());
								}

								class UpdatePlaylistCallback implements
										IDBCallback {
									@Override
									public void onAction() {
										updateDataOfPlaylist();
									}
								}
							});
							mListStr = null;
						}
					}).setPositiveButton(R.string.title_cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mListStr = null;
						}
					});

			builder.create().show();

		}

	}

	// Edit mode fills in the current name and renames on save, which needs a non-null
	// playlistObject. Otherwise save creates a playlist keyed by the current time in milliseconds,
	// with an empty track list.
	public void createDialogPlaylist(final boolean isEdit,
			final PlaylistObject playlistObject, final IDBCallback callback) {
		final EditText mEdPlaylistName = new EditText(this);
		if (isEdit) {
			mEdPlaylistName.setText(playlistObject.getName());
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.title_playlist_name))
				.setView(mEdPlaylistName)
				.setPositiveButton(getString(R.string.title_save),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String name = mEdPlaylistName.getText()
										.toString();
								// An empty name shows an error toast and skips saving and the
								// callback; the dialog still closes, as AlertDialog buttons do.
								if (StringUtils.isEmptyString(name)) {
									showToast(R.string.info_playlistname_error);
									return;
								}
								if (isEdit) {
									TotalDataManager.getInstance()
											.editPlaylistObject(
													MainActivity.this,
													playlistObject, name);
								} else {
									PlaylistObject object = new PlaylistObject(
											System.currentTimeMillis(), name);
									object.setListTrackIds(new ArrayList<>());
									TotalDataManager.getInstance()
											.addPlaylistObject(
													MainActivity.this, object);
								}
								// The callback runs only after a successful save, which is why
								// callers add tracks or refresh from inside it.
								if (callback != null) {
									callback.onAction();
								}
							}
						})
				.setNegativeButton(getString(R.string.title_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

		// Consume the back key so it does not close the dialog
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
		// Outside taps can close the dialog, while the key listener above keeps back from closing
		// it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
	}

	// Handles player status broadcasts. The status is the action extra, compared against
	// package-prefixed names. Exceptions inside are printed and dropped, so one bad broadcast does
	// not crash the screen.
	private class MusicPlayerBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			into = intent;
			if (intent != null) {
				try {
					String action = intent.getAction();
					if (!StringUtils.isEmptyString(action)) {
						String packageName = getPackageName();
						if (action.equals(packageName + ".action.ACTION_BROADCAST_PLAYER")) {
							String actionStatus = intent
									.getStringExtra("action");
							if (!StringUtils.isEmptyString(actionStatus)) {
								// NEXT switches both buttons to the play icon until the service
								// reports PLAY for the new track.
								if (actionStatus.equals(packageName + ".action.NEXT")) {

									onUpdateStatePausePlay(false);

								} else if (actionStatus.equals(packageName
										+ ".action.LOADING")) {
									// LOADING and DIMISS_LOADING show and hide the progress dialog
									// from the parent activity.
									showProgressDialog();

								} else if (actionStatus.equals(packageName + ".action.DIMISS_LOADING")) {

									dimissProgressDialog();

								} else if (actionStatus.equals(packageName
										+ ".action.PAUSE")
										|| actionStatus.equals(packageName
												+ ".action.STOP")) {

									onUpdateStatePausePlay(false);

									// The stored clicks count goes up by one per play, pause or
									// stop event. Once it has reached
									// Navigator.clicksForFullScreenAds, the next event resets it
									// to 0.
									if (getSharedPref("clicks") >= Navigator.clicksForFullScreenAds) {
										saveSharedPreferences("clicks", 0);

									} else {

										saveSharedPreferences("clicks", getSharedPref("clicks") + 1);

									}

								} else if (actionStatus.equals(packageName
										+ ".action.PLAY")) {

									onUpdateStatePausePlay(true);

									if (getSharedPref("clicks") >= Navigator.clicksForFullScreenAds) {
										saveSharedPreferences("clicks", 0);

									} else {

										saveSharedPreferences("clicks", getSharedPref("clicks") + 1);

									}

									TrackObject playingTrack = SoundCloundDataMng
											.getInstance().getCurrentTrackObject();
									if (playingTrack != null) {

										// Refreshes the details for the service's current track,
										// keeps the full panel as it is and does not auto-play, so
										// the PLAY broadcast cannot trigger another PLAY.
										setInfoForPlayingTrack(
												playingTrack,
												mLayoutPlayMusic.getVisibility() == View.VISIBLE,
												false);
									}

								} else if (actionStatus.equals(packageName
										+ ".action.UPDATE_POS")) {
									int currentPos = intent.getIntExtra("pos", -1);
									// Positions of 0 or less, including a missing extra (-1), are
									// ignored. A valid position needs mCurrentTrack so it can be
									// turned into a percentage.
									if (currentPos > 0 && mCurrentTrack != null) {

										// For pos 65,000 ms: 65 s gives 01:05 on the readout. On a
										// 200,000 ms track, 65000 / 200000 * 100 = 32.5 truncates
										// to a seek bar progress of 32.
										long duration = currentPos / 1000;
										String min = String.valueOf((int) (duration / 60));
										String sec = String.valueOf((int) (duration % 60));
										if (min.length() < 2) {
											min = "0" + min;
										}
										if (sec.length() < 2) {
											sec = "0" + sec;
										}
										ttv.setTime(new StringBuilder(min).append(":").append(sec).toString());
										int pos = (int) (((float) currentPos / mCurrentTrack
												.getDuration()) * 100);
										mSeekbar.setProgress(pos);
									}

								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

}
