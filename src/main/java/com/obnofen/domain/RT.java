/*
 * Holds the single success code that callers compare Result.code against.
 */
package com.obnofen.domain;

/**
 * 接口返回码
 */
public class RT {
	public static final int SUCCESS = 100;
}
