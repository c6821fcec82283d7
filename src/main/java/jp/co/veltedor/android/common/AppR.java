/*
 * Re-exposes the library's layout, view id, drawable and string resource identifiers under nested
 * classes named like those of R, so callers write AppR.layout.file_dialog_row and similar. Each
 * field is a static int copied from the matching R constant when its nested class is initialized.
 * The fields are not final, so other code can assign a different identifier, and later lookups
 * through AppR then use that value.
 */
package jp.co.veltedor.android.common;

public class AppR {
	/**
	 * Layout identifiers for the alert, file and web-view dialogs; the horizontal and vertical
	 * alert layouts are separate entries.
	 */
	public static class layout {
		public static int alert_dialog_fragment_layout_horizontal = R.layout.alert_dialog_fragment_layout_horizontal;
		public static int alert_dialog_fragment_layout_vertical = R.layout.alert_dialog_fragment_layout_vertical;
		public static int file_dialog_fragment_layout = R.layout.file_dialog_fragment_layout;
		public static int file_dialog_toolbar_layout = R.layout.file_dialog_toolbar_layout;
		public static int file_dialog_header_row = R.layout.file_dialog_header_row;
		public static int file_dialog_row = R.layout.file_dialog_row;
		public static int webview_dialog_layout = R.layout.webview_dialog_layout;
	}
	
	/**
	 * View identifiers used to find the buttons, lists, text and image views inside those layouts.
	 */
	public static class id {
		public static int button_cancel = R.id.button_cancel;
		public static int button_close = R.id.button_close;
		public static int button_ok = R.id.button_ok;
		public static int button_no = R.id.button_no;
		public static int button_new = R.id.button_new;
		public static int button_documents = R.id.button_documents;
		public static int button_sample = R.id.button_sample;
		public static int delete_button = R.id.delete_button;
		public static int custom_layout = R.id.custom_layout;
		public static int message = R.id.message;
		public static int file_dialog_toolbar_layout = R.id.file_dialog_toolbar_layout;
		public static int file_name = R.id.file_name;
		public static int file_size = R.id.file_size;
		public static int create_time = R.id.create_time;
		public static int thumbnail_image = R.id.thumbnail_image;
		public static int checkmark_image = R.id.checkmark_image;
		public static int dir_path = R.id.dir_path;
		public static int list1 = R.id.list1;
		public static int list2 = R.id.list2;
		public static int webview = R.id.webview;
	}
	
	public static class drawable {
		public static int icon_button_folder_01 = R.drawable.icon_button_folder_01;
		public static int no_thumbnail = R.drawable.no_thumbnail;
	}
	
	/**
	 * String identifiers for the button labels and the delete confirmation text.
	 */
	public static class string {
		public static int label_cancel = R.string.label_cancel;
		public static int label_close = R.string.label_close;
		public static int label_ok = R.string.label_ok;
		public static int label_no = R.string.label_no;
		public static int label_open = R.string.label_open;
		public static int confirm_delete_file = R.string.confirm_delete_file;
	}
}
