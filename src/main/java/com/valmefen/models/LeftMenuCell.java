/*
 * One side menu entry, which can hold child entries in sub.
 */
package com.valmefen.models;

import java.util.ArrayList;

public class LeftMenuCell {

	public String id;
	public String key;
	public String g_key;
	public String name;
	public String url;
	public String grpNo;
	public String isHasSub;

	public String lev;
	public String isClick;

	public ArrayList<LeftMenuCell> sub;
	
	/**
	 * True only when isHasSub is "1"; a null isHasSub throws NullPointerException.
	 */
	public boolean hasSub() {
		return isHasSub.toLowerCase().equals("1");
	}

}
