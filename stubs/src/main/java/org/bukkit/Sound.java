// Stand-in for Bukkit's Sound: the sounds the plugin plays.
package org.bukkit;

public enum Sound {
    BLOCK_CHEST_OPEN, BLOCK_CHEST_CLOSE
}
