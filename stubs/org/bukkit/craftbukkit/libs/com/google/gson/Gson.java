package org.bukkit.craftbukkit.libs.com.google.gson;

import java.lang.reflect.Type;

import com.google.gson.JsonParser;

/**
 * Stand-in for the copy of Gson that a 1.8 server bundles: reads JSON into the one type the plugin
 * asks for, a JsonObject, with com.google.gson doing the parsing.
 */
public class Gson {

	@SuppressWarnings("unchecked")
	public <T> T fromJson(String json, Type type) {
		// The type is ignored, so this always gives a JsonObject, unlike Gson.
		return (T) new JsonObject(new JsonParser().parse(json).getAsJsonObject());
	}
}
