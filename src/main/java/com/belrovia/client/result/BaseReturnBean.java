package com.belrovia.client.result;

/**
 * An unset status stays 0, meaning success; errorMsg starts non-null.
 */
public class BaseReturnBean {
	/**
	 * 状态以后无论成功失败 都要是以下四种值 0 成功 2 失败 3 服务器不存在错误 4 无数据
	 */
	public int status;
	/**
	 * 当状态不成功时 此处表示错误代码
	 */
	public String errorMsg = "获取数据失败";
}
