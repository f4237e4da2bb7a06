/*
 * Creates the SQLite schema. video_feed holds each stored video's text fields, and playlist holds
 * a name, a thumbnail and a count. playlist_feed, play_queue and fav_list each refer to video rows
 * by id and carry a sort id for ordering. An upgrade drops all five tables and rebuilds them, so
 * stored data is lost whenever the version rises.
 */
package peldetro.candy.floatingplayer.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema of the local store used by FeedDbSource. Ids, sort ids and counts are INTEGER columns, so
 * values bound as Strings still compare and sort as numbers.
 */
class FeedDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "feed.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which discards
     * every stored row.
     */
    private static final int DATABASE_VERSION = 1;

    FeedDbHelper(Context context) {
        // The null cursor factory means queries return the default SQLite cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns mirror the FeedItem fields: video id, title, description, channel, view count,
        // medium thumbnail URL, duration and etag. The _id here is the value FeedItem.localId
        // takes once the video is stored.
        db.execSQL("CREATE TABLE video_feed (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "video_feed_video_id TEXT, " +
                "video_feed_name TEXT, " +
                "video_feed_desc TEXT, " +
                "video_feed_user_name TEXT, " +
                "video_feed_view_count TEXT, " +
                "video_feed_thumb_medium TEXT, " +
                "video_feed_duration TEXT, " +
                "video_feed_etag TEXT)");
        db.execSQL("CREATE TABLE playlist (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "playlist_name TEXT, " +
                "playlist_thumb_medium TEXT, " +
                "playlist_count INTEGER)");
        // No foreign keys are declared, so deleting a playlist or video row does not remove the
        // rows that point to it here.
        db.execSQL("CREATE TABLE playlist_feed (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "playlist_feed_parent_id INTEGER, " +
                "playlist_feed_video_id INTEGER, " +
                "playlist_feed_sort_id INTEGER)");
        db.execSQL("CREATE TABLE play_queue (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "play_queue_video_id INTEGER, " +
                "play_queue_sort_id INTEGER)");
        db.execSQL("CREATE TABLE fav_list (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "fav_item_video_id INTEGER, " +
                "fav_item_sort_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS video_feed");
        db.execSQL("DROP TABLE IF EXISTS playlist");
        db.execSQL("DROP TABLE IF EXISTS playlist_feed");
        db.execSQL("DROP TABLE IF EXISTS play_queue");
        db.execSQL("DROP TABLE IF EXISTS fav_list");
        // The tables are recreated with the same statements as on a fresh install. The drop order
        // does not matter because no table references another through constraints.
        onCreate(db);
    }
}
