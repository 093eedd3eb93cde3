/*
 * Serializable settings bean: baseImageUrl defaults to empty text, while the column names and
 * caption fields start as null.
 */
package com.obnofen.domain;

import java.io.Serializable;

/**
 * 图片列表显示属性
 */
public class ImageDispProp implements Serializable {
	private static final long serialVersionUID = 1L;
	public String baseImageUrl = "", largePicCol, smallPicCol;
	// 图片说明: 格式和列名(逗号分隔)
	public String captionFormat, captionCols;
	public boolean closeOnClickImage, showName;
}
