/*
 * Hosts the game's GL view in an Android activity and drives the native engine through static
 * GLES2IF calls, while the common base class delivers surface, layout, ad and game callbacks back
 * here. onCreate picks the phone or tablet theme and layout, pushes saved appearance choices into
 * the engine, then adds a GameAppView. The shared _gameInfoViewState (0 menu, 1 playing, 2
 * editing) steers back handling, game-result handling and updateGameInfoView, which swaps layouts
 * and engine flags. Dialogs stop drawing with setDrawStop(true), and onDialogFragmentEvent
 * restarts it on cancel or dismiss. Appearance and quality choices are saved to AppPreferences,
 * and results in the scene type that keeps records go to a per-day GameAppDB record.
 */
package jp.co.veltedor.android.toyboxing3d2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.Locale;

import jp.co.veltedor.android.GameAppCommon.AppAlertDialogFragment;
import jp.co.veltedor.android.GameAppCommon.AppDialogFragment;
import jp.co.veltedor.android.GameAppCommon.AppWebViewDialogFragment;
import jp.co.veltedor.android.GameAppCommon.GameAppAdmob;
import jp.co.veltedor.android.GameAppCommon.GameAppCommonActivity;
import jp.co.veltedor.android.GameAppCommon.GameAppGDPR;
import jp.co.veltedor.android.GameAppCommon.GameAppView;
import jp.co.veltedor.android.GameAppCommon.Misc;
import jp.co.veltedor.android.common.AppPreferences;
import jp.co.veltedor.android.common.GameAppDB;
import jp.co.veltedor.android.gles2.GLES2IF;

