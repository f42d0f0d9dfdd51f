/*
 * Helpers that check for letters only, or turn Chinese characters into pinyin initials with
 * pinyin4j.
 */
package com.norviRel;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinConv
{
	//非空且只有英文字母
	public static boolean IsAllLetter(String s)
	{
		// An empty string is not all letters.
		if (s.length() == 0)
			return false;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')))
				return false;
		}
		return true;
	}

	//汉字取拼音首字母，其它字符不变
	public static String getFirstLetter(String s)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
			// Characters with no pinyin get null from the helper and are kept unchanged, so digits
			// and Latin letters pass through.
			if (py != null && py.length > 0 && py[0].length() > 0)
				sb.append(py[0].charAt(0));
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
