/*
 * Base activity that connects the native engine binding, the GL view, a redraw timer and document
 * handling. onCreate builds the handler, the GLES2IF binding (registering this activity as the
 * engine's callback) and the ad helper. mGLView is not assigned here, yet onResume, onPause and
 * the timer use it, so the subclass has to set it during its onCreate. Engine reports arrive as
 * GameAppIFCallback calls; they update the saved document path and mGameAppState, then forward to
 * the abstract gameAppCallback hooks. Document operations record their name in mGameAppState
 * before calling the engine, and the opened and saved reports clear it.
 */
package jp.co.veltedor.android.GameAppCommon;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;

import jp.co.veltedor.android.common.AppPreferences;
import jp.co.veltedor.android.gles2.GLES2IF;

/**
 * Common base of the game's activity: engine reports, the update timer, screen buttons and
 * documents. The subclass supplies the screens, dialogs and ads.
 */
public abstract class GameAppCommonActivity extends Activity
		implements GLES2IF.GameAppIFCallback, AppDialogFragment.AppDialogFragmentListener
{
	/**
	 * 1000 / 33 gives about 30 render requests per second.
	 */
	private static final long UPDATE_INTERVAL_MS = 33L;

	protected GameAppView mGLView;
	protected GLES2IF mGLES2IF;
	protected Handler mHandler;
	protected AdView mAdView;
	protected GameAppAdmob mGameAppAdmob;
	// 0: menu, 1: playing, 2: editing
	protected int _gameInfoViewState;
	// Names the document operation under way, or null.
	protected String mGameAppState;

	/**
	 * Keeps startUpdateTimer from posting a second, parallel chain of ticks.
	 */
	private boolean mUpdateTimerRunning;
	private final Runnable mUpdateTimer = new Runnable() {
		@Override
		public void run() {
			// While drawing is stopped the timer keeps rescheduling, so clearing the flag resumes
			// rendering without restarting it.
			if (!mGLView.isDrawStop()) {
				mGLView.requestRender();
			}
			// Each tick reposts itself, and only removeCallbacks in stopUpdateTimer ends the
			// chain.
			mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		// The binding keeps this activity in a static callback and runs the native Init.
		mGLES2IF = new GLES2IF(this, this);
		mGameAppAdmob = new GameAppAdmob();
		_gameInfoViewState = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// GLSurfaceView needs the activity's onResume and onPause to resume and pause its render
		// thread.
		mGLView.onResume();
		startUpdateTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
		stopUpdateTimer();
	}

	@Override
	public void onDestroy() {
		// Stops the ticks first so no queued tick reaches the view after destruction.
		stopUpdateTimer();
		disposeAdview();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Called only for configuration changes the activity declares it handles itself.
		refreshAdview();
		layoutControl();
	}

	protected void startUpdateTimer() {
		if (!mUpdateTimerRunning) {
			mUpdateTimerRunning = true;
			// The first tick is posted at once, and each later one comes 33 ms after it.
			mHandler.post(mUpdateTimer);
		}
	}

	protected void stopUpdateTimer() {
		mUpdateTimerRunning = false;
		mHandler.removeCallbacks(mUpdateTimer);
	}

	// Engine reports

	@Override
	public void gameAppIFSurfaceCreated() {
		surfaceCreatedCallback();
	}

	@Override
	public void gameAppIFSurfaceChanged() {
		surfaceChangedCallback();
	}

	@Override
	public void gameAppIFSetupFinished() {
		// The saved path is the last one opened or saved. An empty path starts a new document.
		String path = AppPreferences.getDocumentFilePath(this);
		if (TextUtils.isEmpty(path)) {
			newFile();
		} else {
			openFile(path);
		}
		// Ads and the info view are set up after the document load has been requested.
		initAdview();
		updateGameInfoView();
		gameAppCallbackSetupGLFinished();
	}

	@Override
	public void gameAppIFProgress(String message, float percent) {
		gameAppCallbackProgressMessage(message, percent);
	}

	@Override
	public void gameAppIFDocumentOpened(String path) {
		AppPreferences.setDocumentFilePath(this, path);
		// The pending operation is finished, so its marker is cleared.
		mGameAppState = null;
		gameAppCallbackGameDocumentOpened(path);
	}

	@Override
	public void gameAppIFDocumentSaved(String path) {
		AppPreferences.setDocumentFilePath(this, path);
		mGameAppState = null;
		gameAppCallbackGameDocumentSaved(path);
	}

	@Override
	public void gameAppIFChangedSelectNode() {
		gameAppCallbackChangedSelectNode();
	}

	@Override
	public void gameAppIFGameFinished(int result) {
		gameAppCallbackGameFinished(result);
	}

	@Override
	public void gameAppIFShowAd() {
		gameAppCallbackShowAd();
	}

	protected void surfaceCreatedCallback() {
	}

	/**
	 * By default a new surface size only relays out the controls.
	 */
	protected void surfaceChangedCallback() {
		layoutControl();
	}

	protected abstract void gameAppCallbackGameDocumentOpened(String path);
	protected abstract void gameAppCallbackGameDocumentSaved(String path);
	protected abstract void gameAppCallbackChangedSelectNode();
	protected abstract void gameAppCallbackGameFinished(int result);
	protected abstract void gameAppCallbackProgressMessage(String message, float percent);
	protected abstract void gameAppCallbackShowAd();
	protected abstract void gameAppCallbackSetupGLFinished();

	// Screens, dialogs and ads of the subclass

	protected abstract void layoutControl();
	protected abstract void updateGameInfoView();
	protected abstract void updateGameInfoView(int state);
	protected abstract void updateGameInfoView(int state, boolean force, boolean _updateAdLayout);
	protected abstract void doAbout();
	protected abstract void doSettings();
	public abstract void openWebDialogFragment(String urlStr);
	public abstract void doChangeView();
	public abstract void doHelp();
	public abstract void doBack();
	public abstract void doGameMenu();
	public abstract void doGamePlay();
	public abstract void doGameEdit();
	protected abstract void disposeAdview();
	public abstract void initAdview();
	public abstract void refreshAdview();
	protected abstract void updateAdviewLayout();

	// Buttons

	public void onGameMenu(View v) {
		doGameMenu();
	}

	public void onGamePlay(View v) {
		doGamePlay();
	}

	public void onOpenFile(View v) {
		doOpenFile();
	}

	public void onEdit(View v) {
		doGameEdit();
	}

	public void onBack(View v) {
		doBack();
	}

	public void onAbout(View v) {
		doAbout();
	}

	public void onChangeView(View v) {
		doChangeView();
	}

	public void onHelp(View v) {
		doHelp();
	}

	public void onSettings(View v) {
		doSettings();
	}

	// Documents

	protected void newFile() {
		// mGameAppState holds "new", "open" or "save" until an opened or saved report clears it.
		mGameAppState = "new";
		GLES2IF.AppNew();
	}

	protected void openFile(final String path) {
		mGameAppState = "open";
		GLES2IF.AppOpen(path);
	}

	protected void reloadFile() {
		// An empty path means the document was never saved. Reopening from disk drops any changes
		// made in memory.
		String path = GLES2IF.AppFilePath();
		if (path.length() > 0) {
			openFile(path);
		} else {
			newFile();
		}
	}

	/**
	 * Saves to the current path, or to a new file in the documents folder, and returns the path.
	 */
	protected String saveFile(Runnable completedCallback) {
		String path = GLES2IF.AppFilePath();
		if (path.length() == 0) {
			// A new file goes into the same documents folder that FileDialogActivity lists, named
			// document_ followed by the current time in milliseconds and .txt.
			path = new File(getDir("documents", Context.MODE_PRIVATE), "document_" + System.currentTimeMillis() + ".txt").getPath();
		}
		saveFile(path, completedCallback);
		// The path is returned at once. completedCallback is posted to mHandler after the native
		// save call returns.
		return path;
	}

	protected void saveFile(String path, Runnable completedCallback) {
		mGameAppState = "save";
		GLES2IF.AppSave(path, mHandler, completedCallback);
	}

	protected void doOpenFile() {
		Intent intent = new Intent(this, FileDialogActivity.class);
		intent.putExtra("file_path", GLES2IF.AppFilePath());
		// Request code 901 marks this result. Passing the current path lets the chooser put a
		// checkmark on the open document.
		startActivityForResult(intent, 901);
	}

	/**
	 * Asks whether to save the edited document: cancel keeps editing, no saves and returns to the
	 * menu, yes discards the changes and returns to the menu.
	 */
	protected void doConfirmSaveFile(String title, String msg, String cancel, String no, String yes, final String succeededMsg) {
		// Stops the timer's render requests while the dialog is up.
		mGLView.setDrawStop(true);
		AppAlertDialogFragment dialog = AppAlertDialogFragment.newInstance(title, getApplicationInfo().icon, msg, cancel, no, yes,
				new AppDialogFragment.AppDialogFragmentListener() {
			@Override
			public void onDialogFragmentEvent(DialogFragment df, int eventType, Object param) {
				// Events arrive as ints, so they are compared against the enum ordinals.
				if (eventType == AppDialogFragment.EventParam.CLICK_NO.ordinal()) {
					saveFile(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GameAppCommonActivity.this, succeededMsg, Toast.LENGTH_SHORT).show();
							doGameMenu();
						}
					});
				} else if (eventType == AppDialogFragment.EventParam.CLICK_OK.ordinal()) {
					// Reopening the file on disk, or starting a new document, throws away the
					// edits.
					reloadFile();
					doGameMenu();
				}
				// Every event, including cancel and dismiss, is also passed to the activity's own
				// listener method, so the subclass sees it too.
				GameAppCommonActivity.this.onDialogFragmentEvent(df, eventType, param);
			}
		});
		dialog.show(getFragmentManager(), "AppAlertDialogFragment");
	}

	// Helpers

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string is returned when the package info cannot be found.
			return "";
		}
	}

	public void openWeb(String url) {
		openWebDialogFragment(url);
	}

	protected void updateControl() {
		// Makes the framework rebuild the options menu through onPrepareOptionsMenu.
		invalidateOptionsMenu();
	}

	protected void updateViewSize() {
		mGLView.requestLayout();
	}

	/**
	 * Runs the callback once the pending layout is done.
	 */
	protected void updateAdviewLayout(Runnable callback) {
		getWindow().getDecorView().post(callback);
	}
}
