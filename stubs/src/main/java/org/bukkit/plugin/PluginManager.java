/*
 * Handlers are matched by parameter type alone, ignoring the plug-in, priorities and
 * ignoreCancelled, unlike Bukkit.
 */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** Stand-in for the Bukkit server API: hands each event the server fires to the registered handlers. */
public class PluginManager {
	private final List<Consumer<Object>> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(event -> {
					if (method.getParameterTypes()[0].isInstance(event)) {
						try {
							method.invoke(listener, event);
						} catch (ReflectiveOperationException e) {
							Bukkit.getServer().log("Could not pass event: " + (e.getCause() == null ? e : e.getCause()));
						}
					}
				});
			}
		}
	}

	public void callEvent(Object event) {
		handlers.forEach(handler -> handler.accept(event));
	}
}
