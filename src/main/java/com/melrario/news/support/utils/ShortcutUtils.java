/*
 * Pins one launcher shortcut to a given activity through ShortcutManagerCompat and records in
 * SPUtils that this was done, so that later calls do nothing. The shortcut id is the class name,
 * which isPinned also uses to find a shortcut that is already pinned on Android 8 and later.
 * removeShortcut instead sends the old launcher uninstall broadcast, naming the app label and the
 * same launch intent.
 */
package com.melrario.news.support.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * 桌面快捷方式: one launcher shortcut to the given activity, added once (SP flag "moment_shortcut").
 *
 */
public class ShortcutUtils {

	private static final String SP_SHORTCUT = "moment_shortcut";
	private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

	private ShortcutUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 添加桌面快捷方式 (nothing is done when one was already added)
	 */
	public static void addShortcut(Context context, Class<?> cls) {
		// The false default makes SPUtils read a Boolean, so the key is treated as unset on first
		// use.
		if ((Boolean) SPUtils.get(context, SP_SHORTCUT, false)) {
			return;
		}
		if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
			return;
		}
		// The flag is recorded when the launcher already has the shortcut, so the user is not
		// asked a second time.
		if (isPinned(context, cls.getName())) {
			SPUtils.put(context, SP_SHORTCUT, true);
			return;
		}
		ApplicationInfo appInfo = context.getApplicationInfo();
		// The class name used as the id must match the id that isPinned looks for.
		ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, cls.getName())
				.setShortLabel(appInfo.loadLabel(context.getPackageManager()))
				.setIcon(IconCompat.createWithResource(context, appInfo.icon))
				.setIntent(getLaunchIntent(context, cls))
				.build();
		// The flag is set only when the call returns true, so a false result lets a later call try
		// again.
		if (ShortcutManagerCompat.requestPinShortcut(context, info, null)) {
			SPUtils.put(context, SP_SHORTCUT, true);
		}
	}

	/**
	 * 删除桌面快捷方式 (launchers before Android 8 only; later ones keep pinned shortcuts)
	 */
	public static void removeShortcut(Context context, Class<?> cls) {
		Intent shortcut = new Intent(ACTION_UNINSTALL_SHORTCUT);
		// The launcher matches the label and intent given here against those of the shortcut it
		// should remove.
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getLaunchIntent(context, cls));
		context.sendBroadcast(shortcut);
	}

	/** Android 8+: the launcher already shows a shortcut of this id (it is not asked again). */
	private static boolean isPinned(Context context, String id) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return false;
		}
		// Each pinned shortcut of this app is compared by id.
		ShortcutManager manager = context.getSystemService(ShortcutManager.class);
		for (ShortcutInfo info : manager.getPinnedShortcuts()) {
			if (id.equals(info.getId())) {
				return true;
			}
		}
		return false;
	}

	private static Intent getLaunchIntent(Context context, Class<?> cls) {
		// ACTION_MAIN with CATEGORY_LAUNCHER makes the shortcut open the activity the same way the
		// app icon does.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(context, cls);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		return intent;
	}
}