@SuppressLint("ClickableViewAccessibility")
public class GameAppActivity extends GameAppCommonActivity
												implements GLES2IF.GameAppIFCallback
{
	private final static String  TAG 												= "GameAppActivity";

	private static final String ToyBoxing3D2_Banner_AD_UNIT_ID			= "ca-app-pub-0000000000000000/0000000000";
	private static final String ToyBoxing3D2_Interstitial_AD_UNIT_ID	= "ca-app-pub-0000000000000000/1111111111";

	protected static String sGameStageClearStatusMessage;
	private int __GameAppActivity____________________________________________;
	private int __WebView____________________________________________;

	/**
	 * Phones get their own layout; onCreate uses the same Misc.IsPhone test to choose the theme,
	 * so the two choices always match.
	 */
	protected int getContentViewResId()  {
		if (Misc.IsPhone(getApplicationContext())) {
			return R.layout.gles2_layout_phone;
		} else {
			return R.layout.gles2_layout;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated views pick it up; phones are also
		// locked to portrait.
		if (Misc.IsPhone(getApplicationContext())) {
			this.setTheme(R.style.AppCustomThemePhone);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		} else {
			this.setTheme(R.style.AppCustomThemeTablet);
		}
		
		setContentView(getContentViewResId());

		// Both layouts must contain gles2_base, since addView below assumes the lookup found it.
		LinearLayout gles2_base = (LinearLayout)findViewById(R.id.gles2_base);

		// The GLES2IF calls are static, so preferences can be pushed to the engine before the view
		// is created.
		restoreAppPreferences();

		mGLView = new GameAppView(this.getApplication(), mGLES2IF);
		gles2_base.addView(mGLView);

		GameAppAdmob.setInterstitialAdIntervalTime(0.0);
	}

	@Override
	protected void surfaceCreatedCallback() {
		super.surfaceCreatedCallback();
	}

	@Override
	protected void surfaceChangedCallback() {
		super.surfaceChangedCallback();

		// The stored quality is reapplied on every surface change; it is the same 0–3 value the
		// settings SeekBar edits.
		GLES2IF.SetDisplayQuality(AppPreferences.getDisplayQuality(this));
	}

	protected void restoreAppPreferences() {
		AppPreferences.getGroundTextureIndex(this);
		AppPreferences.getSkyboxTextureIndex(this);
		int sceneAppearanceIndex	= AppPreferences.getSceneAppearanceIndex(this);
		int playerAppearance_0		= AppPreferences.getRagDollAppearanceIndex_0(this);
		int playerAppearance_1		= AppPreferences.getRagDollAppearanceIndex_1(this);

Log.d(TAG, "==restoreAppPreferences sceneAppearanceIndex=" +sceneAppearanceIndex);
		// Apply the stored scene and per-player appearance indices
		GLES2IF.GameControl(14, sceneAppearanceIndex, null, null);
		// The second argument picks the player (0.f or 1.f) and the third carries that player's
		// stored index; onResetScene sends the same pair with index 0.
		GLES2IF.GameControl2(12, 0.f, playerAppearance_0, null, null);
		GLES2IF.GameControl2(12, 1.f, playerAppearance_1, null, null);
Log.d(TAG, "==restoreAppPreferences playerAppearance　[" +playerAppearance_0 +"," + playerAppearance_1 +"]" );
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed and routed to doBack, so the system never finishes the activity
		// directly; doBack decides whether to exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onUserLeaveHint()
	{
		// Leaving through Home stops the base class's update timer.
		stopUpdateTimer();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.optionsmenu, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem mi;
		mi = menu.findItem(R.id.menu_about);
		if (_gameInfoViewState == 1) {
			mi.setVisible(true);
		} else if (_gameInfoViewState == 2) {
			mi.setVisible(true);
		} else {
			mi.setVisible(true);
		}

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only the About item is handled; any other id returns false so the system can process it.
		if (id == R.id.menu_about) {
			doAbout();
			return true;
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		// Request 901 returns a chosen path in the "file_path" extra; the open or new is posted to
		// mHandler rather than run inside this result callback.
		if (requestCode == 901) {
			if (resultCode == Activity.RESULT_OK) {
				//bundle の extra データを取り出す
				final String path = resultIntent.getStringExtra("file_path");

				if (path != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// A path equal to the current document is ignored; an empty string
							// starts a new document, e.g. "" goes to newFile() while any other
							// differing path goes to openFile().
							if (!GLES2IF.AppFilePath().equals(path)) {
								if (path.length() > 0) {
									openFile(path);
								} else {
									newFile();
								}
							}
						}
					});
				}
			}
		}
	}
	
	@Override
	protected void doAbout()
	{
		// Drawing stays stopped while the dialog is up; onDialogFragmentEvent restarts it when the
		// dialog is cancelled or dismissed.
		mGLView.setDrawStop(true);

		ScrollView aboutView = (ScrollView)getLayoutInflater().inflate(R.layout.about_view, null);

		String msg;
		msg = getString(R.string.app_name) +" ver " +getVersionName(this);

		TextView tv = (TextView)aboutView.findViewById(R.id.version_text);
		if (tv != null) {
			tv.setText(msg);
		}

		String title = getString(R.string.app_name);
		AppAlertDialogFragment dialog = AppAlertDialogFragment.newInstance(
																				AppAlertDialogFragment.AlertDialogType.alertOk, title, R.mipmap.ic_launcher, aboutView, this);
		// About, settings and record dialogs all use this tag, and onDialogFragmentEvent matches
		// on it.
		dialog.show(getFragmentManager(), "AppAlertDialogFragment");
	}

	@Override
	protected void doSettings()
	{
		mGLView.setDrawStop(true);

		View rootView = getLayoutInflater().inflate(R.layout.settings_view, null);

		SeekBar b = (SeekBar)rootView.findViewById(R.id.seekbar_render_quality);
		if (b != null) {
			int quality = GLES2IF.GetDisplayQuality();

			// The bar spans levels 0 to 3 and starts at the engine's current level;
			// onDialogFragmentEvent reads it back on OK.
			b.setMax(3);
			b.setProgress(quality);
		}

		LinearLayout l;
		l = (LinearLayout)rootView.findViewById(R.id.eu_gdpr_layout);
		if (l != null) {
			// The consent row shows only when GameAppGDPR reports the request location as in the
			// EEA or unknown.
			if (GameAppGDPR.isRequestLocationInEeaOrUnknown(this) == true) {
				l.setVisibility(View.VISIBLE);
			} else {
				l.setVisibility(View.GONE);
			}
		}

		String title = getString(R.string.label_settings);
		AppAlertDialogFragment dialog = AppAlertDialogFragment.newInstance(
										AppAlertDialogFragment.AlertDialogType.alertOkCancel, title, R.mipmap.ic_launcher, rootView, this);

		dialog.show(getFragmentManager(), "AppAlertDialogFragment");
	}


	@Override
	public void openWebDialogFragment(final String urlStr)
	{
		// Only one web dialog at a time: if getInstance returns a fragment, the call does nothing
		// and drawing is left as it is.
		AppWebViewDialogFragment currentDialog = AppWebViewDialogFragment.getInstance();

		if (currentDialog == null) {
			mGLView.setDrawStop(true);
			AppWebViewDialogFragment dialog = AppWebViewDialogFragment.newInstance(urlStr, this);
			dialog.show(getFragmentManager(), "AppWebViewDialogFragment");
		}
	}

	@Override
	public void onDialogFragmentEvent(DialogFragment df, int eventType, Object param)
	{
		String tag = df.getTag();

		// Because the tag is shared, only a dialog whose view contains the render-quality SeekBar
		// takes the save path.
		if ("AppAlertDialogFragment".equals(tag)) {
			Dialog dialog;
			dialog = df.getDialog();

			if (dialog != null) {
				SeekBar b = (SeekBar)dialog.findViewById(R.id.seekbar_render_quality);
				if (b != null) {
					// On OK the level is both saved and applied at once, so the next
					// surfaceChangedCallback restores the same value.
					if (eventType == AppDialogFragment.EventParam.CLICK_OK.ordinal()) {
						int quality = b.getProgress();
						AppPreferences.setDisplayQuality(this, quality);
						GLES2IF.SetDisplayQuality(quality);
					}
				}
			}
		}

		// Any dialog, the web dialog included, restarts drawing on cancel or dismiss; other event
		// types alone leave it stopped.
		if (eventType == AppDialogFragment.EventParam.DIALOG_CANCEL.ordinal()) {
			mGLView.setDrawStop(false);
		} else if (eventType == AppDialogFragment.EventParam.DIALOG_DISMISS.ordinal()) {
			mGLView.setDrawStop(false);
		}
	}

	@Override
	protected void gameAppCallbackGameDocumentOpened(final String path)
	{
	}

	@Override
	protected void gameAppCallbackGameDocumentSaved(final String path)
	{
	}

	@Override
	protected void gameAppCallbackChangedSelectNode()
	{
		updateControl();
	}

	@Override
	protected void gameAppCallbackGameFinished(int result)
	{
		// Results are handled only in the playing state; in the menu or editor the callback does
		// nothing.
		if (_gameInfoViewState == 1) {
			String message = null;

			int COMMON_Team0 		= 0;
			int COMMON_Team1 		= 1;
			int COMMON_Team_DRAW	= -1;

			// Engine value -100 is used as the scene type: 0 reports the winning colour, and 1
			// reports win or lose from team 0's side and also updates the records.
			int sceneType = (int)GLES2IF.GetGameControlValue(-100, 0.f);

			if (sceneType == 0) {
				if (result == COMMON_Team0) {
					message = getString(R.string.message_red_wins);
				} else if (result == COMMON_Team1) {
					message = getString(R.string.message_blue_wins);
				} else if (result == COMMON_Team_DRAW) {
					message = getString(R.string.label_draw);
				}
			} else if (sceneType == 1) {
				if (result == COMMON_Team0) {
					message = getString(R.string.message_you_win);
				} else if (result == COMMON_Team1) {
					message = getString(R.string.message_you_lose);
				} else if (result == COMMON_Team_DRAW) {
					message = getString(R.string.label_draw);
				}

				Context context = getApplicationContext();
				if (context != null) {
					// Today's record is read, one counter is bumped for the result and written
					// back; e.g. a loss turns round_count 3, lose_sum 1 into 4 and 2.
					GameAppDB.CreateGameRecord(context);
					GameAppDB.GameRecord	record;
					record = GameAppDB.QueryGameRecord(context, GameAppDB.todayLocalDateStr());
					record.round_count++;
					if (result == COMMON_Team0) {
						record.win_sum++;
					} else if (result == COMMON_Team1) {
						record.lose_sum++;
					} else if (result == COMMON_Team_DRAW) {
						record.draw_sum++;
					}
					GameAppDB.UpdateGameRecord(context, record);
				}

				// Only a loss schedules an interstitial, which runs 1000 ms later on mHandler.
				if (result == COMMON_Team1) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mGameAppAdmob.showAdMobInterstitialAd(null, null);
						}
					}, 1000L);
				}
			}

			if (message != null) {
				showAppMessage(message);
			}
			// The gong plays for every result in the playing state, even when no message matched.
			GLES2IF.TmpPlaySound("gong_se_02.wav", 0, 0, 0);
		}
	}

	@Override
	protected void gameAppCallbackProgressMessage(String message, float percent)
	{
		TextView tv = (TextView)findViewById(R.id.progressbar_message);
		if (tv != null) {
			// A null or empty message hides the label but keeps its space, since INVISIBLE is used
			// rather than GONE.
			if (message != null && !message.isEmpty()) {
				tv.setText(message);
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setVisibility(View.INVISIBLE);
			}
		}


		ProgressBar pb = (ProgressBar)findViewById(R.id.progressbar_horizontal);
		if (pb != null) {
			pb.setMax(100);
			// percent is a 0–1 fraction scaled to a max of 100; e.g. 0.42 gives progress 42.
			pb.setProgress((int)(percent * 100.0));
		}
	}

	@Override
	protected void gameAppCallbackShowAd()
	{
	}

	@Override
	protected void gameAppCallbackSetupGLFinished() {
		LinearLayout l;
		l = (LinearLayout)findViewById(R.id.game_loading_layout);
		if (l != null) {
			// The loading overlay is hidden once GL setup ends; INVISIBLE keeps its layout space.
			l.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void layoutControl() {
		updateAdviewLayout();
	}

	/**
	 * Run through the base updateAdviewLayout: it sizes the adview_dummy placeholder to the
	 * banner's height and sends the engine that height in dp with a floor of 64, or 0 when there
	 * is no visible banner. E.g. 150 px at density 3 gives 50 dp, raised to 64. updateViewSize
	 * follows in every case.
	 */
	protected Runnable mUpdateAdviewLayoutCallback = new Runnable() {
		@Override
		public void run() {
			LinearLayout adLayout = (LinearLayout)findViewById(R.id.adview_dummy);
			if (adLayout != null) {
				if (mAdView != null && mAdView.getVisibility() == View.VISIBLE) {
					int h = mAdView.getHeight();

					if (h != adLayout.getHeight()) {
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)adLayout.getLayoutParams();
						lp.height = h;
						adLayout.setLayoutParams(lp);
						adLayout.setVisibility(View.VISIBLE);
					}

					// Pass the ad height in density-independent units to the engine
					float dp = GLES2IF.GetDensity();
					GLES2IF.GameControl(1, Math.max(mAdView.getHeight() / dp, 64), null, null);
				} else {
					adLayout.setVisibility(View.GONE);
					GLES2IF.GameControl(1, 0, null, null);
				}
			} else {
				GLES2IF.GameControl(1, 0, null, null);
			}

			updateViewSize();
		}
	};

	protected void showControlView(boolean show) {
		LinearLayout l;

		l = (LinearLayout)findViewById(R.id.game_playing_control_layout);
		if (l != null) {
			if (show == true) {
				l.setVisibility(View.VISIBLE);
			} else {
				l.setVisibility(View.GONE);
			}
		}
	}

	protected void showAppMessage(String msg) {
		TextView tv = (TextView)findViewById(R.id.message_text);
		if (tv != null) {
			// A null message clears and hides the label; state changes and new actions use this to
			// drop a stale result.
			if (msg != null) {
				tv.setText(msg);
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setText("");
				tv.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void updateGameInfoView() {
		// This overload always refreshes the current state; the one-argument form acts only when
		// the state changes.
		updateGameInfoView(_gameInfoViewState, true, true);
	}

	@Override
	protected void updateGameInfoView(int state) {
		updateGameInfoView(state, false, true);
	}

	@Override
	protected void updateGameInfoView(int state, boolean force, boolean _updateAdLayout) {
		if ( (_gameInfoViewState != state) || force) {
			LinearLayout menuLayout, gameLayout, editLayout;


			showAppMessage(null);

			_gameInfoViewState = state;

			{
				// The control panel follows engine value -100 being 1, whatever state was
				// requested.
				int mode = (int)GLES2IF.GetGameControlValue(-100, 0.f);
				showControlView(mode == 1);
			}

			boolean touches;
			boolean start;
			boolean rotate;
			menuLayout = (LinearLayout)findViewById(R.id.game_menu_layout);
			gameLayout = (LinearLayout)findViewById(R.id.game_playing_layout);
			editLayout = (LinearLayout)findViewById(R.id.game_editing_layout);
			// 0: menu, 1: playing, 2: editing
			if (state == 0) {
				menuLayout.setVisibility(View.VISIBLE);
				gameLayout.setVisibility(View.GONE);
				editLayout.setVisibility(View.GONE);

				touches = false;
				start = true;
				rotate = true;

			} else if (state == 1) {
				menuLayout.setVisibility(View.GONE);
				gameLayout.setVisibility(View.VISIBLE);
				editLayout.setVisibility(View.GONE);

				touches = true;
				start = true;
				rotate = false;

			} else {
				// Any state other than 0 or 1 gets the editing flags below, but the layouts switch
				// only for exactly 2; other values leave them as they were.
				if (state == 2) {
					menuLayout.setVisibility(View.GONE);
					gameLayout.setVisibility(View.GONE);
					editLayout.setVisibility(View.VISIBLE);
				}

				touches = true;
				start = false;
				rotate = false;
			}

			// Menu turns touch off with trains running and auto-rotate on; playing turns touch on
			// with trains running and no rotation; editing turns touch on with trains stopped.
			mGLView.setEnabledTouches(touches);
			GLES2IF.StartAllTrain(start);
			GLES2IF.SetDefaultViewType();
			GLES2IF.SetAutoRotate(rotate);

			// Control 0 gets 1.f only while playing; control 9 gets 0.f in the menu and 2.f
			// otherwise, the same 2.f that onResetScene sends.
			GLES2IF.GameControl(0, (state == 1 ? 1.f : 0.f), null, null);

			if (state == 0) {
				GLES2IF.GameControl(9, 0.f, null, null);
			} else {
				GLES2IF.GameControl(9, 2.f, null, null);
			}
		}
	}

	@Override
	protected void newFile() {
		super.newFile();
	}
	
	@Override
	protected void openFile(final String path) {
		super.openFile(path);
	}

	@Override
	protected void reloadFile() {
		super.reloadFile();
	}

	@Override
	protected String saveFile(Runnable completedCallback) {
		return super.saveFile(completedCallback);
	}

	@Override
	protected void saveFile(String path, Runnable completedCallback) {
		super.saveFile(path, completedCallback);
	}

	@Override
	public void onGameMenu(View v) {
		doGameMenu();
	}
	@Override
	public void onGamePlay(View v) {
		doGamePlay();
	}
	@Override
	public void onOpenFile(View v) {
		doOpenFile();
	}
	@Override
	public void onEdit(View v) {
		doGameEdit();
	}
	@Override
	public void onBack(View v) {
		doBack();
	}
	@Override
	public void onAbout(View v) {
		doAbout();
	}
	@Override
	public void onChangeView(View v) {
		doChangeView();
	}
	public void onLight(View v) {
		doLight();
	}
	@Override
	public void onHelp(View v) {
		doHelp();
	}

	public void onGameRaing(View v) {
		if (GLES2IF.IsSetuped()) {
			// Sent only once the engine is set up; the other game buttons use the same IsSetuped
			// guard.
			GLES2IF.GameControl(4, 0.f, null, null);
		}
	}

	public void onGameStart(View v) {
		if (GLES2IF.IsSetuped()) {
			float mode = 0;
			showAppMessage(null);
			updateViewSize();

			// The button's tag is the mode number, e.g. "1" gives mode 1.0 and shows the control
			// panel; a tag that is not a number makes parseInt throw.
			String tag = v.getTag().toString();
			if (tag != null) {
				mode = Integer.parseInt(tag);
			}

			GLES2IF.GameControl(9, mode, null, null);
			showControlView(mode == 1.f);

			GLES2IF.TmpPlaySound("gong_se_01.wav", 0,0,0);
		}
	}

	public void onGamePause(View v) {
		if (GLES2IF.IsSetuped()) {
			// Pausing sends control 10 and hides the controls; onGameStart shows them again for
			// mode 1.
			GLES2IF.GameControl(10, 0.f, null, null);
			showControlView(false);
		}
	}

	public void onRecord(View v) {
		// Drawing restarts through onDialogFragmentEvent when this dialog closes.
		mGLView.setDrawStop(true);

		ScrollView recordView = (ScrollView)getLayoutInflater().inflate(R.layout.record_view, null);

		String str;

		TextView tv = (TextView)recordView.findViewById(R.id.record_text);
		if (tv != null) {
			if (getApplicationContext() != null) {
				String dayStr = GameAppDB.todayLocalDateStr();
				GameAppDB.GameRecord		todayRecord;
				// Today's counters and the totals from QueryGameRecordSum are laid out as a date
				// line, four label/count lines, a blank line, the totals heading and four more
				// lines.
				todayRecord = GameAppDB.QueryGameRecord(this, dayStr);

				GameAppDB.GameRecord		sumRecord;
				sumRecord = GameAppDB.QueryGameRecordSum(this);

				String defRound, defWin, defLose, defDraw;

				defRound	= getString(R.string.label_round_count);
				defWin		= getString(R.string.label_wins);
				defLose	= getString(R.string.label_losses);
				defDraw	= getString(R.string.label_draws);

				str = String.format(
										"%s\n"
										+"%s %d\n"
										+"%s %d\n"
										+"%s %d\n"
										+"%s %d\n"
										+"\n%s\n"
										+"%s %d\n"
										+"%s %d\n"
										+"%s %d\n"
										+"%s %d\n"
										,
										dayStr,
										defRound,
										todayRecord.round_count,
										defWin,
										todayRecord.win_sum,
										defLose,
										todayRecord.lose_sum,
										defDraw,
										todayRecord.draw_sum,
										getString(R.string.label_all_records),
										defRound,
										sumRecord.round_count,
										defWin,
										sumRecord.win_sum,
										defLose,
										sumRecord.lose_sum,
										defDraw,
										sumRecord.draw_sum
										);
				tv.setText(str);
			}

		}

		String title = getString(R.string.label_record);
		AppAlertDialogFragment dialog;
		dialog = AppAlertDialogFragment.newInstance(AppAlertDialogFragment.AlertDialogType.alertOk, title, R.mipmap.ic_launcher, recordView, this);

		// Unlike the about and settings dialogs, the record dialog is shown full screen.
		dialog.setFullScreenDialog(true);
		dialog.show(getFragmentManager(), "AppAlertDialogFragment");

	}

	public void onResetScene(View v) {
		// Resets skybox, ground, scene and both players to index 0 in the engine, then stores 0
		// for each, so restoreAppPreferences brings back the same defaults at the next onCreate.
		GLES2IF.SetSkyboxTexture(0, null, null);
		GLES2IF.SetGroundTexture(0,  null, null);
		GLES2IF.GameControl(14, 0.f, null, null);
		GLES2IF.GameControl2(12, 0.f, 0.f, null, null);
		GLES2IF.GameControl2(12, 1.f, 0.f, null, null);
		GLES2IF.GameControl(9, 2.f, null, null);

		AppPreferences.setSkyboxTextureIndex(this, 0);
		AppPreferences.setGroundTextureIndex(this, 0);
		AppPreferences.setSceneAppearanceIndex(this, 0);
		AppPreferences.setRagDollAppearanceIndex_0(this, 0);
		AppPreferences.setRagDollAppearanceIndex_1(this, 0);
	}

	public void onSceneAppearance(View v) {

		// Control 13 asks the engine for the next scene; the values read back as -96, -99 and -98
		// are saved so a later launch can restore them.
		GLES2IF.GameControl(13, 0.f, null, null);

		// Read back the new scene state after the engine has applied it
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int sceneAppearanceIndex =	(int)GLES2IF.GetGameControlValue(-96, 0.f);
				AppPreferences.setSceneAppearanceIndex(GameAppActivity.this, sceneAppearanceIndex);
Log.d(TAG, "==sceneAppearanceIndex=" + sceneAppearanceIndex);
			  
				int groundTextureIndex = (int)GLES2IF.GetGameControlValue(-99, 0.f);
				AppPreferences.setGroundTextureIndex(GameAppActivity.this, groundTextureIndex);
				int skyboxTextureIndex = (int)GLES2IF.GetGameControlValue(-98, 0.f);
				AppPreferences.setSkyboxTextureIndex(GameAppActivity.this, skyboxTextureIndex);
			}
		}, 1000L);
	}

	public void onPlayerAppearance(View v) {
		
		int playerIndex;
		playerIndex = 0;
		{
			String tag = v.getTag().toString();
			if (tag != null) {
				playerIndex = Integer.parseInt(tag);
			}
		}

		// Control 11 is sent for any non-negative player tag, but the appearance read back as -97
		// is saved only for players 0 and 1.
		if (playerIndex >= 0) {
			GLES2IF.GameControl(11, playerIndex, null, null);

			// A final copy lets the delayed runnable see the index after this method returns.
			final int tagValue = playerIndex;

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					int appearanceIndex = (int)GLES2IF.GetGameControlValue(-97, tagValue);
					if (tagValue == 0) {
						AppPreferences.setRagDollAppearanceIndex_0(GameAppActivity.this, appearanceIndex);
					} else if (tagValue == 1) {
						AppPreferences.setRagDollAppearanceIndex_1(GameAppActivity.this, appearanceIndex);
					}
				}
			}, 1000L);
		}
	}

	public void onPlayerAction(View v) {
		
		int actionIndex;
		actionIndex = 0;
		{
			String tag = v.getTag().toString();
			if (tag != null) {
				actionIndex = Integer.parseInt(tag);
			}
		}

		// The button's tag is sent as control 15; a negative tag is ignored.
		if (actionIndex >= 0) {
			GLES2IF.GameControl(15, actionIndex, null, null);
		}
	}

	@Override
	public void doChangeView()	{
		if (GLES2IF.IsSetuped()) {
			GLES2IF.ChangeViewType(null, null);
		}
	}
	
	public void doLight()
	{
		if (GLES2IF.IsSetuped()) {
			// Flips the engine's current night mode; the second argument is always false here.
			GLES2IF.SetNightMode(!GLES2IF.GetNightMode(), false);
		}
	}

	@Override
	public void doHelp()
	{
		// 'Locale' maybe 'ja_JP'
		boolean isJapanese;
		// Only an exact ja_JP locale matches, because Locale.equals also compares country; plain
		// "ja" or other regions get the English help.
		isJapanese = Locale.getDefault().equals(Locale.JAPAN);

		String urlStr;
		if (isJapanese) {
			urlStr = "file:///android_asset/help/jp/index.html";
		} else {
			urlStr = "file:///android_asset/help/en/index.html";
		}

		openWeb(urlStr);
	}
	
	public void doConfirmSaveFile()
	{
		String title 				= getString(R.string.label_save_file);
		String confirmMsg		= getString(R.string.confirm_save_file);
		String succeededMsg	= getString(R.string.message_succeeded_save_file);

		String cancel = getString(R.string.label_cancel);
		// Labels go in the order the base method takes them (cancel, no, yes); here "no" carries
		// the save label and "yes" the discard label.
		String no			= getString(R.string.label_save);
		String yes		= getString(R.string.label_discard);

		super.doConfirmSaveFile(title, confirmMsg, cancel, no, yes, succeededMsg);
	}

	@Override
	public void doBack()
	{
		// While mGameAppState is non-null, back is ignored and no message is cleared.
		if (mGameAppState != null) {
			return;
		}

		// From the menu, back stops the timer and finishes through a posted runnable; from the
		// other states it returns to the menu, first asking to save when an edited document is
		// modified.
		if (_gameInfoViewState == 0) {
			stopUpdateTimer();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					GameAppActivity.this.finish();
				}
			});
		} else {
			if (GLES2IF.GetEditMode()) {
				if (GLES2IF.IsModified()) {
					doConfirmSaveFile();
				} else {
					doGameMenu();
				}
			} else {
				doGameMenu();
			}
		}

		// The message is cleared on every path past the guard.
		showAppMessage(null);
	}
	
	@Override
	public void doGameMenu() {
		// In edit mode the switch goes through GLES2IF.AppEdit with mHandler, so
		// updateGameInfoView runs from that runnable instead of right away.
		if (GLES2IF.IsSetuped()) {
			if (GLES2IF.GetEditMode()) {
				final Runnable r = new Runnable() {
					@Override
					public void run() {
						updateGameInfoView(0);
					}
				};
				GLES2IF.AppEdit(mHandler, r);
			} else {
				updateGameInfoView(0);
			}
		}
	}
	
	@Override
	public void doGamePlay() {
		if (GLES2IF.IsSetuped()) {
			if (GLES2IF.GetEditMode()) {
				final Runnable r = new Runnable() {
					@Override
					public void run() {
						updateGameInfoView(1);
					}
				};
				GLES2IF.AppEdit(mHandler, r);
			} else {
				updateGameInfoView(1);
			}
		}
	}
	
	@Override
	public void doGameEdit() {
		if (GLES2IF.IsSetuped()) {
			showAppMessage(null);

			// Entering the editor also goes through AppEdit; if edit mode is already on, nothing
			// happens.
			if (GLES2IF.GetEditMode() == false) {
				final Runnable r = new Runnable() {
					@Override
					public void run() {
						updateGameInfoView(2);
					}
				};
				GLES2IF.AppEdit(mHandler, r);
			}
		}
	}
	

	/**
	 * Builds the banner only while mAdView is null and clears any old children first; without
	 * ad_layout the placeholder is hidden and mAdView stays null. The registered runnable lets
	 * GameAppAdmob trigger updateAdviewLayout.
	 */
	protected void createAdview() {
		if (mAdView == null) {
			LinearLayout dummyLayout = (LinearLayout)findViewById(R.id.adview_dummy);
			LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_layout);

			if (adLayout != null) {
				if (mAdView == null) {
					mAdView = new AdView(this);
					if (adLayout.getChildCount() > 0) {
						adLayout.removeAllViews();
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					adLayout.addView(mAdView, lp);

				}

				adLayout.setVisibility(View.VISIBLE);
				mGameAppAdmob.setUpdateAdviewLayoutCallback(new Runnable() {
					@Override
					public void run() {
						updateAdviewLayout();
					}
				});
			} else {
				if (dummyLayout != null) {
					dummyLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void disposeAdview() {
		// Pause, detach, hide the container, destroy, then null the field so createAdview builds a
		// fresh banner.
		if (mAdView != null) {
			mAdView.pause();
			LinearLayout l = (LinearLayout)mAdView.getParent();
			if (l != null) {
				l.removeView(mAdView);
				l.setVisibility(View.GONE);
			}

			mAdView.destroy();
			mAdView = null;
		}
	}

	@Override
	public void initAdview() {
		createAdview();
		// createAdview must run first so initAdmob gets the new banner, or null when the layout
		// has no ad_layout.
		mGameAppAdmob.initAdmob(this, mAdView, ToyBoxing3D2_Banner_AD_UNIT_ID, ToyBoxing3D2_Interstitial_AD_UNIT_ID);
	}

	@Override
	public void refreshAdview() {
		// Disposing first is needed because createAdview does nothing while mAdView is still set.
		disposeAdview();

		createAdview();
		mGameAppAdmob.initAdmob(this, mAdView, ToyBoxing3D2_Banner_AD_UNIT_ID, ToyBoxing3D2_Interstitial_AD_UNIT_ID);
	}

	@Override
	protected void updateAdviewLayout() {
		// Both layoutControl and the GameAppAdmob callback end here, passing
		// mUpdateAdviewLayoutCallback to the base class.
		super.updateAdviewLayout(mUpdateAdviewLayoutCallback);
	}

}
