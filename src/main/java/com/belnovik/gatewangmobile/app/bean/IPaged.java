/*
 * Declares paging constants, all zero, which implementing classes hide with their own private
 * fields of the same names.
 */
package com.belnovik.gatewangmobile.app.bean;

public interface IPaged {
	public int CurrentPageIndex = 0;
	public int PageSize = 0;
	public int TotalItemCount = 0;
	public int TotalPageCount = 0;
}
