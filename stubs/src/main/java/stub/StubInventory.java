// Server stand-in: the host's player inventory; a stack used up to 0 leaves it.
package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * addItem appends whole stacks with no merging or size limit and always returns an empty leftover
 * map, unlike Bukkit, which stacks items and reports overflow.
 */
public class StubInventory implements PlayerInventory {
    private final List<ItemStack> items = new ArrayList<>();

    @Override
    public ItemStack[] getContents() {
        items.removeIf(item -> item.getAmount() <= 0);
        return items.toArray(new ItemStack[0]);
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... added) {
        items.addAll(List.of(added));
        return new HashMap<>();
    }

    public List<ItemStack> stacksOf(Material type) {
        return List.of(getContents()).stream().filter(item -> item.getType() == type).toList();
    }

    boolean remove(ItemStack item) { return items.remove(item); }

    List<ItemStack> takeAll() {
        List<ItemStack> all = new ArrayList<>(List.of(getContents()));
        items.clear();
        return all;
    }
}
