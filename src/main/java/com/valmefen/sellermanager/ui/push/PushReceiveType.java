/*
 * One row of the push settings screen, holding its label and whether it is on.
 */
package com.valmefen.sellermanager.ui.push;

public class PushReceiveType
{
	public String label = "";
	public boolean enabled = false;
}
