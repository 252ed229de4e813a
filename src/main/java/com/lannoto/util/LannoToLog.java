/*
 * Gated wrapper around android.util.Log that reads a level once from a file on external storage
 * and reapplies it on every call, then prints only when the matching flag is on. applyLevel only
 * turns the two public flags on, never off, so with level 0 whatever callers set directly stays in
 * force. Most methods print only when debug_Develop is on, and d_developer also prints when only
 * debug is on. A null tag or message means nothing is printed.
 */
package com.lannoto.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 日志工具类
 * 
 * @name LannoToLog
 */
public class LannoToLog {

	public static boolean debug = false; // 用户透出日志开关（默认:false）

	public static boolean debug_Develop = false; // 内部透出日志开关（默认:false）

	/**
	 * Bit mask from the file: bit 1 enables debug, bit 2 enables debug_Develop and debug. Stays 0
	 * when the file is missing or its text does not parse.
	 */
	private static int level = 0;

	static {
		try {

			File levelFile = new File("/sdcard/lefee/log.lefee");
			if (levelFile.exists()) {
				StringBuffer sb = new StringBuffer();
				BufferedReader br = new BufferedReader(new FileReader(
						levelFile));
				String line;
				// Lines are joined with no separator, so a file holding 1 and 2 on separate lines
				// parses as 12, which has neither bit set.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();
				String value = sb.toString();
				try {
					// Surrounding whitespace or any non-digit text makes parseInt throw, leaving
					// level at 0.
					level = Integer.parseInt(value);
				} catch (Exception e) {
					level = 0;
				}
				Log.e("sd_value", level + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void d_developer(Object tag, Object msg) {
		applyLevel(LannoToLog.level);
		// Unlike the other methods, this one also prints when only the user flag debug is on.
		if (debug_Develop || debug) {
			if (tag != null && msg != null) {
				Log.d(tag.toString(), msg.toString());
			}
		}
	}
	
	public static void v(Object tag, Object msg) {
		applyLevel(LannoToLog.level);
		if (debug_Develop) {
			if (tag != null && msg != null) {
				Log.v(tag.toString(), msg.toString());
			}
		}
	}

	public static void d(Object tag, Object msg) {
		applyLevel(LannoToLog.level);
		if (debug_Develop) {
			if (tag != null && msg != null) {
				Log.d(tag.toString(), msg.toString());
			}
		}
	}

	public static void d(Object msg) {
		applyLevel(LannoToLog.level);
		if (debug_Develop) {
			if (msg != null) {
				// The message-only overloads log at error priority under a fixed tag, the d
				// variant included.
				Log.e("adslefee SDK", msg.toString());
			}
		}
	}

	public static void i(Object tag, Object msg) {
		applyLevel(LannoToLog.level);
		if (debug_Develop) {
			if (tag != null && msg != null) {
				Log.i(tag.toString(), msg.toString());
			}
		}
	}

	public static void w(Object tag, Object msg) {
		applyLevel(LannoToLog.level);
		if (debug_Develop) {
			if (tag != null && msg != null) {
				Log.w(tag.toString(), msg.toString());
			}
		}
	}

	public static void e(Object tag, Object msg) {
		applyLevel(LannoToLog.level);
		if (debug_Develop) {
			if (tag != null && msg != null) {
				Log.e(tag.toString(), msg.toString());
			}
		}
	}

	public static void e(Object msg) {
		applyLevel(LannoToLog.level);
		if (debug_Develop) {
			if (msg != null) {
				Log.e("adslefee SDK", msg.toString());
			}
		}
	}

	public static void v(Object tag, Object msg, Throwable tr) {
		applyLevel(LannoToLog.level);
		if (debug_Develop) {
			if (tag != null && msg != null) {
				Log.v(tag.toString(), msg.toString(), tr);
			}
		}
	}

	public static void i(Object tag, Object msg, Throwable tr) {
		applyLevel(LannoToLog.level);
		if (debug_Develop) {
			if (tag != null && msg != null) {
				Log.i(tag.toString(), msg.toString(), tr);
			}
		}
	}

	public static void d(Object tag, Object msg, Throwable tr) {
		applyLevel(LannoToLog.level);
		if (debug_Develop) {
			if (tag != null && msg != null) {
				Log.d(tag.toString(), msg.toString(), tr);
			}
		}
	}

	public static void w(Object tag, Object msg, Throwable tr) {
		applyLevel(LannoToLog.level);
		if (debug_Develop) {
			if (tag != null && msg != null) {
				Log.w(tag.toString(), msg.toString(), tr);
			}
		}
	}

	public static void e(Object tag, Object msg, Throwable tr) {
		applyLevel(LannoToLog.level);
		if (debug_Develop) {
			if (tag != null && msg != null) {
				Log.e(tag.toString(), msg.toString(), tr);
			}
		}
	}

	// 位1：用户日志；位2：内部日志（开启内部日志时同时开启用户日志）
	private static void applyLevel(int level) {
		if (level == 0) {
			return;
		} else {
			// The parameter shadows the field, so setting bit 1 changes only this call's copy.
			// Example: level 2 becomes 3 here and sets both flags. Level 1 sets only debug, which
			// the methods gated on debug_Develop ignore.
			if (((level & 2) > 0)
					&& (level & 1) <= 0) {
				level |= 1;
			}

			if ((level & 1) > 0) {
				LannoToLog.debug = true;
			}

			if ((level & 2) > 0) {
				LannoToLog.debug_Develop = true;
			}
		}
	}
}
