/*
 * Keeps the app's playlists, favourites and play queue in a local SQLite database and hands
 * results back through callbacks. Each public method starts an AsyncTask. Its background step
 * opens a database from the helper, runs its queries, closes it and returns one value; its
 * post-execute step, on the main thread, turns that value into a call on the callback, or does
 * nothing when the callback is null. Video details are stored once in video_feed, and
 * playlist_feed, fav_list and play_queue rows point at its _id. getVideoFeedId finds that row by
 * YouTube id or creates it, so most write paths can add a video_feed row. Order comes from 1-based
 * sort ids that inserts and removals shift, and the item being played is the video_feed id kept in
 * AppPreference as the active feed id.
 */
package peldetro.candy.floatingplayer.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import peldetro.candy.floatingplayer.model.MyAccountItem;
import peldetro.candy.floatingplayer.model.PlaylistItem;
import peldetro.candy.floatingplayer.model.youtube.playlist.Thumbnail;
import peldetro.candy.floatingplayer.model.youtube.video.ContentDetails;
import peldetro.candy.floatingplayer.model.youtube.video.FeedItem;
import peldetro.candy.floatingplayer.model.youtube.video.Snippet;
import peldetro.candy.floatingplayer.model.youtube.video.Statistics;
import peldetro.candy.floatingplayer.model.youtube.video.Thumbnails;
import peldetro.candy.floatingplayer.util.AppPreference;

/**
 * The single data source behind the FeedDb interface. Its only state is the preference wrapper and
 * the database helper, and every public method builds its own database handle inside a background
 * task, so no connection is held between calls. Callers get nothing back from the methods
 * themselves; every result arrives through the callback.
 */
@SuppressLint({"WrongConstant", "ResourceType", "NewApi","StaticFieldLeak"})
public class FeedDbSource implements FeedDb {

    // Shared instance, created by the first getInstance call and kept in this static field
    // afterwards. The Context given on that first call is the one the preference wrapper and the
    // helper are built from.
    private static FeedDbSource INSTANCE;
    // Values for the playOption argument of addToQueue. PLAY_NOW places a new video right after
    // the active one and makes it active; for a video already queued, only the active id changes.
    public static final int PLAY_NOW = 1;
    // PLAY_NEXT places a new video right after the active one without changing the active id, or
    // moves an already queued video to that place.
    public static final int PLAY_NEXT = 2;
    // PLAY_LAST appends a new video at the end of the queue; for a video that is already queued it
    // leaves the queue unchanged.
    public static final int PLAY_LAST = 3;

    // Number of entries each section shows in getMyAccountData. The favourite and queue queries
    // fetch FEED_LIMIT + 1 rows, so getting 5 rows back means at least one more exists and the
    // section's show-more flag is set.
    private static final int FEED_LIMIT = 4;

    // Holds the active feed id, the video_feed _id of the item being played. addToQueue and
    // removeFromQueue update it as rows are added, moved or removed, and removeFromQueue sets it
    // to -1 when the queue becomes empty.
    private final AppPreference appPreference;
    // Source of database handles; each task takes its own readable or writable handle from it and
    // closes that handle before returning its result.
    private final FeedDbHelper feedDbHelper;

    // Private, so instances come only through getInstance.
    private FeedDbSource(@NonNull Context context) {
        appPreference = new AppPreference(context);
        feedDbHelper = new FeedDbHelper(context);
    }

