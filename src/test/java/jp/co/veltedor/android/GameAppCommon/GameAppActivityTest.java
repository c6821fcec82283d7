/*
 * Drives GameAppActivity under Robolectric through the menu, editing, play, dialogs, banner and
 * file chooser, checking which screen is visible, stored preferences, the game record database and
 * values read back from GLES2IF. Each test first calls start, which builds the activity and then
 * makes the surface-created and surface-changed calls itself before idling the main looper. The
 * main looper runs nothing on its own here, so helpers idle it, or advance its clock, after
 * actions whose work is posted or delayed. The chooser helpers hand a FileDialogActivity's result
 * back to the game by hand.
 */
package jp.co.veltedor.android.GameAppCommon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

import jp.co.veltedor.android.common.AppPreferences;
import jp.co.veltedor.android.common.AppR;
import jp.co.veltedor.android.common.GameAppDB;
import jp.co.veltedor.android.gles2.GLES2IF;
import jp.co.veltedor.android.toyboxing3d2.GameAppActivity;
import jp.co.veltedor.android.toyboxing3d2.R;

@RunWith(RobolectricTestRunner.class)
public class GameAppActivityTest {
	/**
	 * Kept so a test can run pause, stop and destroy on the same activity before starting a new
	 * one.
	 */
	private ActivityController<GameAppActivity> controller;
	private GameAppActivity a;

	/** Starts the game and plays the GL host's part: the surface is created and sized. */
	private GameAppActivity start() {
		// setup() takes the activity through create, start, resume and visible in one call.
		controller = Robolectric.buildActivity(GameAppActivity.class).setup();
		a = controller.get();
		// Null GL objects are passed, and 480 by 800 gives a portrait surface size.
		a.mGLES2IF.onSurfaceCreated(null, null);
		a.mGLES2IF.onSurfaceChanged(null, 480, 800);
		idle();
		return a;
	}

	/**
	 * Runs only the tasks already due; delayed tasks wait for later.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Moves the looper clock forward by ms, running each delayed task that falls due, as the 1000
	 * ms waits for the interstitial and appearance steps need.
	 */
	private static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * INVISIBLE and GONE both count as not shown.
	 */
	private boolean shown(int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle();
	}

