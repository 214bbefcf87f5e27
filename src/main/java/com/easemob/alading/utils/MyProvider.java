/*
 * FileProvider subclass with no behaviour of its own.
 */
package com.easemob.alading.utils;

import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider {
}
