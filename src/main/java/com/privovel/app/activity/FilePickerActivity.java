/*
 * Activity for browsing the file system and returning one chosen file. onCreate resolves the start
 * directory, using the given path, its parent if the path is not a directory, or external storage
 * when no path is given, and normalises the extension filter. showDir then refills the shared
 * files list, which the adapter and the click listener both index by position. Tapping a directory
 * descends through showDir, and tapping a file sets RESULT_OK with its absolute path and finishes.
 * Back climbs one level until the start directory, then cancels.
 */
package com.privovel.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 文件选择：从 "file_path" 目录开始浏览，点文件夹进入，点文件返回其路径（结果 extra "file_path"）。
 * "accepted_file_extensions" 给出时只列出这些扩展名的文件。返回键回到上一级，直到起始目录。
 */
public class FilePickerActivity extends BasicFinalActivity {

	public static final String EXTRA_FILE_PATH = "file_path";
	public static final String EXTRA_ACCEPTED_FILE_EXTENSIONS = "accepted_file_extensions";

	/**
	 * Limit for back navigation; going up stops here.
	 */
	private File startDir;
	private File currentDir;
	/**
	 * Lower-case extensions without a leading dot; empty means every file passes.
	 */
	private final List<String> acceptedExtensions = new ArrayList<String>();
	private final List<File> files = new ArrayList<File>();
	private FileAdapter adapter;
	private TextView tvPath;
	private TextView tvEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_picker);
		tvPath = (TextView) findViewById(R.id.file_picker_path);
		tvEmpty = (TextView) findViewById(R.id.file_picker_empty);
		ListView listView = (ListView) findViewById(R.id.file_picker_list);

		Intent intent = getIntent();
		String path = intent.getStringExtra(EXTRA_FILE_PATH);
		startDir = new File(path != null ? path : Environment.getExternalStorageDirectory().getAbsolutePath());
		// A file path or a path that does not exist is replaced by its parent, so listing starts
		// in a folder.
		if (!startDir.isDirectory() && startDir.getParentFile() != null) {
			startDir = startDir.getParentFile();
		}
		ArrayList<String> extensions = intent.getStringArrayListExtra(EXTRA_ACCEPTED_FILE_EXTENSIONS);
		if (extensions != null) {
			for (String ext : extensions) {
				// e.g. " .PDF" becomes "pdf", lowercased with the default locale; blank entries
				// are dropped.
				ext = ext.trim().toLowerCase(Locale.getDefault());
				if (ext.startsWith("."))
					ext = ext.substring(1);
				if (ext.length() > 0)
					acceptedExtensions.add(ext);
			}
		}

		adapter = new FileAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes files directly, the same list the adapter shows.
				File file = files.get(position);
				if (file.isDirectory()) {
					showDir(file);
				} else {
					setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILE_PATH, file.getAbsolutePath()));
					finish();
				}
			}
		});
		showDir(startDir);
	}

	private void showDir(File dir) {
		currentDir = dir;
		files.clear();
		// listFiles gives null for an unreadable or non-directory path; the list then stays empty
		// and the empty hint shows.
		File[] list = dir.listFiles();
		if (list != null) {
			for (File f : list) {
				// Hidden entries are skipped before the extension filter.
				if (f.isHidden())
					continue;
				// Folders are listed even when the filter is set, so the user can move into them.
				if (f.isDirectory() || isAccepted(f)) {
					files.add(f);
				}
			}
		}
		// 文件夹在前，再按名称排序
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.isDirectory() != b.isDirectory())
					return a.isDirectory() ? -1 : 1;
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		tvPath.setText(dir.getAbsolutePath());
		tvEmpty.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
		tvEmpty.setText("没有可选择的文件");
		// Refreshed last, after the list is fully rebuilt and sorted.
		adapter.notifyDataSetChanged();
	}

	private boolean isAccepted(File file) {
		if (acceptedExtensions.isEmpty())
			return true;
		String name = file.getName().toLowerCase(Locale.getDefault());
		for (String ext : acceptedExtensions) {
			// Matching "." plus the extension means "xpdf" does not pass for pdf, while
			// "report.PDF" does.
			if (name.endsWith("." + ext))
				return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		File parent = currentDir == null ? null : currentDir.getParentFile();
		// Going up stops at startDir or at the root; any other folder shows its parent instead of
		// leaving.
		if (parent != null && !currentDir.equals(startDir)) {
			showDir(parent);
			return;
		}
		// Leaving by back returns RESULT_CANCELED with no data.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	private class FileAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public File getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id, as items have no other stable key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView and inflates only when the list has none to recycle.
			if (convertView == null) {
				convertView = LayoutInflater.from(FilePickerActivity.this).inflate(R.layout.item_file_picker, parent, false);
			}
			File file = files.get(position);
			TextView tvName = (TextView) convertView.findViewById(R.id.file_item_name);
			TextView tvInfo = (TextView) convertView.findViewById(R.id.file_item_info);
			tvName.setText(file.getName());
			// Folders show a label instead of a size; files show their length formatted for the
			// current locale.
			tvInfo.setText(file.isDirectory() ? "文件夹" : Formatter.formatFileSize(FilePickerActivity.this, file.length()));
			return convertView;
		}
	}
}
