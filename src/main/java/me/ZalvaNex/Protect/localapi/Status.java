package me.ZalvaNex.Protect.localapi;

import java.util.ArrayList;

/**
 * Names of the staffers who are logged in with /loginstaff, kept in memory only.
 */
public class Status {

	/**
	 * Names are compared with String.equals, so a name that differs only in case is a separate
	 * entry.
	 */
	public static ArrayList<String> logados = new ArrayList<String>();

}
