// Server stand-in: the API type, with only the members TraceSMP and the host call.
package org.bukkit;

public enum Material {
    AIR, PAPER, ENCHANTED_GOLDEN_APPLE, NETHER_STAR, LAVA, OBSIDIAN, MILK_BUCKET,
    HONEY_BOTTLE, DIAMOND_BLOCK, GOLD_BLOCK
}
