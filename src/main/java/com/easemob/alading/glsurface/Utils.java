/*
 * Declares an empty public class with no members.
 */
package com.easemob.alading.glsurface;

public class Utils {

}
