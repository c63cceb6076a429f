package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Stand-in for Bukkit's plugin manager: loads, enables and disables plugins, and calls the event
 * handlers of enabled ones, lowest priority first.
 */
public class PluginManager {

	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();
	private final File pluginsFolder;

	public PluginManager(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	public void addPlugin(Plugin plugin, PluginDescriptionFile description, File file) {
		plugin.init(description, file, new File(pluginsFolder, description.getName()));
		plugins.put(description.getName(), plugin);
	}

	/** Takes a jar or a folder that holds a plugin.yml and the plugin's classes. */
	public Plugin loadPlugin(File file) throws InvalidPluginException {
		try (InputStream in = Plugin.read(file, "plugin.yml")) {
			PluginDescriptionFile description = new PluginDescriptionFile(in);
			String ownPackage = description.getMain().substring(0, description.getMain().lastIndexOf('.') + 1);
			// The plugin's own package comes from its own file first, so every load has its own copy
			// of the plugin's classes and their static state.
			ClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader()) {
				protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
					synchronized (getClassLoadingLock(name)) {
						Class<?> loaded = findLoadedClass(name);
						if (loaded == null && name.startsWith(ownPackage)) {
							try {
								loaded = findClass(name);
							} catch (ClassNotFoundException e) {
								loaded = null;
							}
						}
						return loaded != null ? loaded : super.loadClass(name, resolve);
					}
				}
			};
			Plugin plugin = (Plugin) loader.loadClass(description.getMain()).newInstance();
			addPlugin(plugin, description, file);
			return plugin;
		} catch (Exception e) {
			// Every failure, a bad plugin.yml included, comes out as InvalidPluginException;
			// Bukkit throws InvalidDescriptionException for the description.
			throw (InvalidPluginException) new InvalidPluginException("Could not load " + file + ": " + e).initCause(e);
		}
	}

	public void enablePlugin(Plugin plugin) {
		if (plugin.isEnabled()) return;
		Bukkit.getConsoleSender().sendMessage("[" + plugin.getName() + "] Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
		plugin.setEnabled(true);
		try {
			plugin.onEnable();
		} catch (Throwable e) {
			e.printStackTrace();
			disablePlugin(plugin);
		}
	}

	public void disablePlugin(Plugin plugin) {
		if (!plugin.isEnabled()) return;
		Bukkit.getConsoleSender().sendMessage("[" + plugin.getName() + "] Disabling " + plugin.getName());
		// Bukkit also calls onDisable, cancels the plugin's tasks and drops its listeners; here
		// only the flag changes, and callEvent then skips the disabled plugin's handlers.
		plugin.setEnabled(false);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		if (!plugin.isEnabled()) {
			// Bukkit throws IllegalPluginAccessException here.
			throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
		}
		// Only public methods are scanned; Bukkit also takes the listener class's own non-public
		// handlers.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler mark = method.getAnnotation(EventHandler.class);
			if (mark == null || method.getParameterTypes().length != 1) continue;
			method.setAccessible(true);
			handlers.add(new Handler(plugin, listener, method, mark));
		}
		handlers.sort(Comparator.comparing(handler -> handler.mark.priority()));
	}

	public void callEvent(Event event) {
		for (Handler handler : new ArrayList<Handler>(handlers)) {
			if (!handler.plugin.isEnabled() || !handler.method.getParameterTypes()[0].isInstance(event)) continue;
			try {
				handler.method.invoke(handler.listener, event);
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	private static class Handler {
		final Plugin plugin;
		final Listener listener;
		final Method method;
		final EventHandler mark;

		Handler(Plugin plugin, Listener listener, Method method, EventHandler mark) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.mark = mark;
		}
	}
}
