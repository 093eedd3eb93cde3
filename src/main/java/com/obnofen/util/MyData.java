/*
 * A serializable list of MyRow records, adding no behaviour beyond ArrayList.
 */
package com.obnofen.util;

import java.util.ArrayList;

public class MyData extends ArrayList<MyRow> {
	private static final long serialVersionUID = 1L;

}
