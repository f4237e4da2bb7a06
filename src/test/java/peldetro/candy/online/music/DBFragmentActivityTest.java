package peldetro.candy.online.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

@RunWith(RobolectricTestRunner.class)
public class DBFragmentActivityTest {

	// Starts as MainActivity does: window features requested right after super.onCreate.
	public static class Screen extends DBFragmentActivity {
		int destroyData;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		@Override
		public void onDestroyData() {
			super.onDestroyData();
			destroyData++;
		}
	}

	// MainActivity stops playback and drops the shared data in onDestroyData: not on a rotation,
	// once when the screen is left for good.
	@Test
	public void destroyDataOnlyWhenLeftForGood() {
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		Screen rotated = controller.get();
		controller.recreate();
		assertEquals(0, rotated.destroyData);

		Screen screen = controller.get();
		screen.finish();
		controller.pause().stop().destroy();
		assertEquals(1, screen.destroyData);
	}

	// LOADING shows one dialog however often it comes; DIMISS_LOADING hides it.
	@Test
	public void loadingDialogShowsOnceAndHides() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		screen.showProgressDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		screen.showProgressDialog();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(dialog.isShowing());
		screen.dimissProgressDialog();
		assertFalse(dialog.isShowing());
	}

}