    // Creates the shared instance on the first call only. The context passed on any later call is
    // ignored, because the existing instance is returned as it is.
    public static FeedDbSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new FeedDbSource(context);
        }
        return INSTANCE;
    }

    // Loads every row of the playlist table as PlaylistItem objects. An empty table reaches the
    // callback as onDataNotAvailable, not as an empty list.
    @Override
    public void getPlayLists(CallbackLoadData<List<PlaylistItem>> callback) {
        new AsyncTask<Void, Void, List<PlaylistItem>>() {

            @Override
            protected List<PlaylistItem> doInBackground(Void... voids) {
                List<PlaylistItem> items = new ArrayList<>();

                SQLiteDatabase db = feedDbHelper.getReadableDatabase();

                // Null selection and null order ask for all rows with no sorting. Each column read
                // below must appear in this projection, since getColumnIndexOrThrow throws for a
                // column that was not selected.
                Cursor cursor = db.query(
                        "playlist",
                        new String[]{
                                "_id",
                                "playlist_name",
                                "playlist_thumb_medium",
                                "playlist_count"
                        },
                        null, null,
                        null, null, null);

                // Both checks guard the loop. moveToNext starts before the first row, so each row
                // is visited once.
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        items.add(
                                new PlaylistItem()
                                        .setName(cursor.getString(cursor.getColumnIndexOrThrow("playlist_name")))
                                        .setThumbMedium(cursor.getString(cursor.getColumnIndexOrThrow("playlist_thumb_medium")))
                                        .setCount(cursor.getLong(cursor.getColumnIndexOrThrow("playlist_count")))
                                        .setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")))
                        );
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                // Closed here, so the next task opens a fresh handle from the helper.
                db.close();

                return items;
            }

            @Override
            protected void onPostExecute(List<PlaylistItem> feedItems) {
                if (callback != null) {
                    // An empty list is turned into onDataNotAvailable, so onSuccess only ever
                    // receives at least one playlist.
                    if (feedItems.isEmpty()) {
                        callback.onDataNotAvailable();
                    }
                    else {
                        callback.onSuccess(feedItems);
                    }
                }
            }
        }.execute();
    }

    // Lists the videos of one playlist in playlist order by joining its playlist_feed entries to
    // their video_feed rows. An entry whose video_feed row is missing drops out of the inner join.
    // A playlist with no entries, or an id that matches none, gives onDataNotAvailable.
    @Override
    public void getPlaylistSubFeed(final long playlistId, CallbackLoadData<List<FeedItem>> callback) {

        new AsyncTask<Void, Void, List<FeedItem>>() {

            @Override
            protected List<FeedItem> doInBackground(Void... voids) {
                List<FeedItem> items = new ArrayList<>();

                SQLiteDatabase db = feedDbHelper.getReadableDatabase();

                // Both joined tables have an _id column. The reads below therefore use prefixed
                // names, and the local id comes from playlist_feed_video_id. playlistId is passed
                // as a bound argument, not spliced into the SQL.
                Cursor cursor = db.rawQuery(
                        "SELECT * " +
                                "FROM playlist_feed a " +
                                "INNER JOIN video_feed b " +
                                "ON a.playlist_feed_video_id=b._id " +
                                "WHERE playlist_feed_parent_id=? " +
                                "ORDER BY playlist_feed_sort_id ASC",
                        new String[]{String.valueOf(playlistId)});

                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        FeedItem item = new FeedItem();
                        // By the join condition this equals video_feed._id. deleteFromPlaylist and
                        // deleteFromFavorites use that value directly when it is not -1, instead
                        // of looking the video up again.
                        item.setLocalId(cursor.getLong(cursor.getColumnIndexOrThrow("playlist_feed_video_id")));
                        item.setYoutubeId(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_video_id")));
                        // Only the medium thumbnail is rebuilt, because getVideoFeedId stores no
                        // other thumbnail size in video_feed.
                        item.setSnippet(
                                new Snippet()
                                        .withTitle(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_name")))
                                        .withDescription(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_desc")))
                                        .withChannelTitle(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_user_name")))
                                        .withThumbnails(new Thumbnails().setMedium(new Thumbnail().withUrl(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_thumb_medium")))))
                        );
                        // Etag, duration and view count come back as the strings getVideoFeedId
                        // stored. The view count is "" when none was known at insert time.
                        item.setEtag(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_etag")));
                        item.setContentDetails(new ContentDetails().withDuration(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_duration"))));
                        item.setStatistics(new Statistics().withViewCount(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_view_count"))));
                        items.add(item);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                db.close();

                return items;
            }

            @Override
            protected void onPostExecute(List<FeedItem> feedItems) {
                if (callback != null) {
                    if (feedItems.isEmpty()) {
                        callback.onDataNotAvailable();
                    }
                    else {
                        callback.onSuccess(feedItems);
                    }
                }
            }
        }.execute();
    }

    // Returns the whole play queue in play order, joining each queue row to its video_feed row and
    // ordering by sort id. An empty queue gives onDataNotAvailable.
    @Override
    public void getPlayingQueue(CallbackLoadData<List<FeedItem>> callback) {
        new AsyncTask<Void, Void, List<FeedItem>>() {

            @Override
            protected List<FeedItem> doInBackground(Void... voids) {
                List<FeedItem> items = new ArrayList<>();

                SQLiteDatabase db = feedDbHelper.getReadableDatabase();

                Cursor cursor = db.rawQuery(
                        "SELECT * " +
                                "FROM play_queue a " +
                                "INNER JOIN video_feed b " +
                                "ON a.play_queue_video_id=b._id " +
                                "ORDER BY play_queue_sort_id ASC",
                        new String[]{});

                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        FeedItem item = new FeedItem();
                        // The queue row's video id equals video_feed._id by the join. It is the
                        // same kind of value the active feed id holds for the playing item, so
                        // callers can compare the two to find it.
                        item.setLocalId(cursor.getLong(cursor.getColumnIndexOrThrow("play_queue_video_id")));
                        item.setYoutubeId(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_video_id")));
                        item.setSnippet(
                                new Snippet()
                                        .withTitle(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_name")))
                                        .withDescription(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_desc")))
                                        .withChannelTitle(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_user_name")))
                                        .withThumbnails(new Thumbnails().setMedium(new Thumbnail().withUrl(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_thumb_medium")))))
                        );
                        item.setEtag(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_etag")));
                        item.setContentDetails(new ContentDetails().withDuration(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_duration"))));
                        item.setStatistics(new Statistics().withViewCount(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_view_count"))));
                        items.add(item);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                db.close();

                return items;
            }

            @Override
            protected void onPostExecute(List<FeedItem> feedItems) {
                if (callback != null) {
                    if (feedItems.isEmpty()) {
                        callback.onDataNotAvailable();
                    }
                    else {
                        callback.onSuccess(feedItems);
                    }
                }
            }
        }.execute();
    }

    // Loads one video_feed row by its local _id. Only the first matching row is read, and no match
    // leaves the result null, which the callback receives as onDataNotAvailable.
    @Override
    public void getVideoFeedItem(final long videoFeedId, CallbackLoadData<FeedItem> callback) {
        new AsyncTask<Void, Void, FeedItem>() {

            @Override
            protected FeedItem doInBackground(Void... voids) {
                FeedItem item = null;

                SQLiteDatabase db = feedDbHelper.getReadableDatabase();

                // Same columns the join-based readers use, so the FeedItem built here has the same
                // fields filled as the list results.
                Cursor cursor = db.query("video_feed",
                        new String[]{
                                "_id",
                                "video_feed_video_id",
                                "video_feed_name",
                                "video_feed_desc",
                                "video_feed_user_name",
                                "video_feed_thumb_medium",
                                "video_feed_etag",
                                "video_feed_duration",
                                "video_feed_view_count"
                        },
                        "_id=?",
                        new String[]{String.valueOf(videoFeedId)},
                        null, null, null);

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        item = new FeedItem();
                        item.setLocalId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                        item.setYoutubeId(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_video_id")));
                        item.setSnippet(
                                new Snippet()
                                        .withTitle(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_name")))
                                        .withDescription(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_desc")))
                                        .withChannelTitle(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_user_name")))
                                        .withThumbnails(new Thumbnails().setMedium(new Thumbnail().withUrl(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_thumb_medium")))))
                        );
                        item.setEtag(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_etag")));
                        item.setContentDetails(new ContentDetails().withDuration(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_duration"))));
                        item.setStatistics(new Statistics().withViewCount(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_view_count"))));
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                db.close();

                return item;
            }

            @Override
            protected void onPostExecute(FeedItem feedItem) {
                if (callback != null) {
                    if (feedItem == null) {
                        callback.onDataNotAvailable();
                    }
                    else {
                        callback.onSuccess(feedItem);
                    }
                }
            }
        }.execute();
    }

    // Finds the queue entry after the given video in three lookups: the current video's sort id,
    // the video id at the next sort id, then that video's details. A failure at any step leaves
    // the result null, and the callback gets onDataNotAvailable.
    @Override
    public void getNextVideoFeedItem(final long currentVideoFeedId, CallbackLoadData<FeedItem> callback) {
        new AsyncTask<Void, Void, FeedItem>() {

            @Override
            protected FeedItem doInBackground(Void... voids) {

                FeedItem item = null;

                SQLiteDatabase db = feedDbHelper.getReadableDatabase();

                // -1 marks "not found" for both values, and each later lookup runs only when the
                // value before it was found.
                long sortId = -1;
                long nextFeedId = -1;

                // Looks up the current video's place in the queue. A video that is not queued
                // leaves sortId at -1, and the later lookups are skipped.
                Cursor cursor = db.query("play_queue",
                        new String[]{
                                "_id",
                                "play_queue_video_id",
                                "play_queue_sort_id"
                        },
                        "play_queue_video_id=?",
                        new String[]{String.valueOf(currentVideoFeedId)},
                        null, null, null);

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        sortId = cursor.getLong(cursor.getColumnIndexOrThrow("play_queue_sort_id"));
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (sortId > -1) {
                    // Only a row at exactly sortId + 1 counts as next. The queue keeps its sort ids
                    // in one run, so that is the following row. When the current item is last,
                    // nothing is found and the callback gets onDataNotAvailable.
                    cursor = db.query("play_queue",
                            new String[]{
                                    "_id",
                                    "play_queue_video_id",
                                    "play_queue_sort_id"
                            },
                            "play_queue_sort_id=?",
                            new String[]{String.valueOf(sortId + 1)},
                            null, null, null);

                    if (cursor != null && cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            nextFeedId = cursor.getLong(cursor.getColumnIndexOrThrow("play_queue_video_id"));
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Worked example: queue rows at sort ids 1, 2 and 3 hold videos 10, 20 and 30.
                // Asking for 20 finds sort id 2, sort id 3 then gives video 30, and video 30's row
                // is loaded here.
                if (nextFeedId > -1) {

                    cursor = db.query("video_feed",
                            new String[]{
                                    "_id",
                                    "video_feed_video_id",
                                    "video_feed_name",
                                    "video_feed_desc",
                                    "video_feed_user_name",
                                    "video_feed_thumb_medium",
                                    "video_feed_etag",
                                    "video_feed_duration",
                                    "video_feed_view_count"
                            },
                            "_id=?",
                            new String[]{String.valueOf(nextFeedId)},
                            null, null, null);

                    if (cursor != null && cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            item = new FeedItem();
                            item.setLocalId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                            item.setYoutubeId(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_video_id")));
                            item.setSnippet(
                                    new Snippet()
                                            .withTitle(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_name")))
                                            .withDescription(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_desc")))
                                            .withChannelTitle(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_user_name")))
                                            .withThumbnails(new Thumbnails().setMedium(new Thumbnail().withUrl(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_thumb_medium")))))
                            );
                            item.setEtag(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_etag")));
                            item.setContentDetails(new ContentDetails().withDuration(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_duration"))));
                            item.setStatistics(new Statistics().withViewCount(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_view_count"))));
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // One close covers all three lookups, since the same handle served each query.
                db.close();

                return item;
            }

            @Override
            protected void onPostExecute(FeedItem feedItem) {
                if (callback != null) {
                    if (feedItem == null) {
                        callback.onDataNotAvailable();
                    }
                    else {
                        callback.onSuccess(feedItem);
                    }
                }
            }
        }.execute();
    }

    // Appends a video to an existing playlist unless that playlist already holds it. It then
    // updates the playlist's stored count, and its thumbnail as well when this is the first entry.
    // The callback gets onSuccess for a new row and onDuplicateSongError otherwise.
    @Override
    public void addToPlaylist(final FeedItem feedItem, final PlaylistItem playlistItem, CallbackAddToPlaylist callback) {

        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {

                long rowId = -1;

                // Writable because getVideoFeedId may insert, and the playlist row is updated
                // below.
                SQLiteDatabase db = feedDbHelper.getWritableDatabase();

                // This first getVideoFeedId call creates the video_feed row if the video is new.
                // The call inside the branch then finds that row and returns the same id, so a new
                // video counts 0 here.
                long feedCount = DatabaseUtils.queryNumEntries(db,
                        "playlist_feed",
                        "playlist_feed_parent_id=? and playlist_feed_video_id=?",
                        new String[]{String.valueOf(playlistItem.getId()), String.valueOf(getVideoFeedId(db, feedItem))});

                if (feedCount == 0) {
                    //feed does not exists. We can insert
                    long videoFeedId = getVideoFeedId(db, feedItem);
                    // The new entry's sort id is the current entry count plus one: a playlist with
                    // 3 entries sorted 1 to 3 gets the new one at 4. deleteFromPlaylist shifts
                    // later entries down after a removal, so the count matches the highest sort
                    // id.
                    long queryNumEntries = DatabaseUtils.queryNumEntries(db,
                            "playlist_feed",
                            "playlist_feed_parent_id=?",
                            new String[]{String.valueOf(playlistItem.getId())});

                    rowId = insertIntoPlaylist(db,
                            videoFeedId,
                            queryNumEntries + 1,
                            playlistItem.getId());

                    // Counted again after the insert rather than adding one, so the stored
                    // playlist_count reflects what the table actually holds.
                    long latestCount = DatabaseUtils.queryNumEntries(db,
                            "playlist_feed",
                            "playlist_feed_parent_id=?",
                            new String[]{String.valueOf(playlistItem.getId())});

                    // A count of 1 means this video is the playlist's first entry, so its
                    // thumbnail becomes the playlist thumbnail. Later additions keep the existing
                    // thumbnail and only update the count.
                    if (latestCount == 1) {
                        //update playlist thumbnail and count
                        ContentValues cv = new ContentValues();
                        cv.put("playlist_count", latestCount);

                        // Falls back to "" when the thumbnails, the medium size or its URL is
                        // null. feedItem.getSnippet() itself must be non-null here.
                        String thumbUrl = "";
                        if (feedItem.getSnippet().getThumbnails() != null) {
                            if (feedItem.getSnippet().getThumbnails().getMedium() != null) {
                                if (feedItem.getSnippet().getThumbnails().getMedium().getUrl() != null) {
                                    thumbUrl = feedItem.getSnippet().getThumbnails().getMedium().getUrl();
                                }
                            }
                        }

                        cv.put("playlist_thumb_medium", thumbUrl);

                        db.update("playlist", cv, "_id=?", new String[]{String.valueOf(playlistItem.getId())});
                    }
                    else {
                        //just update count
                        ContentValues cv = new ContentValues();
                        cv.put("playlist_count", latestCount);
                        db.update("playlist", cv, "_id=?", new String[]{String.valueOf(playlistItem.getId())});
                    }
                }
                db.close();

                // Stays -1 when the video was already in the playlist. SQLiteDatabase.insert also
                // returns -1 when an insert fails, and both cases reach onDuplicateSongError.
                return rowId;
            }

            @Override
            protected void onPostExecute(Long rowId) {
                if (callback != null) {
                    if (rowId > -1) {
                        callback.onSuccess();
                    }
                    else {
                        callback.onDuplicateSongError();
                    }
                }
            }
        }.execute();
    }

    // Creates a playlist with the given name holding this one video. If a playlist with exactly
    // that name exists, nothing is created and the callback gets onDuplicatePlaylistError.
    @Override
    public void addToNewPlaylist(final FeedItem feedItem, final String playlistName, CallbackAddToNewPlaylist callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                SQLiteDatabase db = feedDbHelper.getWritableDatabase();

                // Resolved before the name check, so the video_feed row is created even when the
                // playlist name turns out to be taken.
                long videoFeedId = getVideoFeedId(db, feedItem);

                // Any existing row with this exact name blocks creation. The handle is closed
                // before that early return, as on the normal path.
                long numberOfPlaylistFeedsWithTheSameName = DatabaseUtils.queryNumEntries(db,
                        "playlist",
                        "playlist_name=?",
                        new String[]{playlistName});

                if (numberOfPlaylistFeedsWithTheSameName > 0) {
                    //we have one-playlist with the same name. we are done. no need to add.
                    db.close();
                    return false;
                }
                else {
                    //no feed with the name -- we can make a new one and put this feed item there.
                    ContentValues cv = new ContentValues();
                    // The new playlist starts with count 1 and the video's medium thumbnail, the
                    // same values addToPlaylist writes for a first entry.
                    cv.put("playlist_name", playlistName);
                    cv.put("playlist_thumb_medium", feedItem.getSnippet().getThumbnails().getMedium().getUrl());
                    cv.put("playlist_count", 1);

                    // The insert of the playlist row runs first, as an argument, and the new
                    // playlist's _id becomes the entry's parent id. The entry takes sort id 1 as
                    // the playlist's only entry.
                    insertIntoPlaylist(db,
                            videoFeedId,
                            1,
                            db.insert("playlist", null, cv)
                    );
                }

                db.close();
                // Returned whenever the name was free, and onSuccess follows on the main thread.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                if (callback != null) {
                    if (status) {
                        callback.onSuccess();
                    }
                    else {
                        callback.onDuplicatePlaylistError();
                    }
                }
            }
        }.execute();
    }

    // Adds a video to the end of the favourites unless it is already there. A duplicate, or an
    // insert that returns -1, leaves rowId at -1 and reaches onDuplicateSongError.
    @Override
    public void addToFavList(final FeedItem feedItem, CallbackAddToPlaylist callback) {
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {

                long rowId = -1;

                SQLiteDatabase db = feedDbHelper.getWritableDatabase();

                long videoFeedId = getVideoFeedId(db, feedItem);

                // The duplicate test uses the local video_feed id, so the same YouTube video is
                // recognised however the FeedItem was built.
                if (DatabaseUtils.queryNumEntries(db, "fav_list", "fav_item_video_id=?", new String[]{String.valueOf(videoFeedId)}) == 0) {

                    // A favourite's sort id is the row count + 1. Removing one moves the rows after
                    // it down one, so with favourites at 1, 2 and 3 and 2 removed, the next one
                    // gets 3 and no sort id repeats.
                    long currentSortId = DatabaseUtils.queryNumEntries(db, "fav_list", null, null);

                    ContentValues cv = new ContentValues();
                    cv.put("fav_item_video_id", videoFeedId);
                    cv.put("fav_item_sort_id", currentSortId + 1);
                    rowId = db.insert("fav_list", null, cv);
                }

                db.close();

                return rowId;
            }

            @Override
            protected void onPostExecute(Long rowId) {
                if (callback != null) {
                    if (rowId > -1) {
                        callback.onSuccess();
                    }
                    else {
                        callback.onDuplicateSongError();
                    }
                }
            }
        }.execute();
    }

    // Puts a video into the play queue at a place chosen by playOption, or repositions it if it is
    // already queued, and updates the active feed id in AppPreference as needed. New videos report
    // onSuccess. Already queued ones report onDuplicateSongError, even when they were moved or
    // made active.
    @Override
    public void addToQueue(final FeedItem feedItem, final int playOption, CallbackAddToPlaylist callback) {

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {

                SQLiteDatabase db = feedDbHelper.getWritableDatabase();

                long videoFeedId = getVideoFeedId(db, feedItem);

                // This block runs only for a video that already has a play_queue row. PLAY_NOW
                // only makes it active, and PLAY_NEXT moves its sort id next to the playing one.
                // PLAY_LAST has no case here. The video is not inserted again: the task ends here
                // and reports a duplicate.
                if (DatabaseUtils.queryNumEntries(db, "play_queue", "play_queue_video_id=?", new String[]{String.valueOf(videoFeedId)}) != 0) {

                    //feed already exists in the queue, so adjust its position or the active feed.

                    switch (playOption) {
                        case PLAY_NOW:
                            appPreference.setActiveFeedId(videoFeedId).commit();
                            break;

                        case PLAY_NEXT:

                            // Both positions are looked up before any shift. -1 for the playing
                            // feed means the active id names no queued video, as when it is -1.
                            long positionOfPlayingFeed = getSortIdInQueue(db, appPreference.getActiveFeedId());

                            long positionOfCurrentFeed = getSortIdInQueue(db, videoFeedId);

                            // Equal positions mean this video is the playing one, so it is only
                            // marked active again and nothing moves.
                            if (positionOfPlayingFeed != positionOfCurrentFeed) {

                                if (positionOfPlayingFeed > -1) {

                                    // Worked example: if the playing item is at 5 and this video
                                    // at 2, closing the video's place moves the playing item to 4
                                    // and the video takes 5. If this video is at 8 instead, the
                                    // else branch gives it 6. The rows between move one place.
                                    shiftQueue(db, positionOfCurrentFeed + 1, -1);
                                    if (positionOfPlayingFeed >= positionOfCurrentFeed) {
                                        //the feed is on a lesser sort_id, so it takes the sort_id of the playing feed.
                                        shiftQueue(db, positionOfPlayingFeed, 1);
                                        ContentValues cv = new ContentValues();
                                        cv.put("play_queue_sort_id", String.valueOf(positionOfPlayingFeed));
                                        db.update("play_queue",
                                                cv,
                                                "play_queue_video_id=?",
                                                new String[]{String.valueOf(videoFeedId)}
                                        );
                                    }
                                    else {
                                        //the feed is after the playing feed, so it goes right after it.
                                        shiftQueue(db, positionOfPlayingFeed + 1, 1);
                                        ContentValues cv = new ContentValues();
                                        cv.put("play_queue_sort_id", String.valueOf(positionOfPlayingFeed + 1));
                                        db.update("play_queue",
                                                cv,
                                                "play_queue_video_id=?",
                                                new String[]{String.valueOf(videoFeedId)}
                                        );
                                    }
                                }
                                else {
                                    //the active feed id does not exist in the queue,
                                    //so we make active feed id equal to the current feedId.
                                    appPreference.setActiveFeedId(videoFeedId).commit();
                                }
                            }
                            else {
                                //the feed is the current playing feed.
                                appPreference.setActiveFeedId(videoFeedId).commit();
                            }
                            break;
                    }
                    db.close();
                    return false;
                }

                // This second switch runs only for a video that is not in the queue yet.
                long currentPlayingFeedSortId = getSortIdInQueue(db, appPreference.getActiveFeedId());

                // currentPlayingFeedSortId is read once before this switch. The PLAY_NEXT case
                // reads the same value again as playingFeedSortId, with nothing changed in
                // between.
                switch (playOption) {
                    case PLAY_NOW:

                        // Example: with the active item at sort id 3 in a queue of 5, the video
                        // goes in at 4, the old 4 and 5 move to 5 and 6, and the new video becomes
                        // active.
                        if (currentPlayingFeedSortId > -1) {
                            //insert one sort id above the current playing feed.

                            insertIntoQueue(db, videoFeedId, currentPlayingFeedSortId + 1);

                            appPreference.setActiveFeedId(videoFeedId).commit();
                        }
                        else {
                            //active feed is not in the queue. use feed count as the new sort id.

                            long queueItemCount = DatabaseUtils.queryNumEntries(db, "play_queue", null, null);

                            // With no playing item in the queue, the video is appended: a queue of
                            // 5 rows gives it sort id 6.
                            insertIntoQueue(db, videoFeedId, queueItemCount + 1);

                            appPreference.setActiveFeedId(videoFeedId).commit();
                        }

                        break;

                    // Same placement as PLAY_NOW, but the active id stays on the playing item, so
                    // this video plays after it.
                    case PLAY_NEXT:

                        //insert one sort id above the current playing feed.

                        long playingFeedSortId = getSortIdInQueue(db, appPreference.getActiveFeedId());

                        if(playingFeedSortId > -1) {
                            insertIntoQueue(db, videoFeedId, playingFeedSortId + 1);

                        }
                        else{
                            //insert at the last position and update the active id.
                            long queueItemCount = DatabaseUtils.queryNumEntries(db, "play_queue", null, null);

                            // When nothing in the queue is playing, the appended video becomes
                            // active, so the first PLAY_NEXT into an empty queue starts that
                            // video.
                            insertIntoQueue(db, videoFeedId, queueItemCount + 1);

                            appPreference.setActiveFeedId(videoFeedId).commit();
                        }

                        break;

                    // Appends with count + 1, which lands just past the last sort id when the ids
                    // run from 1 without gaps.
                    case PLAY_LAST:

                        //so, we add to at extreme end and keep the active feed id as is.

                        long queueItemCount = DatabaseUtils.queryNumEntries(db, "play_queue", null, null);

                        insertIntoQueue(db, videoFeedId, queueItemCount + 1);


                        // Checked after the insert. If the active id names no queued video, such
                        // as -1 on an empty queue, the new video becomes active: an empty queue
                        // gets the video at 1, and it is made active.
                        if(getSortIdInQueue(db,appPreference.getActiveFeedId()) == -1){
                            appPreference.setActiveFeedId(videoFeedId).commit();
                        }


                        break;
                }

                db.close();

                return true;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                if (callback != null) {
                    if (status) {
                        callback.onSuccess();
                    }
                    else {
                        callback.onDuplicateSongError();
                    }
                }
            }
        }.execute();
    }

    // Removes a video's queue row and closes the gap in sort ids. When the removed video was the
    // playing one, it moves the active feed id to a neighbour. The outcome is one of four status
    // codes that onPostExecute maps to a callback.
    @Override
    public void removeFromQueue(final FeedItem feedItem, CallbackRemoveFromQueue callback) {
        new AsyncTask<Void, Void, Integer>() {

            // Status codes local to this task, returned from doInBackground and switched on in
            // onPostExecute.
            private static final int REMOVED_FEED = 1;
            private static final int REMOVED_CURRENT_ACTIVE_FEED = 2;
            private static final int ERROR_NO_MATCHING_FEED = 3;
            private static final int EMPTY_QUEUE = 4;

            @Override
            protected Integer doInBackground(Void... voids) {

                SQLiteDatabase db = feedDbHelper.getWritableDatabase();

                int status;

                // Resolved by YouTube id, so a video with no video_feed row gets one inserted here
                // before the delete below finds nothing to remove.
                long videoFeedId = getVideoFeedId(db, feedItem);

                // Read before the delete, since the row is gone afterwards and its sort id is
                // needed to shift the later rows down.
                long sortIdOfFeed = getSortIdInQueue(db, videoFeedId);

                // Delete a song
                String selection = "play_queue_video_id = ?";
                String[] selectionArgs = {String.valueOf(videoFeedId)};

                long queueItemCount;

                // Also read before the delete and the shift, so it holds the playing item's old
                // position. The neighbour choice below relies on that old number.
                long currentPlayingFeedSortId = getSortIdInQueue(db, appPreference.getActiveFeedId());

                // Issue SQL statement.
                if (db.delete("play_queue", selection, selectionArgs) > 0) {
                    // Rows after the removed one move down one: removing sort id 2 from 1 to 4
                    // turns 3 and 4 into 2 and 3.
                    shiftQueue(db, sortIdOfFeed + 1, -1);

                    // Compared before any preference update, so this tells whether the removed
                    // video is the one playing.
                    if (videoFeedId == appPreference.getActiveFeedId()) {
                        //we are removing the playing feed.
                        status = REMOVED_CURRENT_ACTIVE_FEED;
                    }
                    else {
                        status = REMOVED_FEED;
                    }

                    queueItemCount = DatabaseUtils.queryNumEntries(db, "play_queue", null, null);

                    // An emptied queue overrides the removed-active status. The active id becomes
                    // -1, and the neighbour search below is skipped because status is no longer
                    // REMOVED_CURRENT_ACTIVE_FEED.
                    if (queueItemCount == 0) {

                        appPreference.setActiveFeedId(-1).commit();

                        status = EMPTY_QUEUE;
                    }

                    // Worked example with sort ids 1 to 5. If the item at 5 is removed, the count
                    // is 4 < 5, so the row at 4 becomes active. If the item at 3 is removed, the
                    // rows after it have moved down one and the count is 4 ≥ 3, so the row now
                    // holding sort id 3, the one that followed, becomes active.
                    if (status == REMOVED_CURRENT_ACTIVE_FEED) {

                        //we removed the current playing feed, so the active feed moves to a neighbour.

                        if (queueItemCount >= currentPlayingFeedSortId) {

                            //use the item that now has the sort position of the removed feed.

                            Cursor cursor = db.query("play_queue",
                                    new String[]{
                                            "play_queue_video_id"
                                    },
                                    "play_queue_sort_id = ?",
                                    new String[]{String.valueOf(currentPlayingFeedSortId)},
                                    null, null, null);

                            // If no row holds the target sort id, the active id is left as it was.
                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                appPreference.setActiveFeedId(cursor.getLong(cursor.getColumnIndexOrThrow("play_queue_video_id"))).commit();
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        else if (queueItemCount < currentPlayingFeedSortId) {

                            //the count is less than the feed position, so use the previous sort position.

                            Cursor cursor = db.query("play_queue",
                                    new String[]{
                                            "play_queue_video_id"
                                    },
                                    "play_queue_sort_id = ?",
                                    new String[]{String.valueOf(currentPlayingFeedSortId - 1)},
                                    null, null, null);

                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                appPreference.setActiveFeedId(cursor.getLong(cursor.getColumnIndexOrThrow("play_queue_video_id"))).commit();
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                    }
                }
                else {
                    //nothing was deleted, so the feed id is not in the queue.
                    status = ERROR_NO_MATCHING_FEED;
                }

                db.close();

                return status;
            }

            @Override
            protected void onPostExecute(Integer status) {
                if (callback != null) {
                    // Each of the four codes has its own case, so each result reaches exactly one
                    // callback method.
                    switch (status) {
                        case REMOVED_FEED:
                            callback.onRemoveFeed();
                            break;
                        case REMOVED_CURRENT_ACTIVE_FEED:
                            callback.onRemoveActiveFeed();
                            break;
                        case EMPTY_QUEUE:
                            callback.onEmptyQueue();
                            break;
                        case ERROR_NO_MATCHING_FEED:
                            callback.onFeedNotFoundError();
                            break;
                    }
                }
            }
        }.execute();
    }

    // Builds the rows of a sectioned list for playlists, favourites and the queue, in that order.
    // Each section gets a title row with a show-more flag, then up to FEED_LIMIT entries or a
    // single empty-section row. All three title rows are added unconditionally, so the list handed
    // back is never empty.
    @Override
    public void getMyAccountData(CallbackLoadData<List<MyAccountItem>> callback) {
        new AsyncTask<Void, Void, List<MyAccountItem>>() {
            @Override
            protected List<MyAccountItem> doInBackground(Void... voids) {
                SQLiteDatabase db = feedDbHelper.getWritableDatabase();

                List<MyAccountItem> items = new ArrayList<>();

                {
                    // No LIMIT here, unlike the other two sections, so getCount is the full number
                    // of playlists and the show-more test compares it directly. The loop still
                    // stops after FEED_LIMIT rows, which come lowest _id first.
                    Cursor cursor = db.query(
                            "playlist",
                            new String[]{
                                    "_id",
                                    "playlist_name",
                                    "playlist_thumb_medium",
                                    "playlist_count"
                            },
                            null, null,
                            null, null,
                            "_id ASC"
                    );

                    items.add(new MyAccountItem().setType(MyAccountItem.TYPE_TITLE_PLAYLIST).setShowMore(cursor.getCount() > FEED_LIMIT));

                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            // Cursor positions start at 0, so reaching position 4 means 4 rows
                            // were added. With 6 playlists, rows 0 to 3 are shown and the flag is
                            // set because 6 > 4.
                            if (cursor.getPosition() == FEED_LIMIT) {
                                break;
                            }

                            items.add(
                                    new MyAccountItem()
                                            .setType(MyAccountItem.TYPE_PLAYLIST)
                                            .setPlaylistItem(
                                                    new PlaylistItem()
                                                            .setName(cursor.getString(cursor.getColumnIndexOrThrow("playlist_name")))
                                                            .setThumbMedium(cursor.getString(cursor.getColumnIndexOrThrow("playlist_thumb_medium")))
                                                            .setCount(cursor.getLong(cursor.getColumnIndexOrThrow("playlist_count")))
                                                            .setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")))
                                            )
                            );

                        }
                    }
                    else {
                        // A row of the empty type keeps the section visible when there is nothing
                        // to list.
                        items.add(new MyAccountItem().setType(MyAccountItem.TYPE_EMPTY_PLAYLIST));
                    }

                    cursor.close();
                }

                {
                    // Asking for FEED_LIMIT + 1 rows is enough to decide the flag: 5 rows back
                    // means more than 4 exist, and the position check below skips the fifth.
                    Cursor cursor = db.rawQuery(
                            "SELECT * " +
                                    "FROM fav_list a " +
                                    "INNER JOIN video_feed b " +
                                    "ON a.fav_item_video_id=b._id " +
                                    "ORDER BY fav_item_sort_id ASC" +
                                    " LIMIT " + String.valueOf(FEED_LIMIT + 1),
                            new String[]{});

                    items.add(new MyAccountItem().setType(MyAccountItem.TYPE_TITLE_FAVORITE)
                            .setShowMore(cursor.getCount() > FEED_LIMIT)
                    );

                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            if (cursor.getPosition() == FEED_LIMIT) {
                                break;
                            }

                            FeedItem item = new FeedItem();
                            // The local id comes from fav_item_video_id, the video_feed _id, as in
                            // getFavList, so deleteFromFavorites can use it without another
                            // lookup.
                            item.setLocalId(cursor.getLong(cursor.getColumnIndexOrThrow("fav_item_video_id")));
                            item.setYoutubeId(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_video_id")));
                            item.setSnippet(
                                    new Snippet()
                                            .withTitle(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_name")))
                                            .withDescription(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_desc")))
                                            .withChannelTitle(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_user_name")))
                                            .withThumbnails(new Thumbnails().setMedium(new Thumbnail().withUrl(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_thumb_medium")))))
                            );
                            item.setEtag(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_etag")));
                            item.setContentDetails(new ContentDetails().withDuration(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_duration"))));
                            item.setStatistics(new Statistics().withViewCount(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_view_count"))));

                            items.add(new MyAccountItem()
                                    .setType(MyAccountItem.TYPE_FAVORITE)
                                    .setFeedItem(
                                            item
                                    )
                            );
                        }
                    }
                    else {
                        items.add(new MyAccountItem().setType(MyAccountItem.TYPE_EMPTY_FAV_LIST));
                    }

                    cursor.close();
                }

                {
                    // The queue section uses the same limit-plus-one query, ordered by play
                    // position.
                    Cursor cursor = db.rawQuery(
                            "SELECT * " +
                                    "FROM play_queue a " +
                                    "INNER JOIN video_feed b " +
                                    "ON a.play_queue_video_id=b._id " +
                                    "ORDER BY play_queue_sort_id ASC" +
                                    " LIMIT " + String.valueOf(FEED_LIMIT + 1),
                            new String[]{});

                    items.add(new MyAccountItem().setType(MyAccountItem.TYPE_TITLE_QUEUE)
                            .setShowMore(cursor.getCount() > FEED_LIMIT)
                    );

                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            if (cursor.getPosition() == FEED_LIMIT) {
                                break;
                            }

                            FeedItem item = new FeedItem();
                            item.setLocalId(cursor.getLong(cursor.getColumnIndexOrThrow("play_queue_video_id")));
                            item.setYoutubeId(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_video_id")));
                            item.setSnippet(
                                    new Snippet()
                                            .withTitle(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_name")))
                                            .withDescription(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_desc")))
                                            .withChannelTitle(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_user_name")))
                                            .withThumbnails(new Thumbnails().setMedium(new Thumbnail().withUrl(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_thumb_medium")))))
                            );
                            item.setEtag(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_etag")));
                            item.setContentDetails(new ContentDetails().withDuration(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_duration"))));
                            item.setStatistics(new Statistics().withViewCount(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_view_count"))));

                            items.add(new MyAccountItem()
                                    .setType(MyAccountItem.TYPE_PLAY_QUEUE)
                                    .setFeedItem(
                                            item
                                    )
                            );
                        }
                    }
                    else {
                        items.add(new MyAccountItem().setType(MyAccountItem.TYPE_EMPTY_QUEUE));
                    }

                    cursor.close();
                }

                db.close();

                return items;
            }

            @Override
            protected void onPostExecute(List<MyAccountItem> items) {
                if (callback != null) {
                    if (items == null) {
                        callback.onDataNotAvailable();
                    }
                    else {

                        if (items.isEmpty()) {
                            callback.onDataNotAvailable();
                        }
                        else {
                            callback.onSuccess(items);
                        }
                    }
                }
            }
        }.execute();
    }

    // Returns all favourites in sort order, each joined to its video_feed row. No favourites gives
    // onDataNotAvailable.
    @Override
    public void getFavList(CallbackLoadData<List<FeedItem>> callback) {
        new AsyncTask<Void, Void, List<FeedItem>>() {

            @Override
            protected List<FeedItem> doInBackground(Void... voids) {
                List<FeedItem> items = new ArrayList<>();

                SQLiteDatabase db = feedDbHelper.getReadableDatabase();

                Cursor cursor = db.rawQuery(
                        "SELECT * " +
                                "FROM fav_list a " +
                                "INNER JOIN video_feed b " +
                                "ON a.fav_item_video_id=b._id " +
                                "ORDER BY fav_item_sort_id ASC",
                        new String[]{});

                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        FeedItem item = new FeedItem();
                        item.setLocalId(cursor.getLong(cursor.getColumnIndexOrThrow("fav_item_video_id")));
                        item.setYoutubeId(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_video_id")));
                        item.setSnippet(
                                new Snippet()
                                        .withTitle(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_name")))
                                        .withDescription(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_desc")))
                                        .withChannelTitle(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_user_name")))
                                        .withThumbnails(new Thumbnails().setMedium(new Thumbnail().withUrl(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_thumb_medium")))))
                        );
                        item.setEtag(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_etag")));
                        item.setContentDetails(new ContentDetails().withDuration(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_duration"))));
                        item.setStatistics(new Statistics().withViewCount(cursor.getString(cursor.getColumnIndexOrThrow("video_feed_view_count"))));
                        items.add(item);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                db.close();

                return items;
            }

            @Override
            protected void onPostExecute(List<FeedItem> feedItems) {
                if (callback != null) {
                    if (feedItems.isEmpty()) {
                        callback.onDataNotAvailable();
                    }
                    else {
                        callback.onSuccess(feedItems);
                    }
                }
            }
        }.execute();
    }

    // Replaces the whole play queue with one playlist's videos in playlist order and makes the
    // first one active. The queue is emptied before the playlist is read, so an empty or unknown
    // playlist leaves an empty queue and reports onErrorEmptyPlaylist.
    @Override
    public void addAllFromPlaylistIntoQueue(final long playlistId, CallbackAddAllFromPlaylist callback) {

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {


                SQLiteDatabase db = feedDbHelper.getWritableDatabase();

                {//clear current queue
                    // Clearing first means insertIntoQueue's shift finds no rows at or above each
                    // new sort id, so the entries land in order, one after another.
                    db.delete("play_queue", null, null);
                }

                // Sort ids are stored from 1, as addToQueue counts them. A playlist of 3 entries
                // gives 1, 2, 3, and the first entry becomes active.
                int sortId = 0;

                boolean status = false;

                {//add all items to queue
                    String[] projection = {
                            "playlist_feed_video_id",
                    };
                    Cursor c = db.query(
                            "playlist_feed",
                            projection,
                            "playlist_feed_parent_id = ?",
                            new String[]{String.valueOf(playlistId)},
                            null,
                            null,
                            "playlist_feed_sort_id ASC"
                    );

                    if (c != null && c.getCount() > 0) {
                        while (c.moveToNext()) {
                            // Set on the first row read, so any playlist with at least one entry
                            // reports success.
                            status = true;
                            long videoFeedId = c.getLong(c.getColumnIndexOrThrow("playlist_feed_video_id"));

                            insertIntoQueue(db, videoFeedId, sortId + 1);
                            // sortId is still 0 only for the first entry, so that one becomes the
                            // active feed.
                            if (sortId == 0) {
                                appPreference.setActiveFeedId(videoFeedId).commit();
                            }
                            sortId++;
                        }
                    }
                    if (c != null) {
                        c.close();
                    }
                }

                db.close();

                return status;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                if (callback != null) {
                    if (status) {
                        callback.onSuccess();
                    }
                    else {
                        callback.onErrorEmptyPlaylist();
                    }
                }
            }
        }.execute();
    }

    // Same steps as addAllFromPlaylistIntoQueue: clears the queue, queues the playlist's videos
    // from sort id 1 and makes the first one active. Only the callback type differs.
    @Override
    public void playAllFromPlaylist(final long playlistId, final CallbackPlayAllFromPlaylist callback) {

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {


                SQLiteDatabase db = feedDbHelper.getWritableDatabase();

                {//clear current queue
                    db.delete("play_queue", null, null);
                }

                // Counts the entries added so far; each goes in at sortId + 1, giving 1, 2 and 3
                // for a three-entry playlist.
                int sortId = 0;

                boolean status = false;
                {//add all items to queue
                    String[] projection = {
                            "playlist_feed_video_id",
                    };
                    Cursor c = db.query(
                            "playlist_feed",
                            projection,
                            "playlist_feed_parent_id = ?",
                            new String[]{String.valueOf(playlistId)},
                            null,
                            null,
                            "playlist_feed_sort_id ASC"
                    );

                    if (c != null && c.getCount() > 0) {
                        while (c.moveToNext()) {
                            status = true;
                            long videoFeedId = c.getLong(c.getColumnIndexOrThrow("playlist_feed_video_id"));

                            insertIntoQueue(db, videoFeedId, sortId + 1);
                            if (sortId == 0) {
                                appPreference.setActiveFeedId(videoFeedId).commit();
                            }
                            sortId++;
                        }
                    }
                    if (c != null) {
                        c.close();
                    }
                }

                db.close();

                return status;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                if (callback != null) {
                    if (status) {
                        callback.onSuccess();
                    }
                    else {
                        callback.onErrorEmptyPlaylist();
                    }
                }
            }
        }.execute();

    }

    // Deletes every queue row. The active feed id in AppPreference is not changed here, so it can
    // still name a video that is no longer queued. addToQueue detects that case through the -1
    // that getSortIdInQueue returns.
    @Override
    public void clearQueue(CallbackClearQueue callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                SQLiteDatabase db = feedDbHelper.getWritableDatabase();

                db.delete("play_queue", null, null);

                db.close();

                // Always true, so a non-null callback always gets onSuccess.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                if (callback != null) {
                    if (status) {
                        callback.onSuccess();
                    }
                }
            }
        }.execute();
    }

    // Deletes a playlist's entries first, then the playlist row itself; video_feed rows are kept.
    // The reported result depends only on whether a playlist row was deleted.
    @Override
    public void deletePlaylist(final long playlistId, CallbackDeleteItem callback) {

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                SQLiteDatabase db = feedDbHelper.getWritableDatabase();

                //delete from playlist feed
                String selection = "playlist_feed_parent_id = ?";
                String[] selectionArgs = {String.valueOf(playlistId)};

                // Issue SQL statement.
                db.delete("playlist_feed", selection, selectionArgs);

                //delete from playlist

                // Define 'where' part of query.
                String selection1 = "_id = ?";
                // Specify arguments in placeholder order.
                String[] selectionArgs1 = {String.valueOf(playlistId)};

                // Issue SQL statement.
                boolean status = db.delete("playlist", selection1, selectionArgs1) > 0;
                db.close();

                return status;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                if (callback != null) {
                    if (status) {
                        callback.onSuccess();
                    }
                    else {
                        callback.onFeedNotFound();
                    }
                }
            }
        }.execute();
    }

    // Removes a video from the favourites and moves each later favourite down one place, so
    // addToFavList's count-based sort id stays correct.
    @Override
    public void deleteFromFavorites(final FeedItem feedItem,
                                    final CallbackDeleteItem callback) {

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                SQLiteDatabase db = feedDbHelper.getWritableDatabase();

                // A local id of -1 means the item carries no video_feed id, so it is looked up, or
                // inserted, by YouTube id. Otherwise the stored id is used as it is.
                long videoFeedId = (feedItem.getLocalId() == -1) ? getVideoFeedId(db, feedItem) : feedItem.getLocalId();

                //gather position details about the record.
                String[] projection = {
                        "_id",
                        "fav_item_video_id",
                        "fav_item_sort_id",
                };
                String selection1 = "fav_item_video_id = ?";
                String[] selectionArgs1 = {String.valueOf(videoFeedId)};
                Cursor c1 = db.query(
                        "fav_list",
                        projection,
                        selection1,
                        selectionArgs1,
                        null,
                        null,
                        null
                );
                // Stays -1 when the video is not a favourite. The shift below runs only after a
                // successful delete, so this default is not used by it.
                long sortId = -1;
                if (c1 != null) {
                    if (c1.getCount() > 0) {
                        c1.moveToFirst();
                        sortId = c1.getLong(c1.getColumnIndexOrThrow("fav_item_sort_id"));
                    }
                }
                if (c1 != null) {
                    c1.close();
                }

                // Define 'where' part of query.
                String selection = "fav_item_video_id = ?";
                // Specify arguments in placeholder order.
                String[] selectionArgs = {String.valueOf(videoFeedId)};

                // Issue SQL statement.
                boolean status = db.delete("fav_list", selection, selectionArgs) > 0;
                if (status) {
                    // Uses the sort id read before the delete. Rows at or below it keep their
                    // numbers, and only the ones after it close the gap.
                    db.execSQL("UPDATE fav_list SET fav_item_sort_id = fav_item_sort_id - 1 WHERE fav_item_sort_id > ?",
                            new Object[]{sortId});
                }
                db.close();

                return status;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                if (callback != null) {
                    if (status) {
                        callback.onSuccess();
                    }
                    else {
                        callback.onFeedNotFound();
                    }
                }
            }
        }.execute();
    }

    // Removes one video from one playlist, closes the gap in that playlist's sort ids, then
    // updates the playlist's count and thumbnail. A video not in the playlist leaves the tables
    // unchanged and reports onFeedNotFound.
    @Override
    public void deleteFromPlaylist(final long playlistId,
                                   final FeedItem feedItem,
                                   final CallbackDeleteItem callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                SQLiteDatabase db = feedDbHelper.getWritableDatabase();

                long videoFeedId = (feedItem.getLocalId() == -1) ? getVideoFeedId(db, feedItem) : feedItem.getLocalId();

                //gather position details about the record.
                String[] projection = {
                        "_id",
                        "playlist_feed_video_id",
                        "playlist_feed_sort_id",
                };
                // Both the playlist and the video are matched, so the same video in another
                // playlist is not touched.
                String selection1 = "playlist_feed_parent_id=? and playlist_feed_video_id=?";
                String[] selectionArgs1 = {String.valueOf(playlistId), String.valueOf(videoFeedId)};
                Cursor c1 = db.query(
                        "playlist_feed",
                        projection,
                        selection1,
                        selectionArgs1,
                        null,
                        null,
                        null
                );
                long sortId = -1;
                if (c1 != null) {
                    if (c1.getCount() > 0) {
                        c1.moveToFirst();
                        sortId = c1.getLong(c1.getColumnIndexOrThrow("playlist_feed_sort_id"));
                    }
                }
                if (c1 != null) {
                    c1.close();
                }

                boolean status = false;

                // A sort id above -1 shows the entry exists, and the delete, the shift and the
                // playlist update run only then.
                if (sortId > -1) {
                    // Define 'where' part of query.
                    String selection = "playlist_feed_parent_id=? and playlist_feed_video_id=?";
                    // Specify arguments in placeholder order.
                    String[] selectionArgs = {String.valueOf(playlistId), String.valueOf(videoFeedId)};

                    // Issue SQL statement.
                    status = db.delete("playlist_feed", selection, selectionArgs) > 0;
                    // Limited to this playlist by parent id. Removing sort id 2 from 1 to 5 turns
                    // 3, 4 and 5 into 2, 3 and 4, while other playlists keep their numbers.
                    db.execSQL("UPDATE playlist_feed SET playlist_feed_sort_id = playlist_feed_sort_id - 1"
                                    + " WHERE playlist_feed_parent_id = ? AND playlist_feed_sort_id > ?",
                            new Object[]{playlistId, sortId});

                    //update playlist count and thumbnail.
                    long latestCount = DatabaseUtils.queryNumEntries(db,
                            "playlist_feed",
                            "playlist_feed_parent_id=?",
                            new String[]{String.valueOf(playlistId)});

                    // The count and thumbnail are recomputed after every removal. An empty
                    // playlist gets "", and otherwise the thumbnail comes from the entry with the
                    // lowest sort id. The entries after the removed one have moved down one.
                    if (latestCount == 0) {
                        //update playlist thumbnail and count
                        ContentValues cv = new ContentValues();
                        cv.put("playlist_count", latestCount);
                        cv.put("playlist_thumb_medium", "");

                        db.update("playlist", cv, "_id=?", new String[]{String.valueOf(playlistId)});
                    }
                    else {
                        //update count and take the thumbnail of the first remaining item
                        ContentValues cv = new ContentValues();
                        cv.put("playlist_count", latestCount);
                        cv.put("playlist_thumb_medium", getFirstPlaylistItemThumb(db, playlistId));
                        db.update("playlist", cv, "_id=?", new String[]{String.valueOf(playlistId)});
                    }
                }
                db.close();

                return status;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                if (callback != null) {
                    if (status) {
                        callback.onSuccess();
                    }
                    else {
                        callback.onFeedNotFound();
                    }
                }
            }
        }.execute();
    }

    // Returns the medium thumbnail URL of the playlist's lowest sorted entry, or "" when the
    // playlist has no entries or that URL is null.
    private String getFirstPlaylistItemThumb(SQLiteDatabase db, long playlistId) {
        String thumbUrl = null;
        Cursor cursor = db.rawQuery(
                "SELECT * " +
                        "FROM playlist_feed a " +
                        "INNER JOIN video_feed b " +
                        "ON a.playlist_feed_video_id=b._id " +
                        "WHERE playlist_feed_parent_id=? " +
                        "ORDER BY playlist_feed_sort_id ASC" +
                        " LIMIT 1",
                new String[]{String.valueOf(playlistId)});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            thumbUrl = cursor.getString(cursor.getColumnIndexOrThrow("video_feed_thumb_medium"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return thumbUrl == null ? "" : thumbUrl;
    }

    // The row id from insert is not checked, so a failed insert goes unnoticed by callers. Rows
    // from the given sort id on move up one place first.
    private void insertIntoQueue(SQLiteDatabase db, long videoFeedId, long sortId) {

        // Opening the place first keeps sort ids distinct: inserting at 3 into 1 to 4 moves 3 and
        // 4 to 4 and 5, then the new row takes 3.
        shiftQueue(db, sortId, 1);
        ContentValues cv = new ContentValues();
        cv.put("play_queue_video_id", videoFeedId);
        cv.put("play_queue_sort_id", sortId);
        db.insert("play_queue", null, cv);

    }

    // Moves the queue rows from the given sort id on by delta: +1 opens a place, -1 closes one.
    private void shiftQueue(SQLiteDatabase db, long fromSortId, int delta) {
        // All rows at or above fromSortId change in one statement, and rows below it keep their
        // numbers. With -1 from 3, rows 3, 4 and 5 become 2, 3 and 4, which is why removeFromQueue
        // passes the removed sort id + 1.
        db.execSQL("UPDATE play_queue SET play_queue_sort_id = play_queue_sort_id + ? WHERE play_queue_sort_id >= ?",
                new Object[]{delta, fromSortId});
    }

    // Writes one playlist entry without shifting others. Callers pass count + 1 to append, or 1
    // for a new playlist. Returns the new row id, or -1 when SQLiteDatabase.insert fails.
    private long insertIntoPlaylist(SQLiteDatabase db, long videoFeedId, long sortId, long playlistId) {

        ContentValues cv = new ContentValues();
        cv.put("playlist_feed_parent_id", playlistId);
        cv.put("playlist_feed_video_id", videoFeedId);
        cv.put("playlist_feed_sort_id", sortId);
        return db.insert("playlist_feed", null, cv);
    }

    // Returns the video's queue position, or -1 when it has no queue row. Callers also pass the
    // active feed id here, so an active id of -1 yields -1.
    private long getSortIdInQueue(SQLiteDatabase db, long videoFeedId) {

        long sortId = -1;

        Cursor cursor = db.query("play_queue",
                new String[]{
                        "play_queue_sort_id"
                },
                "play_queue_video_id =?",
                new String[]{String.valueOf(videoFeedId)},
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            sortId = cursor.getLong(cursor.getColumnIndexOrThrow("play_queue_sort_id"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return sortId;
    }

    // Returns the video_feed _id for the item's YouTube id, inserting a row built from the item
    // when none exists. Both the lookup and the insert use the caller's open handle, so this must
    // run before the caller closes it.
    private long getVideoFeedId(SQLiteDatabase db, FeedItem feedItem) {
        long videoId;
        Cursor cursor = db.query("video_feed",
                new String[]{
                        "_id"
                },
                "video_feed_video_id =?",
                new String[]{feedItem.getYoutubeId()},
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            videoId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        }
        else {
            ContentValues cv = new ContentValues();
            // Title, description, thumbnail, duration, YouTube id and etag are stored as given.
            // The snippet, its thumbnails, its medium thumbnail and the content details must be
            // non-null for this branch to run.
            cv.put("video_feed_name", feedItem.getSnippet().getTitle());
            cv.put("video_feed_desc", feedItem.getSnippet().getDescription());
            // A null or empty channel title is stored as "".
            cv.put("video_feed_user_name", (!TextUtils.isEmpty(feedItem.getSnippet().getChannelTitle()) ? feedItem.getSnippet().getChannelTitle() : ""));
            // Statistics may be null here; a missing or empty view count is stored as "".
            cv.put("video_feed_view_count", (feedItem.getStatistics() != null && !TextUtils.isEmpty(feedItem.getStatistics().getViewCount()) ? feedItem.getStatistics().getViewCount() : ""));
            cv.put("video_feed_thumb_medium", feedItem.getSnippet().getThumbnails().getMedium().getUrl());
            cv.put("video_feed_duration", feedItem.getContentDetails().getDuration());
            cv.put("video_feed_video_id", feedItem.getYoutubeId());
            cv.put("video_feed_etag", feedItem.getEtag());

            // The new row id becomes the local id; SQLiteDatabase.insert returns -1 when the
            // insert fails.
            videoId = db.insert("video_feed", null, cv);
        }
        if (cursor != null) {
            cursor.close();
        }
        return videoId;
    }
}