	/**
	 * Returns whether the GL view consumed a single ACTION_DOWN at (10, 10); the tests expect
	 * false until editing is entered.
	 */
	private boolean touch() {
		return a.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	/** Edits the document, then presses back: the save question shows. */
	private Dialog editAndGoBack() {
		a.onEdit(null);
		idle();
		// The touch marks the document modified, which is what makes the back press below ask
		// about saving.
		touch();
		a.onBack(null);
		idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void startSetsUpTheEngineAndShowsTheMenu() {
		// Written before start so the values are there when the activity is created; the asserts
		// expect quality 1 in GLES2IF and 3 back from control value -96.
		AppPreferences.setDisplayQuality(RuntimeEnvironment.getApplication(), 1);
		AppPreferences.setSceneAppearanceIndex(RuntimeEnvironment.getApplication(), 3);
		start();
		assertFalse(shown(R.id.game_loading_layout));
		assertTrue(shown(R.id.game_menu_layout));
		assertFalse(shown(R.id.game_playing_layout));
		// With the default screen qualifiers portrait is expected; the xlarge test below expects
		// unspecified instead.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertEquals(1, GLES2IF.GetDisplayQuality());
		assertEquals(3, (int)GLES2IF.GetGameControlValue(-96, 0));
		assertSame(a.mGLView, ((android.view.ViewGroup)a.findViewById(R.id.gles2_base)).getChildAt(0));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void largeScreenGetsTheTabletLayout() {
		start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
		assertTrue(shown(R.id.game_menu_layout));
	}

	@Test
	public void screensFollowTheButtonsAndTouchesReachTheEngineOnlyWhileEnabled() {
		start();
		// Touch is not consumed on the menu; after onEdit it is, and IsModified turns true.
		assertFalse(touch());
		a.onEdit(null);
		idle();
		assertTrue(shown(R.id.game_editing_layout));
		assertFalse(GLES2IF.IsModified());
		assertTrue(touch());
		assertTrue(GLES2IF.IsModified());

		a.onGamePlay(null);
		idle();
		assertTrue(shown(R.id.game_playing_layout));
		assertFalse(GLES2IF.GetEditMode());
		assertFalse(shown(R.id.game_playing_control_layout));
		// Starting with the tag "1" button shows the play controls, and control value -100 reads 1
		// until onGameMenu brings it back to 0.
		a.onGameStart(a.findViewById(R.id.game_playing_layout).findViewWithTag("1"));
		assertTrue(shown(R.id.game_playing_control_layout));
		assertEquals(1, (int)GLES2IF.GetGameControlValue(-100, 0));

		a.onGameMenu(null);
		assertTrue(shown(R.id.game_menu_layout));
		assertEquals(0, (int)GLES2IF.GetGameControlValue(-100, 0));
	}

	@Test
	public void aboutShowsTheVersion() {
		start();
		a.onAbout(null);
		idle();
		TextView tv = (TextView)ShadowDialog.getLatestDialog().findViewById(R.id.version_text);
		assertEquals(a.getString(R.string.app_name) + " ver 1.0", tv.getText().toString());
		// Drawing is expected to be stopped while the about dialog is open.
		assertTrue(a.mGLView.isDrawStop());
	}

	@Test
	public void settingsOkStoresTheQualityAndCancelChangesNothing() {
		start();
		a.onSettings(null);
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		// The consent section is expected visible with no network country set, and gone once the
		// country is set to jp further down.
		assertEquals(View.VISIBLE, d.findViewById(R.id.eu_gdpr_layout).getVisibility());
		((SeekBar)d.findViewById(R.id.seekbar_render_quality)).setProgress(3);
		// OK stores the seek bar's 3 both in preferences and in GLES2IF, and drawing resumes.
		click(d, R.id.button_ok);
		assertEquals(3, AppPreferences.getDisplayQuality(a));
		assertEquals(3, GLES2IF.GetDisplayQuality());
		assertFalse(a.mGLView.isDrawStop());

		shadowOf(a.getSystemService(android.telephony.TelephonyManager.class)).setNetworkCountryIso("jp");
		a.onSettings(null);
		idle();
		d = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, d.findViewById(R.id.eu_gdpr_layout).getVisibility());
		((SeekBar)d.findViewById(R.id.seekbar_render_quality)).setProgress(0);
		// Cancel after moving the bar to 0 leaves the stored quality at 3.
		click(d, R.id.button_cancel);
		assertEquals(3, AppPreferences.getDisplayQuality(a));
		assertFalse(a.mGLView.isDrawStop());
	}

	@Test
	public void helpOpensOneWebDialogAtATime() {
		start();
		a.onHelp(null);
		// The second call comes before any idle, yet only one dialog may be shown, and closing it
		// clears the shared instance.
		a.onHelp(null);
		idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("file:///android_asset/help/en/index.html",
				shadowOf((android.webkit.WebView)d.findViewById(R.id.webview)).getLastLoadedUrl());
		click(d, R.id.button_close);
		assertNull(AppWebViewDialogFragment.getInstance());
	}

	@Test
	public void roundsInMode1CountInTodaysRecordAndALossShowsAnInterstitial() {
		start();
		a.onGamePlay(null);
		a.onGameStart(a.findViewById(R.id.game_playing_layout).findViewWithTag("0"));
		// With the tag "0" button, a result report is expected to show "Red wins!" but add no
		// round to the records.
		GLES2IF.report(7, null, 0);
		idle();
		assertEquals("Red wins!", ((TextView)a.findViewById(R.id.message_text)).getText().toString());
		assertEquals(0, GameAppDB.QueryGameRecordSum(a).round_count);

		a.onGameStart(a.findViewById(R.id.game_playing_layout).findViewWithTag("1"));
		// The interval is set before the reports; the four results give four rounds but only one
		// win, one loss and one draw, so one of them counts as none of these.
		GameAppAdmob.setInterstitialAdIntervalTime(60);
		for (int result : new int[] {0, 1, -1, 5}) {
			GLES2IF.report(7, null, result);
		}
		idle();
		GameAppDB.GameRecord r = GameAppDB.QueryGameRecord(a, GameAppDB.todayLocalDateStr());
		assertArrayEquals(new int[] {4, 1, 1, 1}, new int[] {r.round_count, r.win_sum, r.lose_sum, r.draw_sum});
		// No dialog shows straight after idle; the interstitial appears only once 1000 ms pass.
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		later(1000);
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// Result 1 shows "You lose!", and the shown-dialog count stays at 1 after another 1000 ms,
		// so no second interstitial opens within the interval.
		GLES2IF.report(7, null, 1);
		idle();
		assertEquals("You lose!", ((TextView)a.findViewById(R.id.message_text)).getText().toString());
		later(1000);
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		a.onRecord(null);
		idle();
		String text = ((TextView)ShadowDialog.getLatestDialog().findViewById(R.id.record_text)).getText().toString();
		// Today now holds 5 rounds with 1 win, 2 losses and 1 draw, and the all-records total is
		// also 5 because the tag "0" round was never stored.
		assertTrue(text, text.startsWith(GameAppDB.todayLocalDateStr() + "\nRounds: 5\nWins: 1\nLosses: 2\nDraws: 1\n\nAll records\nRounds: 5"));
	}

	@Test
	public void appearanceButtonsStoreWhatTheEngineAnswersAndResetClearsThem() {
		start();
		a.onSceneAppearance(null);
		a.onPlayerAppearance(a.findViewById(R.id.game_editing_layout).findViewWithTag("1"));
		// The stores are delayed, so the clock is moved on before reading; the scene index becomes
		// 1, the second rag doll's becomes 1 and the first's stays 0.
		later(1000);
		assertEquals(1, AppPreferences.getSceneAppearanceIndex(a));
		assertEquals(0, AppPreferences.getRagDollAppearanceIndex_0(a));
		assertEquals(1, AppPreferences.getRagDollAppearanceIndex_1(a));

		// Reset is expected to zero the stored second rag doll index and the engine's control
		// value -97 for index 1.
		a.onResetScene(null);
		assertEquals(0, AppPreferences.getRagDollAppearanceIndex_1(a));
		assertEquals(0, (int)GLES2IF.GetGameControlValue(-97, 1));
	}

	@Test
	public void backWhileEditingWithChangesAsksAndSaveWritesTheDocumentThatTheNextStartReopens() {
		start();
		// Cancel on the save question leaves the editing screen up.
		click(editAndGoBack(), R.id.button_cancel);
		assertTrue(shown(R.id.game_editing_layout));

		a.onBack(null);
		idle();
		// button_no is the choice that saves here: the test expects a "Saved." toast, the menu, a
		// file on disk and its path stored in preferences.
		click(ShadowDialog.getLatestDialog(), R.id.button_no);
		assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(R.id.game_menu_layout));
		String path = GLES2IF.AppFilePath();
		assertTrue(new File(path).isFile());
		assertEquals(path, AppPreferences.getDocumentFilePath(a));

		// After destroy, a fresh start is expected to reopen the stored path with no document work
		// pending.
		controller.pause().stop().destroy();
		start();
		assertEquals(path, GLES2IF.AppFilePath());
		assertNull(a.mGameAppState);
	}

	@Test
	public void discardReloadsTheDocument() {
		start();
		// button_ok drops the edits: IsModified turns false and the menu shows.
		click(editAndGoBack(), R.id.button_ok);
		assertFalse(GLES2IF.IsModified());
		assertTrue(shown(R.id.game_menu_layout));
	}

	@Test
	public void backLeavesFromTheMenuReturnsToItOtherwiseAndWaitsForDocumentWork() {
		start();
		a.onGamePlay(null);
		// Any non-null state makes back do nothing; once cleared, back returns to the menu, and
		// back from the menu finishes the activity.
		a.mGameAppState = "open";
		a.onBack(null);
		assertTrue(shown(R.id.game_playing_layout));
		a.mGameAppState = null;
		a.onBack(null);
		assertTrue(shown(R.id.game_menu_layout));
		a.onBack(null);
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void bannerHeightIsMirroredAndTheBannerIsRenewedOnRotationAndDisposedOnDestroy() {
		start();
		View dummy = a.findViewById(R.id.adview_dummy);
		assertTrue(a.mAdView.getHeight() > 0);
		// The dummy view's layout height is expected to equal the banner's measured height.
		assertEquals(a.mAdView.getHeight(), dummy.getLayoutParams().height);
		assertEquals(View.VISIBLE, dummy.getVisibility());

		Object banner = a.mAdView;
		// A configuration change must replace the banner object, and destroy leaves the field
		// null.
		a.onConfigurationChanged(new Configuration(a.getResources().getConfiguration()));
		assertNotSame(banner, a.mAdView);
		controller.pause().stop().destroy();
		assertNull(a.mAdView);
	}

	/** Opens the chooser from the game as Open does, and returns it. */
	private FileDialogActivity openChooser() {
		a.onOpenFile(null);
		// Robolectric records started activities without launching them, so the chooser is built
		// here from the recorded intent.
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(FileDialogActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(FileDialogActivity.class, intent).setup().get();
	}

	/** Hands the chooser's answer back to the game. */
	private void answer(FileDialogActivity fd) {
		assertTrue(fd.isFinishing());
		// The result is delivered against the peeked started intent so the game's result handling
		// runs as if the chooser had returned.
		shadowOf(a).receiveResult(shadowOf(a).peekNextStartedActivity(), shadowOf(fd).getResultCode(), shadowOf(fd).getResultIntent());
		idle();
	}

	private static void chooseRow(FileDialogActivity fd, int listId, int position) {
		ListView list = (ListView)fd.findViewById(listId);
		// getView builds a fresh row just for the click; the item id passed is 0.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	@Test
	public void choosingASavedDocumentOpensItAndNewStartsAnEmptyOne() throws IOException {
		start();
		// A file in the app's private "documents" directory is expected as the first row of list1.
		File doc = new File(a.getDir("documents", Context.MODE_PRIVATE), "fight.txt");
		try (FileWriter w = new FileWriter(doc)) {
			w.write("edits 2\n");
		}
		FileDialogActivity fd = openChooser();
		chooseRow(fd, AppR.id.list1, 0);
		answer(fd);
		assertEquals(doc.getPath(), GLES2IF.AppFilePath());

		fd = openChooser();
		// New is expected to answer with an empty path.
		fd.findViewById(AppR.id.button_new).performClick();
		answer(fd);
		assertEquals("", GLES2IF.AppFilePath());

		fd = openChooser();
		// Sample switches to list2, whose first row is expected to be sample01.txt.
		fd.findViewById(AppR.id.button_sample).performClick();
		chooseRow(fd, AppR.id.list2, 0);
		answer(fd);
		assertTrue(GLES2IF.AppFilePath().endsWith("sample01.txt"));
	}

	@Test
	public void deleteRemovesTheFileOnlyAfterYes() throws IOException {
		start();
		File doc = new File(a.getDir("documents", Context.MODE_PRIVATE), "old.txt");
		assertTrue(doc.createNewFile());
		FileDialogActivity fd = openChooser();
		ListView list = (ListView)fd.findViewById(AppR.id.list1);
		// Pressing a row's delete button only asks; the file stays until the question is answered.
		list.getAdapter().getView(0, null, list).findViewById(AppR.id.delete_button).performClick();
		assertTrue(doc.exists());
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		// The positive answer deletes the file and leaves the list with no rows.
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(doc.exists());
		assertEquals(0, list.getAdapter().getCount());
	}
}
