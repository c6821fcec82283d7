/*
 * Checks under Robolectric that in-range preference writes read back unchanged and that
 * out-of-range writes read back as fixed values, plus what the sound effect and document path read
 * before any write.
 */
package jp.co.veltedor.android.GameAppCommon;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.veltedor.android.common.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
	@Test
	public void valuesOutOfRangeFallBackToTheirDefaults() {
		Context c = RuntimeEnvironment.getApplication();
		AppPreferences.setDisplayQuality(c, 3);
		AppPreferences.setNumberOfPlayer(c, 2);
		AppPreferences.setLastClearGameStageIndex(c, 4);
		assertEquals(3, AppPreferences.getDisplayQuality(c));
		assertEquals(2, AppPreferences.getNumberOfPlayer(c));
		assertEquals(4, AppPreferences.getLastClearGameStageIndex(c));

		// Each value lies past its range, so the reads below expect 2, 7 and -1, not the values
		// written.
		AppPreferences.setDisplayQuality(c, 4);
		AppPreferences.setNumberOfPlayer(c, 8);
		AppPreferences.setLastClearGameStageIndex(c, -2);
		assertEquals(2, AppPreferences.getDisplayQuality(c));
		assertEquals(7, AppPreferences.getNumberOfPlayer(c));
		assertEquals(-1, AppPreferences.getLastClearGameStageIndex(c));

		// Nothing in this test writes this setting first, so true is what an unwritten sound
		// setting reads as.
		assertTrue(AppPreferences.getSoundEffect(c));
		AppPreferences.setSoundEffect(c, false);
		assertFalse(AppPreferences.getSoundEffect(c));
		assertNull(AppPreferences.getDocumentFilePath(c));
	}
}
