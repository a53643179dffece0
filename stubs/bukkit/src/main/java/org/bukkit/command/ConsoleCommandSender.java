// A plain stand-in for the Bukkit server API: the server's console, which has every permission.
package org.bukkit.command;

import java.io.PrintStream;
import java.util.Set;

public class ConsoleCommandSender extends CommandSender {
	public ConsoleCommandSender(PrintStream out) {
		super("console", Set.of(), out);
	}

	@Override
	public boolean hasPermission(String permission) {
		return true;
	}
}
