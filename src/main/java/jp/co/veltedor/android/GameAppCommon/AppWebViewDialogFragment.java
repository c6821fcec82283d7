/*
 * Full-screen dialog that loads one URL into a WebView and has a close button that sends
 * CLICK_CLOSE before dismissing. newInstance records the new fragment in a static field, and
 * onDismiss clears it, so callers can reach the dialog that is currently open through
 * getInstance().
 */
package jp.co.veltedor.android.GameAppCommon;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.co.veltedor.android.common.AppR;

/**
 * Shows a page in a full-screen dialog with a close button. One at a time: getInstance() gives
 * the dialog that is showing, or null.
 */
public class AppWebViewDialogFragment extends AppDialogFragment {
	/**
	 * Set when the fragment is created, not when it is shown, and cleared only in onDismiss.
	 */
	private static AppWebViewDialogFragment sInstance;
	private String mUrl;

	public static AppWebViewDialogFragment getInstance() {
		return sInstance;
	}

	public static AppWebViewDialogFragment newInstance(String url, AppDialogFragmentListener listener) {
		AppWebViewDialogFragment f = new AppWebViewDialogFragment();
		f.mUrl = url;
		f.mListener = listener;
		// The base class's onStart then stretches the window to match the parent.
		f.setFullScreenDialog(true);
		sInstance = f;
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(AppR.layout.webview_dialog_layout);
		((WebView)dialog.findViewById(AppR.id.webview)).loadUrl(mUrl);
		dialog.findViewById(AppR.id.button_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendEvent(EventParam.CLICK_CLOSE);
				dismiss();
			}
		});
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Cleared before super.onDismiss, which sends DIALOG_DISMISS, so a listener reacting to
		// that event already sees getInstance() return null.
		sInstance = null;
		super.onDismiss(dialog);
	}
}
