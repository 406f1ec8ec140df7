// Stand-in for Bukkit's SkullType, in its real order: the ordinal is a skull item's durability.
package org.bukkit;

public enum SkullType {
    SKELETON, WITHER, ZOMBIE, PLAYER, CREEPER, DRAGON
}
