// A plain stand-in for the Bukkit server API: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	public PluginDescriptionFile(InputStream in) {
		// Nothing is validated here, whereas Bukkit rejects a plugin.yml lacking name, version or
		// main when reading it.
		yml = new Yaml().load(in);
	}

	public String getName() {
		return yml.get("name").toString();
	}

	public String getMain() {
		return yml.get("main").toString();
	}

	public String getVersion() {
		return yml.get("version").toString();
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getCommands() {
		return (Map<String, Object>) yml.get("commands");
	}
}
