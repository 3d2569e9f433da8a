/*
 * Carries two int paging values for a sale list: a more-data flag and the start line.
 */
package com.belrovia.client.bean;

public class SpecialSalePageBean
{
    public int isMore;
    
    public int startLine;
}
