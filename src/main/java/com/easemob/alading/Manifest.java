/*
 * Declares a nested permission class holding one string constant that names a custom permission.
 */
package com.easemob.alading;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.easemob.alading.permission.C2D_MESSAGE";
	}
}
