package peldetro.candy.online.music;

import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import peldetro.candy.online.music.soundclound.SoundCloundDataMng;

// The equalizer of the playing track: one slider per band of an Equalizer on the player's audio
// session. The equalizer is kept after the screen closes, so its levels stay in effect; opening
// the screen for another session replaces it.
public class EqualizerActivity extends DBFragmentActivity {

	private static Equalizer sEqualizer;
	private static int sSessionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.os_activity_equalizer);
		MediaPlayer player = SoundCloundDataMng.getInstance().getPlayer();
		if (player == null || getEqualizer(player.getAudioSessionId()) == null) {
			findViewById(R.id.tv_no_result).setVisibility(View.VISIBLE);
			return;
		}
		ViewGroup layoutBands = findViewById(R.id.layout_bands);
		short[] range = sEqualizer.getBandLevelRange();
		final short minLevel = range[0];
		short bands = sEqualizer.getNumberOfBands();
		for (short i = 0; i < bands; i++) {
			final short band = i;
			View row = getLayoutInflater().inflate(R.layout.os_item_band, layoutBands, false);
			((TextView) row.findViewById(R.id.tv_band)).setText(getString(
					R.string.music_format_band, sEqualizer.getCenterFreq(band) / 1000));
			SeekBar seekBar = row.findViewById(R.id.seek_band);
			seekBar.setMax(range[1] - minLevel);
			seekBar.setProgress(sEqualizer.getBandLevel(band) - minLevel);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (fromUser) {
						sEqualizer.setBandLevel(band, (short) (progress + minLevel));
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			layoutBands.addView(row);
		}
	}

	// The enabled equalizer of the session, made when there is none for it; null when the device
	// gives none.
	private static Equalizer getEqualizer(int audioSessionId) {
		if (sEqualizer != null && sSessionId == audioSessionId) {
			return sEqualizer;
		}
		if (sEqualizer != null) {
			sEqualizer.release();
			sEqualizer = null;
		}
		try {
			sEqualizer = new Equalizer(0, audioSessionId);
			sEqualizer.setEnabled(true);
			sSessionId = audioSessionId;
		} catch (RuntimeException e) {
			e.printStackTrace();
			sEqualizer = null;
		}
		return sEqualizer;
	}
}
