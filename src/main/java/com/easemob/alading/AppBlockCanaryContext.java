/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.easemob.alading;

public class AppBlockCanaryContext
{
}
