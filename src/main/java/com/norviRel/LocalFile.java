package com.norviRel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalFile
{
	//目录已存在或创建成功时为true
	public static boolean CreateDirectory(String path)
	{
		File file = new File(path);
		return file.exists() || file.mkdirs();
	}

	/**
	 * Files under dir, subdirectories included, whose extension is ext in any case. Full paths,
	 * sorted; null when dir can't be read.
	 */
	public static List<String> GetMatchExtFiles(String dir, String ext)
	{
		File[] files = new File(dir).listFiles();
		if (files == null)
			return null;
		List<String> list = new ArrayList<String>();
		AddMatchFiles(files, ext, list);
		Collections.sort(list);
		return list;
	}

	private static void AddMatchFiles(File[] files, String ext, List<String> list)
	{
		for (int i = 0; i < files.length; i++)
		{
			File f = files[i];
			if (f.isDirectory())
			{
				File[] sub = f.listFiles();
				if (sub != null)
					AddMatchFiles(sub, ext, list);
			}
			else
			{
				String name = f.getName();
				int idx = name.lastIndexOf('.');
				if (idx != -1 && name.substring(idx + 1).equalsIgnoreCase(ext))
					list.add(f.getPath());
			}
		}
	}
}
