package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Stand-in for the Bukkit server API: runs delayed tasks as the stand-in server ticks. */
public class BukkitScheduler {
	private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<>();
	private long tick;
	private int lastId;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.computeIfAbsent(tick + delay, due -> new ArrayList<>()).add(task);
		return ++lastId;
	}

	/** Lets the given number of ticks pass; tasks due together run in the order they were scheduled. */
	public void tick(long ticks) {
		for (long end = tick + ticks; tick < end;) {
			tick++;
			Map.Entry<Long, List<Runnable>> due;
			while ((due = tasks.firstEntry()) != null && due.getKey() <= tick) {
				Runnable task = due.getValue().remove(0);
				if (due.getValue().isEmpty()) {
					tasks.remove(due.getKey());
				}
				try {
					task.run();
				} catch (RuntimeException e) {
					Bukkit.getServer().log("Task failed: " + e);
				}
			}
		}
	}
}
