// Server stand-in: the API type, with only the members TraceSMP and the host call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String path) {
        return values.containsKey(path);
    }

    public void set(String path, Object value) {
        if (value == null) values.remove(path);
        else values.put(path, value);
    }

    // ---- A value that is not a string, or no value at all, reads as null ----
    public String getString(String path) {
        return values.get(path) instanceof String text ? text : null;
    }

    public abstract String saveToString();

    public void save(File file) throws IOException {
        // Parent folders are not created here, unlike Bukkit's save.
        Files.writeString(file.toPath(), saveToString());
    }
}
