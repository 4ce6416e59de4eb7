// Server stand-in: the host's data container of an item meta: values by key, copied with the meta.
package stub;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class StubDataContainer implements PersistentDataContainer {
    private final Map<String, Object> values = new HashMap<>();

    @Override
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key.toString(), value);
    }

    /**
     * Ignores type; Bukkit rejects a mismatched stored type.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        return (C) values.get(key.toString());
    }

    StubDataContainer copy() {
        StubDataContainer copy = new StubDataContainer();
        copy.values.putAll(values);
        return copy;
    }
}
