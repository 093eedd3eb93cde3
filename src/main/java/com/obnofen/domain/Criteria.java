/*
 * Paging starts at C.PageIndex with ten rows per page by default, and both fields are public and
 * can be changed.
 */
package com.obnofen.domain;

/**
 * 分页查询条件
 */
public class Criteria {
	public int PageIndex = C.PageIndex;
	public int PageSize = 10;
}
