/*
 * A string-keyed map whose typed getters never throw, falling back to empty or zero values.
 */
package com.obnofen.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MyRow extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	public String getString(String key) {
		String ret = "";
		try {
			if (!this.containsKey(key)) {
				ret = "";
			} else {
				// A key mapped to null throws inside toString, is swallowed, and yields "".
				ret = this.get(key).toString();
			}
		} catch (Exception e) {
		}
		return ret;
	}

	public MyRow() {
		super();
	}

	public int getInt(String key) {
		int ret = 0;
		try {
			if (!this.containsKey(key)) {
				ret = 0;
			} else {
				// Non-numeric or decimal text such as "3.5" fails parsing and quietly yields 0.
				ret = Integer.parseInt(this.get(key).toString());
			}
		} catch (Exception e) {
		}
		return ret;
	}

	public double getDouble(String key) {
		double ret = 0;
		try {
			if (!this.containsKey(key)) {
				ret = 0;
			} else {
				ret = Double.parseDouble(this.get(key).toString());
			}
		} catch (Exception e) {
		}
		return ret;
	}

	public boolean getBoolean(String key) {
		boolean ret = false;
		try {
			if (!this.containsKey(key)) {
				ret = false;
			} else {
				// Only "true" in any letter case gives true; anything else gives false.
				ret = Boolean.parseBoolean(this.get(key).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * A null map gives null; otherwise keys are converted with toString, so keys with equal
	 * strings collapse to the last one iterated, and a null key throws.
	 */
	public static MyRow fromMap(Map<?, ?> map){
		MyRow ret;
		if (map == null) {
			ret = null;
		} else {
			
				MyRow data = new MyRow();
				Set<?> keys = map.keySet();
				for(Object key : keys) {
					data.put(key.toString(), map.get(key));
				}
				ret = data;
			}
		return ret;
	}
}
