// Stand-in for Bukkit's Listener: a class whose @EventHandler methods the server registers.
package org.bukkit.event;

public interface Listener {
}
