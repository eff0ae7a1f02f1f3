// Stand-in of the Bukkit scheduler.
package org.bukkit.scheduler;

import java.util.*;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final List<Runnable> tasks=new ArrayList<>();

	/**
	 * This returns no task id, unlike Bukkit, and the task waits for the next tick() call.
	 */
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task) {tasks.add(task);}

	public void tick() {
		List<Runnable> due=List.copyOf(tasks);
		tasks.clear();
		due.forEach(Runnable::run);
	}
}
