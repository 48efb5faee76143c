/*
 * Orders FileItems in two stages: first by whether each item is a directory, then by name, date,
 * size or extension. Integer codes passed to the constructor choose both stages. asc multiplies
 * most key comparisons, so 1 gives ascending order and -1 gives descending order.
 */
package com.selleno.applock.filemanager.utils;

import com.selleno.applock.filemanager.models.FileItem;

import java.util.Comparator;

public class FileListSorter implements Comparator<FileItem> {
	private int dirsOnTop = 0;
	private int sort = 0;
	private int asc = 1;

	public FileListSorter(int dirsOnTop, int sort, int asc) {
		this.dirsOnTop = dirsOnTop;
		this.asc = asc;
		this.sort = sort;
	}

	private boolean isDirectory(FileItem file) {
		return file.isDirectory();
	}

	@Override
	public int compare(FileItem lhs, FileItem rhs) {
		// 0: directories first, 1: directories last
		if (dirsOnTop == 0) {
			// Grouping ignores asc, and any dirsOnTop value other than 0 or 1 skips grouping
			// altogether.
			if (isDirectory(lhs) && !isDirectory(rhs))
				return -1;
			else if (isDirectory(rhs) && !isDirectory(lhs))
				return 1;
		} else if (dirsOnTop == 1) {
			if (isDirectory(lhs) && !isDirectory(rhs))
				return 1;
			else if (isDirectory(rhs) && !isDirectory(lhs))
				return -1;
		}

		// 0: name, 1: date, 2: size, 3: extension
		if (sort == 0) {
			return asc * lhs.getName().compareToIgnoreCase(rhs.getName());
		} else if (sort == 1) {
			return asc
					* (Long.valueOf(lhs.getDate())
							.compareTo(rhs.getDate()));
		} else if (sort == 2) {
			// When either item is a directory, the comparison falls back to names in ascending
			// order, whatever asc is.
			if (lhs.isDirectory() || rhs.isDirectory()) // cmp. names if either is
								// a dir
				return lhs.getName().compareToIgnoreCase(rhs.getName());
			else {
				return asc
						* (Long.valueOf(lhs.getSize())
								.compareTo(rhs.getSize()));
			}
		} else if (sort == 3) {
			if (lhs.isDirectory() || rhs.isDirectory()) // cmp. names if either is
								// a dir
				return lhs.getName().compareToIgnoreCase(rhs.getName());
			else {
				// Example: "a.TXT" and "b.pdf" give the extensions "txt" and "pdf", so t is
				// positive for asc 1; equal extensions fall through to the name comparison.
				int t = asc
						* getExtension(lhs.getName()).compareTo(
								getExtension(rhs.getName()));
				if (t != 0)
					return t;
				else {
					return asc * lhs.getName().compareToIgnoreCase(rhs.getName());
				}
			}
		}

		return 0;
	}

	/**
	 * A name without a dot yields the whole name in lowercase, since lastIndexOf returns -1 and
	 * substring then starts at 0.
	 */
	private static String getExtension(String fileName) {
		String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
		return ext.toLowerCase();
	}
}
