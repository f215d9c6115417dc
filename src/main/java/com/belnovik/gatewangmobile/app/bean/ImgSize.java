/*
 * Picks a thumbnail width and height for a screen position and a window width, then formats them
 * into a thumbnail URL. The constructor chooses one of three sizes per position from the window
 * width. GetThumbnail then appends "WidthxHeight" and a mode to a base URL.
 */
package com.belnovik.gatewangmobile.app.bean;

public class ImgSize {
	public int Height;
	public int Width;
	private int iMaxWidth = 1080;
	private int iMiddleWidth = 540;
	/**
	 * A window wider than 1080 gets the large size and one wider than 540 the middle size;
	 * anything else gets the small one. For Position_HomeSlid1, a 1080-wide window is not above
	 * 1080, so it gets 540x252. An unknown position leaves both at 0, which formats as "0x0".
	 */
	public ImgSize(int position, int iWindowWidth) {
		switch (position) {
		case Position_HomeSlid1:
			if (iWindowWidth > iMaxWidth) {
				Height = 505;
				Width = 1080;
			} else if (iWindowWidth > iMiddleWidth) {
				Height = 252;
				Width = 540;
			} else {
				Height = 126;
				Width = 270;
			}
			break;
		case Position_HomeRollImg:
			if (iWindowWidth > iMaxWidth) {
				Height = 228;
				Width = 618;
			} else if (iWindowWidth > iMiddleWidth) {
				Height = 114;
				Width = 309;
			} else {
				Height = 57;
				Width = 154;
			}
			break;
		case Position_HomeProduct:
			if (iWindowWidth > iMaxWidth) {
				Height = 500;
				Width = 500;
			} else if (iWindowWidth > iMiddleWidth) {
				Height = 250;
				Width = 250;
			} else {
				Height = 125;
				Width = 125;
			}
			break;
		case Position_HomeSlid2:
			if (iWindowWidth > iMaxWidth) {
				Height = 398;
				Width = 1080;
			} else if (iWindowWidth > iMiddleWidth) {
				Height = 199;
				Width = 540;
			} else {
				Height = 99;
				Width = 270;
			}
			break;
		case Position_ProductDetail:
			if (iWindowWidth > iMaxWidth) {
				Height = 700;
				Width = 700;
			} else if (iWindowWidth > iMiddleWidth) {
				Height = 350;
				Width = 350;
			} else {
				Height = 150;
				Width = 150;
			}
			break;
		case Position_HotelItem:
			if (iWindowWidth > iMaxWidth) {
				Height = 320;
				Width = 320;
			} else if (iWindowWidth > iMiddleWidth) {
				Height = 160;
				Width = 160;
			} else {
				Height = 80;
				Width = 80;
			}
			break;

		default:
			break;
		}
	}

	public static final int Position_HomeSlid1 = 1;
	public static final int Position_HomeSlid2 = 4;
	public static final int Position_HomeRollImg = 2;
	public static final int Position_ProductDetail = 5;
	public static final int Position_HomeProduct = 3;
	public static final int Position_HotelItem = 6;
	
	/**
	 * Width comes first, so Width 540 and Height 252 give "540x252".
	 */
	public String toThumbString(){
		return String.format("%1$sx%2$s", Width, Height);
	}
	/**
	 * Joins the three parts with slashes: url "img/a.jpg" on a middle-size Position_HomeSlid1 with
	 * mode "Cut" gives "img/a.jpg/540x252/Cut".
	 */
	public String GetThumbnail(String url,String mode){
		return String.format("%1$s/%2$s/%3$s", url,this.toThumbString(),mode);
	}
	public String GetThumbnail(String url){
		return GetThumbnail(url, "Cut");
	}
}
