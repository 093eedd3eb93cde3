/*
 * File-backed cache in which each key maps to a file named by the key's hashCode. The file holds
 * an expiry time in milliseconds followed by the serialized value. Reads return the value only
 * before expiry, and they delete the file when it has expired or cannot be read.
 */
package com.obnofen.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 页面数据缓存:对象序列化存在缓存目录,可设有效秒数
 */
public class MyCache {
	private final File dir;

	public MyCache(Context context) {
		dir = new File(context.getCacheDir(), "MyCache");
		dir.mkdirs();
	}

	public void put(String key, Serializable value) {
		put(key, value, -1);
	}

	// saveTime 为有效秒数,小于 0 时不过期
	public void put(String key, Serializable value, int saveTime) {
		// With saveTime 60, the stored expiry is now plus 60000 ms; a negative saveTime stores
		// Long.MAX_VALUE.
		long expire = saveTime < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + saveTime * 1000L;
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
			out.writeLong(expire);
			out.writeObject(value);
		} catch (Exception e) {
			LogHelper.e(e.toString());
		}
	}

	// 没有或已过期时为 null
	public Object getAsObject(String key) {
		File f = file(key);
		if (!f.exists())
			return null;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			if (in.readLong() > System.currentTimeMillis())
				return in.readObject();
		} catch (Exception e) {
			LogHelper.e(e.toString());
		}
		f.delete();
		return null;
	}

	private File file(String key) {
		// Keys with equal hashCode share one file, so a later put overwrites an earlier one.
		return new File(dir, String.valueOf(key.hashCode()));
	}
}
