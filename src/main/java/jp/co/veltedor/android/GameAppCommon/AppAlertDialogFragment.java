/*
 * Builds an alert dialog from one of two layouts and reports its button clicks through the
 * listener inherited from AppDialogFragment. The factories store the type, title, icon, custom
 * view, message and labels in fields, and onCreateDialog reads them: the yes/no/cancel type takes
 * the vertical layout and its own labels, and the other types take the horizontal layout with the
 * OK and cancel strings. Each button sends its event and then dismisses, so the listener gets the
 * click event before the base class's dismiss event.
 */
package jp.co.veltedor.android.GameAppCommon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.co.veltedor.android.common.AppR;

/**
 * An alert with a custom view and one, two or three buttons. A button reports its click while
 * the dialog is still showing, then the dialog closes.
 */
public class AppAlertDialogFragment extends AppDialogFragment {
	/**
	 * alertOk shows only OK; alertOkCancel shows OK and cancel; alertYesNoCancel shows all three
	 * buttons with the labels in mLabels.
	 */
	public enum AlertDialogType {
		alertOk,
		alertOkCancel,
		alertYesNoCancel,
	}

	private AlertDialogType mType;
	private String mTitle;
	private int mIconResId;
	private View mCustomView;
	private String mMessage;
	/**
	 * Order is cancel, no, yes. Only the three-button factory sets it, and onCreateDialog reads it
	 * only for alertYesNoCancel.
	 */
	private String[] mLabels;

	/**
	 * Fills fields directly. mMessage stays null here, so the message line is hidden unless the
	 * three-button factory sets it afterwards.
	 */
	public static AppAlertDialogFragment newInstance(AlertDialogType type, String title, int iconResId, View customView, AppDialogFragmentListener listener) {
		AppAlertDialogFragment f = new AppAlertDialogFragment();
		f.mType = type;
		f.mTitle = title;
		f.mIconResId = iconResId;
		f.mCustomView = customView;
		f.mListener = listener;
		return f;
	}

	/**
	 * The three-button question: the message and the labels of cancel, no and yes (the OK button).
	 */
	public static AppAlertDialogFragment newInstance(String title, int iconResId, String message, String cancel, String no, String yes, AppDialogFragmentListener listener) {
		// Reuses the general factory with no custom view, then adds the message and the three
		// labels.
		AppAlertDialogFragment f = newInstance(AlertDialogType.alertYesNoCancel, title, iconResId, null, listener);
		f.mMessage = message;
		f.mLabels = new String[] {cancel, no, yes};
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// One flag picks the layout and also picks where the button labels come from.
		boolean three = (mType == AlertDialogType.alertYesNoCancel);
		View v = getActivity().getLayoutInflater().inflate(
				three ? AppR.layout.alert_dialog_fragment_layout_vertical : AppR.layout.alert_dialog_fragment_layout_horizontal, null);

		if (mCustomView != null) {
			// A view can have only one parent, and addView fails with IllegalStateException if the
			// view is still attached to an earlier dialog's layout, so it is detached first.
			if (mCustomView.getParent() != null) {
				((ViewGroup)mCustomView.getParent()).removeView(mCustomView);
			}
			((ViewGroup)v.findViewById(AppR.id.custom_layout)).addView(mCustomView);
		}
		TextView message = (TextView)v.findViewById(AppR.id.message);
		message.setText(mMessage);
		// GONE takes the empty message out of the layout, so it leaves no blank gap.
		message.setVisibility(mMessage != null ? View.VISIBLE : View.GONE);

		// OK is shown for every type. Trace: alertOk shows OK only; alertOkCancel shows OK and
		// cancel; alertYesNoCancel shows OK labelled yes, no, and cancel.
		setButton(v, AppR.id.button_ok, three ? mLabels[2] : getString(AppR.string.label_ok), EventParam.CLICK_OK, true);
		setButton(v, AppR.id.button_no, three ? mLabels[1] : null, EventParam.CLICK_NO, three);
		setButton(v, AppR.id.button_cancel, three ? mLabels[0] : getString(AppR.string.label_cancel), EventParam.CLICK_CANCEL,
				mType != AlertDialogType.alertOk);

		return new AlertDialog.Builder(getActivity()).setTitle(mTitle).setIcon(mIconResId).setView(v).create();
	}

	/**
	 * A button with shown false gets GONE, so its listener is set but cannot fire.
	 */
	private void setButton(View v, int id, String label, final EventParam event, boolean shown) {
		Button b = (Button)v.findViewById(id);
		b.setText(label);
		b.setVisibility(shown ? View.VISIBLE : View.GONE);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The event goes out before dismiss(), so the listener sees CLICK_* first and then
				// DIALOG_DISMISS from onDismiss.
				sendEvent(event);
				dismiss();
			}
		});
	}
}
