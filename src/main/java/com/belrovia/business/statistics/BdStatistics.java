package com.belrovia.business.statistics;

import com.baidu.frontia.api.FrontiaStatistics;

/**
 * <br>Description: 百度统计<br>
 */
public class BdStatistics {

    /**
     * <br>Description: 记录发生某事件一次
     * <br>
     * @param id:事件ID
     * @param name：事件名称
     */
	public static void logEvent(FrontiaStatistics fstat ,String id, String name){
		// A null statistics instance makes the call a no-op.
		if (fstat != null) {
			FrontiaStatistics.Event event = new FrontiaStatistics.Event(id, name);
			fstat.logEvent(event);
		}
	}
}
