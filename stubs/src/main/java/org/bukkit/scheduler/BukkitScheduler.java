// Stand-in for Bukkit's BukkitScheduler: runs a task later, counted in ticks (20 a second).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    void runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay);
}
