package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's SearchResult (com.baidu.mapapi.search.core.SearchResult):
 * the base of search answers, carrying the error code.
 */
public class SearchResult {

	public ERRORNO error = ERRORNO.NO_ERROR;

	/** 检索结果状态码 */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
	}
}
