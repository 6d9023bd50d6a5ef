package com.valmefen.sellermanager.util.fragmentstatic;

/**
 * 화면별 backkey 제어
 */
public interface OnFragBackClickListener {

	/**
	 * Called for each back-key press on a registered screen; the boolean result goes back to
	 * whoever dispatched the press.
	 */
	boolean onBackClick();
}
