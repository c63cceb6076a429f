package org.bukkit.craftbukkit.libs.com.google.gson;

import com.google.gson.JsonElement;

/**
 * Stand-in for the 1.8 server's bundled JsonObject, over com.google.gson's.
 */
public class JsonObject {

	private final com.google.gson.JsonObject object;

	public JsonObject(com.google.gson.JsonObject object) {
		this.object = object;
	}

	/**
	 * Returns the unbundled com.google.gson JsonElement, not the bundled class.
	 */
	public JsonElement get(String member) {
		return object.get(member);
	}
}
