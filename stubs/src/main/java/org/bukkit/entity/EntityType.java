// Server stand-in: the API type, with only the members TraceSMP and the host call.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, SPIDER, SKELETON, BLAZE, DROWNED, PIGLIN, WITCH, GUARDIAN, WITHER, NAUTILUS
}
