/*
 * Base dialog fragment that holds the listener and a full-screen flag. Subclasses call sendEvent
 * for their clicks, and the framework's cancel and dismiss callbacks are forwarded as events here.
 * Each event travels as its enum ordinal.
 */
package jp.co.veltedor.android.GameAppCommon;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.ViewGroup;

/**
 * Base of the app's dialogs: reports clicks, cancel and dismiss to its listener.
 */
public class AppDialogFragment extends DialogFragment {
	/**
	 * Events are sent to the listener as ordinal().
	 */
	public enum EventParam {
		/**
		 * Listeners compare against these ordinals, so reordering the constants changes the
		 * numbers they receive.
		 */
		CLICK_OK,
		CLICK_NO,
		CLICK_CANCEL,
		CLICK_CLOSE,
		DIALOG_CANCEL,
		DIALOG_DISMISS,
	}

	public interface AppDialogFragmentListener {
		void onDialogFragmentEvent(DialogFragment df, int eventType, Object param);
	}

	/**
	 * Set by the subclass factories. When it is null, events are dropped.
	 */
	protected AppDialogFragmentListener mListener;
	private boolean mFullScreenDialog;

	public void setFullScreenDialog(boolean fullScreen) {
		mFullScreenDialog = fullScreen;
	}

	protected void sendEvent(EventParam event) {
		if (mListener != null) {
			// The param argument is null for every event sent from here.
			mListener.onDialogFragmentEvent(this, event.ordinal(), null);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mFullScreenDialog) {
			// super.onStart() shows the dialog, so the match-parent size set afterwards replaces
			// the window's default size.
			getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// A cancelled dialog is also dismissed, so the listener receives DIALOG_CANCEL and then
		// DIALOG_DISMISS.
		sendEvent(EventParam.DIALOG_CANCEL);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		sendEvent(EventParam.DIALOG_DISMISS);
	}
}
