// A plain stand-in for the Bukkit server API: one who sends commands, with a name and permissions.
package org.bukkit.command;

import java.io.PrintStream;
import java.util.Set;

public class CommandSender {
	private final String name;
	private final Set<String> permissions;
	private final PrintStream out;

	public CommandSender(String name, Set<String> permissions, PrintStream out) {
		this.name = name;
		this.permissions = permissions;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}
}
