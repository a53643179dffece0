package me.youtube.GyamyRO.update;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks the update service for the latest version of a resource and compares it with the plugin's own.
 * The system property updater.url, when set, replaces the address in front of the resource id.
 */
public class Updater {

	public enum UpdateResult {
		NO_UPDATE, DISABLED, FAIL_SPIGOT, FAIL_NOVERSION, BAD_RESOURCEID, UPDATE_AVAILABLE
	}

	private UpdateResult result = UpdateResult.DISABLED;

	/** Runs the check at once, so it should be made off the main thread. */
	public Updater(JavaPlugin plugin, int resourceId, boolean disabled) {
		if (disabled) {
			return;
		}
		String url = System.getProperty("updater.url", "https://api.spigotmc.org/legacy/update.php?resource=") + resourceId;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			if (connection.getResponseCode() != 200) {
				result = UpdateResult.FAIL_SPIGOT;
				return;
			}
			String version;
			try (InputStream in = connection.getInputStream()) {
				version = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
			}
			if (version.equals("Invalid resource")) {
				result = UpdateResult.BAD_RESOURCEID;
			} else if (version.isEmpty()) {
				result = UpdateResult.FAIL_NOVERSION;
			} else if (version.equals(plugin.getDescription().getVersion())) {
				result = UpdateResult.NO_UPDATE;
			} else {
				result = UpdateResult.UPDATE_AVAILABLE;
			}
		} catch (IOException e) {
			result = UpdateResult.FAIL_SPIGOT;
		}
	}

	public UpdateResult getResult() {
		return result;
	}
}
