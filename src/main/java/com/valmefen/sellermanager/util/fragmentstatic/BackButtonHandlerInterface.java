package com.valmefen.sellermanager.util.fragmentstatic;

/**
 * 프래그먼트에 add 및 remove 할 수 있는 backListener
 */
public interface BackButtonHandlerInterface {
	
	/**
	 * Fragments register a back-key handler here; removing it stops that handler from receiving
	 * presses.
	 */
	void addBackClickListener(OnFragBackClickListener onFragBackClickListener);
	
	void removeBackClickListener(OnFragBackClickListener onFragBackClickListener);
}
