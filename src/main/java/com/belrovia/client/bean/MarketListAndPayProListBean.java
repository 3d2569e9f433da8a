/*
 * Declares no fields or methods and holds no data.
 */
package com.belrovia.client.bean;

public class MarketListAndPayProListBean {

}
