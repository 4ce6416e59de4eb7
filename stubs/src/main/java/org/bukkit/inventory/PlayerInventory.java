// Server stand-in: the API type, with only the members TraceSMP and the host call.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory {
    ItemStack[] getContents();

    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
