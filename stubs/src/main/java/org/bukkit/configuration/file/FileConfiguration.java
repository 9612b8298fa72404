/*
 * In Bukkit, FileConfiguration is abstract and a file is read through
 * YamlConfiguration.loadConfiguration; this stub is concrete and reads files with its own static
 * load.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit server API: a YAML config file read and written with SnakeYAML. Paths
 * name nested sections, '.' being the only separator.
 */
public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final Options options = new Options();

	public static class Options {
		private String header;
		private boolean copyDefaults;

		/** Saved as '# ' lines at the top of the file. */
		public Options header(String header) {
			this.header = header;
			return this;
		}

		/** Saving then writes each default the config lacks. */
		public Options copyDefaults(boolean copyDefaults) {
			this.copyDefaults = copyDefaults;
			return this;
		}
	}

	public Options options() {
		return options;
	}

	public void addDefault(String path, Object value) {
		put(defaults, path, value);
	}

	public void set(String path, Object value) {
		put(values, path, value);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/** True only for a stored boolean true. */
	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	private Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	private static Object find(Object section, String path) {
		for (String key : path.split("\\.")) {
			if (!(section instanceof Map)) {
				return null;
			}
			section = ((Map<?, ?>) section).get(key);
		}
		return section;
	}

	@SuppressWarnings("unchecked")
	private static void put(Map<String, Object> section, String path, Object value) {
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			Object inner = section.get(keys[i]);
			if (!(inner instanceof Map)) {
				inner = new LinkedHashMap<String, Object>();
				section.put(keys[i], inner);
			}
			section = (Map<String, Object>) inner;
		}
		// Setting null stores a null entry in this stub, whereas Bukkit removes the key.
		section.put(keys[keys.length - 1], value);
	}

	@SuppressWarnings("unchecked")
	private static void copyMissing(Map<String, Object> from, Map<String, Object> into) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			if (entry.getValue() instanceof Map) {
				Object inner = into.computeIfAbsent(entry.getKey(), key -> new LinkedHashMap<String, Object>());
				if (inner instanceof Map) {
					copyMissing((Map<String, Object>) entry.getValue(), (Map<String, Object>) inner);
				}
			} else {
				into.putIfAbsent(entry.getKey(), entry.getValue());
			}
		}
	}

	public void save(File file) {
		if (options.copyDefaults) {
			copyMissing(defaults, values);
		}
		StringBuilder text = new StringBuilder();
		if (options.header != null) {
			for (String line : options.header.split("\n")) {
				text.append("# ").append(line).append('\n');
			}
		}
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		text.append(new Yaml(dumper).dump(values));
		try {
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The file's header and values; an empty config when there is no file. */
	public static FileConfiguration load(File file) {
		FileConfiguration config = new FileConfiguration();
		if (!file.exists()) {
			return config;
		}
		try {
			String text = Files.readString(file.toPath());
			StringJoiner header = new StringJoiner("\n");
			for (String line : text.split("\n")) {
				if (!line.startsWith("#")) {
					break;
				}
				header.add(line.replaceFirst("^# ?", ""));
			}
			if (header.length() > 0) {
				config.options.header = header.toString();
			}
			Map<String, Object> values = new Yaml().load(text);
			if (values != null) {
				config.values.putAll(values);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return config;
	}
}
