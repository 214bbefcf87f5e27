/*
 * Converts objects to and from JSON with Gson, using different builder settings for each
 * direction.
 */
package com.easemob.alading.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class StringUtil {
	
	public static String parseJson(Object object) {
		GsonBuilder builder = new GsonBuilder();//创建 Gson构建器
        // Only fields marked @Expose are written, and dates use a day-only pattern.
        builder.excludeFieldsWithoutExposeAnnotation();
        builder.setDateFormat("yyyy-MM-dd");
        Gson gson = builder.create();
        return gson.toJson(object);
	}
	
	public static Object jsonToObj(String json, Class<?> cls) {
		Object obj = null;
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
		Gson gson = builder.create();
		try{
			// Parse failures are printed and give null. Reading does not require @Expose and
			// expects dates with a time part.
			obj = gson.fromJson(json, cls);
		} catch(Exception e){
			e.printStackTrace();
		}
		return obj;
	}
	
}
