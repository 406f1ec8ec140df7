// Stand-in for Bukkit's Event: what listeners' @EventHandler methods receive.
package org.bukkit.event;

public abstract class Event {
}
