// Stand-in for Bukkit's BukkitRunnable: a task that schedules itself with the server's scheduler.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    public void runTaskLaterAsynchronously(Plugin plugin, long delay) {
        Bukkit.getServer().getScheduler().runTaskLaterAsynchronously(plugin, this, delay);
    }
}
