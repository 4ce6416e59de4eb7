// Server stand-in: the host's item meta, a plain value that items copy in and out.
package stub;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds a display name, lore, flags and data; clone copies the lore list, the flag set and the
 * data map, so editing a copy's fields leaves the original's unchanged.
 */
public class StubItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private StubDataContainer data = new StubDataContainer();

    @Override
    public boolean hasDisplayName() { return displayName != null; }

    @Override
    public String getDisplayName() { return displayName; }

    @Override
    public void setDisplayName(String name) { displayName = name; }

    @Override
    public boolean hasLore() { return lore != null; }

    @Override
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }

    @Override
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    @Override
    public StubDataContainer getPersistentDataContainer() { return data; }

    @Override
    public void addItemFlags(ItemFlag... added) { flags.addAll(List.of(added)); }

    @Override
    public StubItemMeta clone() {
        StubItemMeta copy = new StubItemMeta();
        copy.displayName = displayName;
        copy.data = data.copy();
        copy.setLore(lore);
        copy.flags = EnumSet.copyOf(flags);
        return copy;
    }
}
