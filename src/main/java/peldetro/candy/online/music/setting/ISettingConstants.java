/*
 * Names of the settings' shared-preferences file and of the keys stored in it.
 */
package peldetro.candy.online.music.setting;

public interface ISettingConstants {

	public static final String SETTING_PREFERENCE_NAME = "music_settings";

	public static final String KEY_SHUFFLE = "shuffle";
	public static final String KEY_REPEAT = "repeat";
	public static final String KEY_FIRST_TIME = "first_time";
	public static final String KEY_ONLINE = "online";
	public static final String KEY_SEARCH_TYPE = "search_type";

}
