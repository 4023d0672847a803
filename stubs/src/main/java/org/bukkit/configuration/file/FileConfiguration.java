// Stand-in for the Bukkit API's YAML configuration, read and written by SnakeYAML: dotted paths are
// nested sections, a get falls back to the addDefault value, copyDefaults writes the defaults into
// the saved file and the header stands as # lines at its top.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit's, save writes missing defaults into the loaded values themselves, not only into
 * the file.
 */
public class FileConfiguration {
    private Map<String, Object> root = new LinkedHashMap<String, Object>();
    private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
    private String header;
    private boolean copyDefaults;

    /** Bukkit keeps the header and copyDefaults in options of their own; here they stay on the configuration. */
    public FileConfiguration options() {
        return this;
    }

    public FileConfiguration header(String header) {
        this.header = header;
        return this;
    }

    public FileConfiguration copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
        return this;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    private Object find(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    public Object get(String path) {
        Object value = find(path);
        return value != null ? value : defaults.get(path);
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> section = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.get(keys[i]) instanceof Map))
                section.put(keys[i], new LinkedHashMap<String, Object>());
            section = (Map<String, Object>) section.get(keys[i]);
        }
        // A null value is kept as a key holding null; Bukkit's set removes the key.
        section.put(keys[keys.length - 1], value);
    }

    public String getString(String path) {
        Object value = get(path);
        return value != null ? value.toString() : null;
    }

    public long getLong(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public int getInt(String path) {
        return (int) getLong(path);
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<String>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value)
                list.add(String.valueOf(item));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public void load(File file) throws IOException {
        // A missing file is skipped, keeping earlier values; Bukkit's load throws
        // FileNotFoundException instead.
        if (!file.exists())
            return;
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        StringBuilder lines = new StringBuilder();
        for (String line : text.split("\n")) {
            if (!line.startsWith("#"))
                break;
            lines.append(lines.length() > 0 ? "\n" : "").append(line.replaceFirst("^# ?", ""));
        }
        header = lines.length() > 0 ? lines.toString() : null;
        Object loaded = new Yaml().load(text);
        if (loaded instanceof Map)
            root = (Map<String, Object>) loaded;
    }

    public void save(File file) throws IOException {
        if (copyDefaults) {
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                if (find(entry.getKey()) == null)
                    set(entry.getKey(), entry.getValue());
            }
        }
        StringBuilder text = new StringBuilder();
        if (header != null) {
            for (String line : header.split("\n"))
                text.append("# ").append(line).append("\n");
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        text.append(new Yaml(options).dump(root));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }
}
