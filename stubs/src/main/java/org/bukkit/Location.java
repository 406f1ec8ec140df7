// Stand-in for Bukkit's Location: the plugin only hands it to playSound.
package org.bukkit;

public class Location {
}
