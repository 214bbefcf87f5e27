/*
 * Html tag handler that ignores every tag passed to it, leaving the text untouched.
 */
package com.easemob.alading.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler {
    @Override
    public void handleTag(boolean bln, String s, Editable editable, XMLReader xmlReader) {

    }
}
