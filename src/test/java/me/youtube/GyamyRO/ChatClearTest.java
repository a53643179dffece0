/*
 * Runs the plug-in end to end: each test builds a Server over target/classes, feeds it scripted
 * lines (joins, commands, chat), stops it and checks the printed text, where each message reads
 * "[receiver] message". A local HTTP server, started once for the class, answers the update check
 * with the static field latest, and the updater.url property points the Updater at it. Files in
 * the data folder are deleted before each test, so a run starts without the saved config.yml or
 * ReadMe.txt.
 */
package me.youtube.GyamyRO;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** Each test loads the plug-in from target/classes into the stand-in server, as the start does with the jar. */
class ChatClearTest {
	/**
	 * Must equal the folder Server derives, which is the parent of target/classes joined with the
	 * plugin.yml name, so it matches only while that name is ChatClear.
	 */
	static final File DATA = new File("target/ChatClear");
	static final Path CONFIG = DATA.toPath().resolve("config.yml");
	static final String PREFIX = "§8[§6Chat§cClear§8] ";
	static HttpServer updates;
	/**
	 * The handler reads this at request time, so tests set it before run(). Nothing resets it
	 * between tests.
	 */
	static String latest = "1.0";
	/**
	 * JUnit makes a new test instance for each test by default, so each test starts with this
	 * empty.
	 */
	final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeAll
	static void startUpdateService() throws Exception {
		updates = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		updates.createContext("/", exchange -> {
			String answer = "resource=20463".equals(exchange.getRequestURI().getQuery()) ? latest : "Invalid resource";
			// A length of -1 tells HttpServer there is no body, which the empty FAIL_NOVERSION
			// case needs, because 0 would mean chunked. length() counts chars, which equals bytes
			// only for ASCII answers like these.
			exchange.sendResponseHeaders(200, answer.isEmpty() ? -1 : answer.length());
			exchange.getResponseBody().write(answer.getBytes(UTF_8));
			exchange.close();
		});
		updates.start();
		// The Updater appends the resource id, so the request becomes /?resource=20463, the only
		// query that gets latest.
		System.setProperty("updater.url", "http://localhost:" + updates.getAddress().getPort() + "/?resource=");
	}

	@AfterAll
	static void stopUpdateService() {
		updates.stop(0);
	}

