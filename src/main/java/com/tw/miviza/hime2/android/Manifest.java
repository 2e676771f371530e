/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.tw.miviza.hime2.android;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "com.tw.miviza.hime2.android.permission.C2D_MESSAGE";
	}
}
