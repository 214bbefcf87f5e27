/*
 * A dialog that browses the file system one directory at a time. refresh fills one adapter with an
 * optional parent entry, then subdirectories, then files accepted by the suffix filter. Tapping a
 * directory calls refresh again. Tapping a file dismisses the dialog and passes its path and name
 * to the callback. Icons are looked up by key in the caller's map, falling back to the default
 * entry.
 */
package com.easemob.alading.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 文件选择对话框：列出当前目录（".." 返回上级），点目录进入，点后缀符合的文件时把
 * "path"（完整路径）和 "name"（文件名）交给 CallbackBundle 并关闭。
 * images 为图标表："/" 根目录、".." 上级、"." 目录、扩展名（不含点）对应文件，"" 为其它文件。
 */
public class OpenFileDialog extends Dialog {
	private final CallbackBundle callback;
	/**
	 * Holds the lower-cased, non-empty parts of the semicolon-separated suffix string, so
	 * ".jpg;;.PNG" gives [.jpg, .png]. An empty list accepts every file.
	 */
	private final List<String> suffixes = new ArrayList<String>();
	private final Map<String, Integer> images;
	private final ArrayAdapter<File> adapter;
	private String path;

	private OpenFileDialog(Context context, String title, CallbackBundle callback, String suffix,
			Map<String, Integer> images, String path) {
		super(context);
		setTitle(title);
		this.callback = callback;
		this.images = images;
		if (suffix != null) {
			for (String s : suffix.toLowerCase(Locale.ROOT).split(";")) {
				if (s.length() > 0) {
					suffixes.add(s);
				}
			}
		}
		adapter = new ArrayAdapter<File>(context, android.R.layout.simple_list_item_1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				File f = getItem(position);
				// The parent entry is an UpFile, so it is recognised by type rather than by name
				// and always shown as "..".
				boolean up = isUp(f);
				tv.setText(up ? ".." : f.getName());
				// The icon key is ".." for the parent entry and "." for directories; otherwise it
				// is the lower-case extension, so Photo.JPG gives jpg.
				Integer icon = icon(up ? ".." : f.isDirectory() ? "." : extension(f.getName()));
				// A missing icon passes resource 0, which leaves the row without a left drawable.
				tv.setCompoundDrawablesWithIntrinsicBounds(icon == null ? 0 : icon, 0, 0, 0);
				return tv;
			}
		};
		ListView lv = new ListView(context);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = adapter.getItem(position);
				// The parent entry is also a directory, so tapping it moves up through this same
				// branch.
				if (f.isDirectory()) {
					refresh(f.getPath());
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("path", f.getPath());
					bundle.putString("name", f.getName());
					dismiss();
					OpenFileDialog.this.callback.callback(bundle);
				}
			}
		});
		setContentView(lv);
		File start = path == null ? null : new File(path);
		// A start path that is not a directory is created with mkdirs. If that fails, or no path
		// was given, browsing starts at "/".
		if (start != null && !start.isDirectory()) {
			start.mkdirs();
		}
		refresh(start != null && start.isDirectory() ? start.getPath() : "/");
	}

	public static OpenFileDialog createDialog(int id, Context context, String title, CallbackBundle callback,
			String suffix, Map<String, Integer> images, String path) {
		return new OpenFileDialog(context, title, callback, suffix, images, path);
	}

	private void refresh(String dir) {
		path = dir;
		adapter.clear();
		File current = new File(dir);
		// The root has no parent, so its listing has no ".." entry.
		if (current.getParentFile() != null) {
			adapter.add(new UpFile(current.getParentFile().getPath()));
		}
		// listFiles returns null for unreadable directories or I/O errors, leaving only the parent
		// entry in the list.
		File[] files = current.listFiles();
		if (files != null) {
			// One sort serves both passes, so directories come first and each group is in File
			// order.
			Arrays.sort(files);
			for (File f : files) {
				if (f.isDirectory()) {
					adapter.add(f);
				}
			}
			for (File f : files) {
				if (f.isFile() && accept(f.getName())) {
					adapter.add(f);
				}
			}
		}
	}

	private boolean accept(String name) {
		// With no suffixes configured, every file is shown.
		if (suffixes.isEmpty()) {
			return true;
		}
		String lower = name.toLowerCase(Locale.ROOT);
		for (String s : suffixes) {
			// This is a case-insensitive ending match, so with suffix .png the name ICON.PNG is
			// accepted.
			if (lower.endsWith(s)) {
				return true;
			}
		}
		return false;
	}

	private Integer icon(String key) {
		if (images == null) {
			return null;
		}
		Integer icon = images.get(key);
		// Unknown keys fall back to the default icon entry, which may itself be absent and yield
		// null.
		return icon != null ? icon : images.get("");
	}

	private static String extension(String name) {
		int dot = name.lastIndexOf('.');
		// Returns the text after the last dot, lower-cased, so "a.tar.GZ" gives gz. A name with no
		// dot gives the default key.
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
	}

	private static boolean isUp(File f) {
		return f instanceof UpFile;
	}

	/** 列表里代表上级目录的一项 */
	private static class UpFile extends File {
		UpFile(String path) {
			super(path);
		}
	}
}