	@BeforeEach
	void emptyDataFolder() {
		File[] files = DATA.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	Server start() throws Exception {
		return new Server(new File("target/classes"), new PrintStream(out, true, UTF_8));
	}

	/**
	 * Covers one whole server lifetime. stop() waits for scheduled tasks and then disables, so
	 * delayed output and the disable message are in the returned text.
	 */
	String run(String... lines) throws Exception {
		out.reset();
		Server server = start();
		for (String line : lines) {
			server.line(line);
		}
		server.stop();
		return out.toString(UTF_8);
	}

	static long count(String output, String line) {
		return output.lines().filter(line::equals).count();
	}

	@Test
	void enableWritesConfigAndReadMeAndKeepsThem() throws Exception {
		String output = run();
		assertTrue(output.startsWith("[console] §6Chat§cClear §av1.0§e by §aSam§cple§bDev §ehas been §aEnabled §7!"));
		assertTrue(output.endsWith("[console] §6Chat§cClear §av1.0§e by §aSam§cple§bDev §ehas been §4Disabled §7!\n"));
		assertTrue(new File(DATA, "ReadMe.txt").exists());
		// The second run must leave this config untouched, which shows the default is written only
		// when the file is missing.
		Files.writeString(CONFIG, "Prefix: mine\n");
		run();
		assertEquals("Prefix: mine\n", Files.readString(CONFIG));
	}

	@Test
	void ccClearsOwnChatWithNumberPlusOneLines() throws Exception {
		String output = run("join bob chatclear.cc", "join amy", "bob: /cc 5");
		// With "/cc 5" the expected count is 6 blank lines, one more than the number asked for.
		assertEquals(6, count(output, "[bob] §f "));
		assertTrue(output.contains("[bob] " + PREFIX + "§aYour chat has been cleared."));
		assertFalse(output.contains("[amy]"));
	}

	@Test
	void ccallClearsEveryoneButBypassHolders() throws Exception {
		// With "/ccAll 2" the expected count is 3 blank lines each for amy and bob, and none for
		// max, who holds the bypass. amy's own /ccall is refused for lack of permission.
		String output = run("join bob chatclear.ccall", "join amy", "join max chatclear.ccall.bypass", "bob: /ccAll 2",
				"amy: /ccall");
		assertEquals(3, count(output, "[amy] §f "));
		assertEquals(3, count(output, "[bob] §f "));
		assertTrue(output.contains("[amy] §aThe chat was cleared by §ebob§a."));
		assertEquals(0, count(output, "[max] §f "));
		assertTrue(output.contains("[max] §9bob §ecleared the chat."));
		assertEquals(1, count(output, "[amy] " + PREFIX + "§cYou do not have permission."));
	}

	@Test
	void cmuteLocksChatForPlayersWithoutBypassThenUnlocks() throws Exception {
		String output = run("join bob chatclear.mute chatclear.mute.bypass", "join amy", "bob: /cmute", "amy: hi",
				"bob: still here", "bob: /cMute", "amy: back");
		assertTrue(output.contains("[amy] §cChat was locked by bob."));
		assertTrue(output.contains("[amy] §camy, chat is locked."));
		assertFalse(output.contains("<amy> hi"));
		assertTrue(output.contains("[amy] <bob> still here"));
		assertTrue(output.contains("[console] §aChat was unlocked by bob."));
		assertTrue(output.contains("[bob] <amy> back"));
	}

	@Test
	void ccinfoShowsInfoScreen() throws Exception {
		String output = run("join bob", "bob: /ccinfo");
		assertTrue(output.contains("[bob] §a/ccReload - Reload the config"));
		assertTrue(output.contains("§9End Info §6Chat§cClear"));
	}

	@Test
	void ccreloadReadsEditedConfig() throws Exception {
		// Uses start() rather than run() so config.yml can be edited between enable and /ccreload.
		// The replace depends on the saved default holding that exact text.
		Server server = start();
		server.line("join bob chatclear.reload");
		Files.writeString(CONFIG, Files.readString(CONFIG).replace("&aConfig reloaded.", "&bRead again."));
		server.line("bob: /ccreload");
		server.stop();
		assertTrue(out.toString(UTF_8).contains("[bob] " + PREFIX + "§bRead again."));
	}

	@Test
	void consoleIsRefusedAndMissingPermissionsAnswered() throws Exception {
		String output = run("/cc", "/ccall", "/cmute", "/ccinfo", "/ccreload", "join amy chatclear.mute", "join joe",
				"amy: /cc", "amy: /ccreload", "amy: /cmute", "joe: /cmute");
		// Each entry ends in "'," so "/cc'," cannot match inside the reply quoting "/ccAll'".
		for (String command : new String[] { "/cc',", "/ccAll',", "/cmute',", "/ccinfo',", "/ccreload'," }) {
			assertTrue(output.contains("[console] The command '" + command));
		}
		assertEquals(2, count(output, "[amy] " + PREFIX + "§cYou do not have permission."));
		assertTrue(output.contains("[amy] Acess Denied"));
		assertTrue(output.contains("[joe] " + PREFIX + "§cYou do not have permission."));
	}

	@Test
	void updateCheckShowsAvailableUpdate() throws Exception {
		latest = "2.0";
		assertTrue(run().contains("[console] §a Update are Available !!!"));
	}

	@Test
	void updateCheckResults() throws Exception {
		String[][] cases = { { "1.0", "§eNo Updata are available yet!" }, { "Invalid resource", "§eThe update BAD_RESOURCEID." },
				{ "", "§eThe update FAIL_NOVERSION." } };
		for (String[] answer : cases) {
			latest = answer[0];
			assertTrue(run().contains("[console] " + answer[1]), answer[0]);
		}
		String url = System.getProperty("updater.url");
		// Binding and then closing a socket gives a port with nothing listening. The refused
		// connection is an IOException, which the Updater turns into FAIL_SPIGOT.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("updater.url", "http://localhost:" + closed.getLocalPort() + "/?resource=");
		}
		try {
			assertTrue(run().contains("[console] §eThe update FAIL_SPIGOT."));
		} finally {
			System.setProperty("updater.url", url);
		}
	}
}
