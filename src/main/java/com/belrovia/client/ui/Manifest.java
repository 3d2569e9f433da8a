/*
 * Declares two permission name strings as public constants inside the nested class permission.
 */
package com.belrovia.client.ui;

/**
 * 自定义的权限集合
 */
public final class Manifest {

    public	static final class permission {

		/**
		 * 用于接收推送的权限
		 */
		public static final String JPUSH_MESSAGE="com.belrovia.client.ui.permission.JPUSH_MESSAGE";
		
		/**
		 * 定位访问
		 */
		public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
    
}
