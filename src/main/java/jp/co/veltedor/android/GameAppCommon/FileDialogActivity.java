/*
 * Activity started for a result to pick a document. It reads the current path from the intent and
 * shows the documents list first. Its buttons switch between the two lists or return "" for a new
 * document, and tapping a row returns that file's path through choose(). Showing the sample list
 * first copies the bundled assets into a private folder. Only rows in the documents list get a
 * delete button, and each delete is confirmed in a dialog before the file and its row are removed.
 */
package jp.co.veltedor.android.GameAppCommon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import jp.co.veltedor.android.common.AppR;

/**
 * Chooses a document: the saved documents of the app's documents folder (list1) or the samples
 * that ship in assets/samples (list2). Answers with the extra "file_path": the chosen path, or ""
 * for a new document.
 */
public class FileDialogActivity extends Activity {
	/**
	 * Rows whose path equals this value get a checkmark. A null value matches no row.
	 */
	private String mCurrentPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(AppR.string.label_open);
		setContentView(AppR.layout.file_dialog_fragment_layout);
		mCurrentPath = getIntent().getStringExtra("file_path");

		findViewById(AppR.id.button_new).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty path stands for a new document.
				choose("");
			}
		});
		findViewById(AppR.id.button_documents).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showList(false);
			}
		});
		findViewById(AppR.id.button_sample).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showList(true);
			}
		});
		// The documents list is shown when the activity opens.
		showList(false);
	}

	private void choose(String path) {
		setResult(RESULT_OK, new Intent().putExtra("file_path", path));
		finish();
	}

	private void showList(boolean sample) {
		// getDir creates the folder if it is missing. "documents" is the same folder that
		// GameAppCommonActivity.saveFile writes new files to.
		File dir = getDir(sample ? "samples" : "documents", Context.MODE_PRIVATE);
		if (sample) {
			// The copy runs before listing so the samples appear, and it runs again every time the
			// sample list is shown.
			copySamples(dir);
		}
		((TextView)findViewById(AppR.id.dir_path)).setText(dir.getPath());

		// The two lists share the screen, and only one is visible at a time.
		ListView shown = (ListView)findViewById(sample ? AppR.id.list2 : AppR.id.list1);
		findViewById(sample ? AppR.id.list1 : AppR.id.list2).setVisibility(View.GONE);
		shown.setVisibility(View.VISIBLE);

		File[] files = dir.listFiles();
		// File ordering compares paths, so files in one folder come out sorted by name.
		Arrays.sort(files);
		// Documents can be deleted; samples cannot.
		shown.setAdapter(new FileAdapter(files, !sample));
		// The click listener is replaced each time a list is shown and returns the tapped file's
		// path.
		shown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(((File)parent.getItemAtPosition(position)).getPath());
			}
		});
	}

	private void copySamples(File dir) {
		try {
			// Each asset is written to a file of the same name, and FileOutputStream truncates any
			// earlier copy.
			for (String name : getAssets().list("samples")) {
				try (InputStream in = getAssets().open("samples/" + name);
						OutputStream out = new FileOutputStream(new File(dir, name))) {
					byte[] buf = new byte[4096];
					// read returns -1 at the end of the stream, which stops the loop. Example: a
					// 10000-byte asset is written as 4096, 4096 and 1808 bytes.
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
					}
				}
			}
		} catch (IOException e) {
			// The catch is outside the loop, so a failure skips the remaining assets and the list
			// shows what was already copied.
			e.printStackTrace();
		}
	}

	private void confirmDelete(final File file, final FileAdapter adapter) {
		new AlertDialog.Builder(this)
				.setMessage(getString(AppR.string.confirm_delete_file, file.getName()))
				.setNegativeButton(AppR.string.label_cancel, null)
				.setPositiveButton(AppR.string.label_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The file is deleted first, then removed from the adapter, which
						// refreshes the list.
						file.delete();
						adapter.remove(file);
					}
				})
				.show();
	}

	/**
	 * Binds files to rows and gives each row a delete button that goes through confirmDelete.
	 */
	private class FileAdapter extends ArrayAdapter<File> {
		private final boolean mDeletable;

		FileAdapter(File[] files, boolean deletable) {
			// Arrays.asList is fixed-size and ArrayAdapter.remove would throw on it, so the files
			// are copied into an ArrayList.
			super(FileDialogActivity.this, 0, new java.util.ArrayList<File>(Arrays.asList(files)));
			mDeletable = deletable;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their old contents, so every field below is set on each bind.
			View v = (convertView != null) ? convertView : getLayoutInflater().inflate(AppR.layout.file_dialog_row, parent, false);
			final File file = getItem(position);
			((TextView)v.findViewById(AppR.id.file_name)).setText(file.getName());
			((TextView)v.findViewById(AppR.id.file_size)).setText(Formatter.formatFileSize(getContext(), file.length()));
			((TextView)v.findViewById(AppR.id.create_time)).setText(DateFormat.format("yyyy-MM-dd HH:mm", file.lastModified()));
			((ImageView)v.findViewById(AppR.id.thumbnail_image)).setImageResource(AppR.drawable.no_thumbnail);
			// INVISIBLE keeps the checkmark's space, so the rows stay aligned.
			v.findViewById(AppR.id.checkmark_image).setVisibility(file.getPath().equals(mCurrentPath) ? View.VISIBLE : View.INVISIBLE);
			View delete = v.findViewById(AppR.id.delete_button);
			delete.setVisibility(mDeletable ? View.VISIBLE : View.GONE);
			// The listener is reset on each bind, so a recycled row deletes its current file and
			// not the previous one.
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					confirmDelete(file, FileAdapter.this);
				}
			});
			return v;
		}
	}
}
