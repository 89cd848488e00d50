package com.lenovo.yidian.appmanager.data;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * One JSON object of the object's public instance fields that hold text, numbers or booleans;
	 * other fields (an icon, say) are left out, and so are null values.
	 */
	public static String toJSON(Object object) {
		JSONObject json = new JSONObject();
		for (Field field : object.getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			Class<?> type = field.getType();
			if (type == String.class || type.isPrimitive() || Number.class.isAssignableFrom(type)
					|| type == Boolean.class) {
				try {
					json.put(field.getName(), field.get(object));
				} catch (IllegalAccessException | JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return json.toString();
	}
}
