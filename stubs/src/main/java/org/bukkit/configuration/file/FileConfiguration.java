// Stand-in of a Bukkit YAML configuration.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> root=new LinkedHashMap<>(), defaults=new LinkedHashMap<>();
	private String header;
	private boolean copyDefaults, copyHeader;

	public FileConfiguration(File file) {
		try {
			if (file.exists()) {root.putAll(new Yaml().<Map<String, Object>>load(Files.readString(file.toPath())));}
		} catch (IOException ex) {throw new UncheckedIOException(ex);}
	}

	/**
	 * This returns the configuration itself, and its setters return void, so calls cannot be
	 * chained as they can on Bukkit's separate options object.
	 */
	public FileConfiguration options() {return this;}
	public void header(String header) {this.header=header;}
	public void copyDefaults(boolean copyDefaults) {this.copyDefaults=copyDefaults;}
	public void copyHeader(boolean copyHeader) {this.copyHeader=copyHeader;}
	public void addDefault(String path, Object value) {defaults.put(path, value);}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys=path.split("\\.");
		Map<String, Object> section=root;
		for (int i=0; i<keys.length-1; i++) {section=(Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());}
		section.put(keys[keys.length-1], value);
	}

	private Object find(String path) {
		Object value=root;
		for (String key : path.split("\\.")) {value=value instanceof Map<?, ?> section ? section.get(key) : null;}
		return value;
	}

	private Object get(String path) {return Optional.ofNullable(find(path)).orElse(defaults.get(path));}
	public boolean getBoolean(String path) {return get(path) instanceof Boolean value && value;}
	public double getDouble(String path) {return get(path) instanceof Number value ? value.doubleValue() : 0;}
	public String getString(String path) {return Objects.toString(get(path), null);}

	public void save(File file) {
		if (copyDefaults) {defaults.forEach((path, value) -> {if (find(path)==null) {set(path, value);}});}
		try {
			// Only the first header line gets "# "; Bukkit's YAML configuration prefixes every
			// header line.
			Files.writeString(file.toPath(), (copyHeader && header!=null ? "# "+header+"\n" : "")+new Yaml().dumpAsMap(root));
		} catch (IOException ex) {throw new UncheckedIOException(ex);}
	}
}
