// A plain stand-in for the Bukkit server API: a server that loads one plug-in, enables it and takes typed
// lines (players joining, commands, chat), printing each message as "[receiver] message".
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	public final PluginDescriptionFile description;
	public final File dataFolder;
	private final PrintStream out;
	private final ConsoleCommandSender console;
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();
	private final List<Thread> tasks = new ArrayList<>();
	private final JavaPlugin plugin;

	/** Loads the plug-in from a jar (or a folder of classes) and enables it; its data folder lies beside. */
	public Server(File jar, PrintStream out) throws ReflectiveOperationException, IOException {
		this.out = out;
		console = new ConsoleCommandSender(out);
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		root.addHandler(new Handler() {
			public void publish(LogRecord record) {
				console.sendMessage(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		dataFolder = new File(jar.getAbsoluteFile().getParentFile(), description.getName());
		Bukkit.server = this;
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args[0]), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			server.line(line);
		}
		server.stop();
	}

	/** Takes "join NAME [PERMISSION ...]", "[NAME: ]/COMMAND [ARGS]" or "NAME: TEXT". */
	public void line(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split(" +");
		if (words[0].equals("join")) {
			players.put(words[1], new Player(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)), out));
			return;
		}
		CommandSender sender = console;
		int colon = line.indexOf(": ");
		if (!line.startsWith("/") && colon > 0) {
			sender = players.get(line.substring(0, colon));
			line = line.substring(colon + 2);
		}
		if (sender == null) {
			console.sendMessage("No such player online.");
		} else if (line.startsWith("/") || sender == console) {
			command(sender, line.replaceFirst("^/", "").trim().split(" +"));
		} else {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent((Player) sender);
			for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
				// Each matching handler runs in registration order, with no priorities and no
				// skipping of cancelled events, unlike Bukkit's EventPriority and ignoreCancelled.
				if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
					handler.getKey().invoke(handler.getValue(), event);
				}
			}
			if (!event.isCancelled()) {
				broadcastMessage("<" + sender.getName() + "> " + line);
			}
		}
	}

	private void command(CommandSender sender, String[] words) {
		for (String name : description.getCommands().keySet()) {
			if (name.equalsIgnoreCase(words[0])) {
				try {
					// The boolean result is dropped, whereas Bukkit sends the command's usage text
					// from plugin.yml when onCommand returns false.
					plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
				} catch (RuntimeException e) {
					sender.sendMessage("An internal error occurred while attempting to perform this command");
				}
				return;
			}
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
	}

	/** Waits for the scheduled tasks, then disables the plug-in. */
	public void stop() throws InterruptedException {
		// Joins every scheduled task before disabling, whereas Bukkit cancels a plug-in's pending
		// tasks when it disables it.
		for (Thread task : tasks) {
			task.join();
		}
		plugin.onDisable();
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public void broadcastMessage(String message) {
		for (Player player : players.values()) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
	}

	/** Stands in for the plug-in manager. */
	public Server getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.put(method, listener);
			}
		}
	}

	/** Stands in for the scheduler. */
	public Server getScheduler() {
		return this;
	}

	public void runTaskLaterAsynchronously(JavaPlugin plugin, Runnable task, long ticks) {
		Thread thread = new Thread(() -> {
			try {
				Thread.sleep(ticks * 50);
			} catch (InterruptedException e) {
				return;
			}
			task.run();
		});
		tasks.add(thread);
		thread.start();
	}
}
