package com.tormelia.service.module.ext;

import com.tormelia.service.module.AnalyticsObject;

/**
 * Thin facade over the base analytics object; every public method forwards unchanged to its
 * underscore counterpart.
 */
public class Analytics extends AnalyticsObject {

	/**
	 * Shared instance; the field is not final, so it can be reassigned.
	 */
	public static Analytics INSTANCE = new Analytics(); 
	 
	 public void laPage(String page) { // page view now.
	        _laPage(page);
	 }
	 
	 /**
    label : 이벤트 선택 단계 명시
    value : 이벤트와 관련된 과정에서의 선택을 의미
	 */
	public void laEvent(String category, String action, String label, long value) { // put event action.
	        _laEvent(category, action, label, value);
	}

	public void dispatch() { // send action now
	        _dispatch();
	}
}
