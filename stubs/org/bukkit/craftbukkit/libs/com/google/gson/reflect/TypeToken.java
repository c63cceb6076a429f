package org.bukkit.craftbukkit.libs.com.google.gson.reflect;

/**
 * Stand-in for the 1.8 server's bundled TypeToken: com.google.gson's does the work.
 */
public class TypeToken<T> extends com.google.gson.reflect.TypeToken<T> {

	protected TypeToken() {
	}
}
