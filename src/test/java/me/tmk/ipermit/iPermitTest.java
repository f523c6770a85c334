/*
 * Drives the plug-in end to end through the stub server: each test writes YAML under the plug-in
 * folder, loads the plug-in from the test class path, then sends joins or command lines and
 * compares what was printed or saved. Player messages, console println output and the iPermit
 * logger all write into one shared buffer, which out() drains, so each assertion sees only what
 * happened since the last drain. plugin and handler are set only by enable, so a test must call it
 * before using either.
 */
package me.tmk.ipermit;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class iPermitTest
{
	static final String FALSE = "Show-Necessary-Node-On-Rejection: false\n";
	static final String GROUPS = "default-group: member\nmember:\n  permissions: [iPermit.reload]\n";
	static final String USERS = "steve:\n  groups: [member]\nalex:\n  groups: [member]\n  permissions: [iPermit.own]\n";
	/**
	 * Player.sendMessage prints the player's name followed by "> ", so the tests put the player's
	 * name in front of these lines.
	 */
	static final String REFUSED = "> \u00a7c[iPermit] You don't have the necessary permissions!\n";
	static final String NODE = "> \u00a7c[iPermit] Required Node: iPermit.reload\n";
	/**
	 * Static, so the stdout redirect and the log handler keep writing into this one buffer across
	 * every test.
	 */
	static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	static final StreamHandler log = new StreamHandler(out, new SimpleFormatter());
	static final Logger logger = Logger.getLogger("iPermit");
	static final Path FOLDER = IPSettings.baseDir.toPath();
	/**
	 * A new server per test, because JUnit makes a new instance for each test method; enable
	 * writes no files for world_nether, so no player is set up in that world.
	 */
	Server server = new Server("world", "world_nether");
	iPermit plugin;
	IPHandler handler;

	@BeforeEach
	void clean() throws Exception
	{
		System.setOut(new PrintStream(out, true, "UTF-8"));
		// Removing before adding keeps the handler attached once to the static logger, however
		// many tests have run before.
		logger.removeHandler(log);
		logger.addHandler(log);
		// plugins/ stays, as on a server.
		Files.createDirectories(FOLDER);
		// Creating the folder first lets the walk work on the very first run; reverse order visits
		// children before their directory, so each directory is already empty when deleted, and
		// the folder itself comes last.
		Files.walk(FOLDER).sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
	}

	void enable(String users) throws Exception
	{
		write("Worlds/world/groups.yml", GROUPS);
		write("Worlds/world/users.yml", users);
		plugin = (iPermit) server.load(getClass().getClassLoader());
		handler = plugin.getHandler();
		// Drains the enable messages so the test's assertions see only its own output.
		out();
	}

	static void write(String file, String text) throws Exception
	{
		Path path = FOLDER.resolve(file);
		Files.createDirectories(path.getParent());
		Files.writeString(path, text);
	}

	static String read(String file) throws Exception
	{
		return Files.readString(FOLDER.resolve(file));
	}

	static String out() throws Exception
	{
		// StreamHandler buffers its records, so without the flush log lines could be missing from
		// the text.
		log.flush();
		String text = out.toString("UTF-8");
		out.reset();
		return text;
	}

	Player player(String name, String world)
	{
		return new Player(name, server.getWorld(world));
	}

	@Test
	void enableMakesFilesAndDefaultSetting() throws Exception
	{
		server.load(getClass().getClassLoader());
		assertEquals("Show-Necessary-Node-On-Rejection: true\n", read("config.yml"));
		// Both files come out empty: the users file of a world that had none, and the groups file
		// of the second world.
		assertEquals("", read("Worlds/world/users.yml") + read("Worlds/world_nether/groups.yml"));
		assertTrue(out().endsWith("Enabled!\n"));
	}

	@Test
	void adminSettingAndFilesSurviveEnableAndHideTheNode() throws Exception
	{
		write("config.yml", FALSE);
		enable(USERS);
		assertEquals(FALSE + GROUPS, read("config.yml") + read("Worlds/world/groups.yml"));
		// Alex has no entry in world_nether, so he is refused, and with the setting false no node
		// line follows.
		server.dispatch(player("Alex", "world_nether"), "iPermit reload");
		assertEquals("Alex" + REFUSED, out());
	}

	@Test
	void disableLogs() throws Exception
	{
		enable("");
		server.stop();
		assertTrue(out().endsWith("Disabled!\n"));
	}

	@Test
	void joinRegistersUnknownPlayerToDefaultGroupAndKeepsKnownOnes() throws Exception
	{
		// Steve is already listed with admin, so joining must leave him out of the default group.
		enable("steve:\n  groups: [admin]\n");
		server.join(player("Bob", "world"));
		server.join(player("Steve", "world"));
		assertEquals(List.of("member"), handler.userPerms("world").getStringList("bob.groups"));
		assertEquals(List.of("admin"), handler.userPerms("world").getStringList("steve.groups"));
		// Only Bob is new, so the last log line names him, lower-cased.
		assertTrue(out().endsWith("Registered player [bob] to iPermit!\n"));
	}

	@Test
	void infoAnswersConsoleAndPlayerInAnyCase() throws Exception
	{
		enable("");
		// The console sender prints with no name prefix; the command and its argument are matched
		// in any case.
		server.dispatch(System.out::println, "iPermit info");
		server.dispatch(player("Steve", "world"), "ipermit INFO");
		String info = "\u00a7a[iPermit] By PluginMaker[.example]\n";
		assertEquals(info + "Steve> " + info, out());
	}

	@Test
	void reloadNeedsThePlayersNodeAndReReadsConfigEditedOnDisk() throws Exception
	{
		enable(USERS);
		write("config.yml", FALSE);
		server.dispatch(System.out::println, "iPermit reload");
		server.dispatch(player("Alex", "world_nether"), "iPermit reload");
		server.dispatch(player("Steve", "world"), "iPermit reload");
		// The console reload prints nothing, and Alex still gets the node line, so the edited file
		// takes effect once Steve's permitted reload re-reads it.
		assertEquals("Alex" + REFUSED + "Alex" + NODE + "Steve> \u00a7a[iPermit] Reloaded configuration!\n", out());
		assertFalse(plugin.getConfig().getBoolean("Show-Necessary-Node-On-Rejection"));
	}

	@Test
	void hasPermissionThroughGroupOrOwnNodes() throws Exception
	{
		enable(USERS);
		// Player names match in any case, but nodes must match exactly: the lower-case node is
		// refused, and the refusal shows the node as it was asked for.
		assertTrue(handler.hasPermission(player("STEVE", "world"), "iPermit.reload"));
		assertTrue(handler.hasPermission(player("Alex", "world"), "iPermit.own"));
		assertFalse(handler.hasPermission(player("Steve", "world"), "ipermit.reload"));
		assertEquals("Steve" + REFUSED + "Steve" + NODE.replace("iPermit.", "ipermit."), out());
	}

	@Test
	void checkHasPermissionAnswersSilentlyForTheCurrentWorld() throws Exception
	{
		enable(USERS);
		// checkHasPermission answers from the player's current world and prints nothing, unlike
		// hasPermission.
		assertTrue(handler.checkHasPermission(player("Steve", "world"), "iPermit.reload"));
		assertTrue(handler.checkHasPermission(player("Alex", "world"), "iPermit.own"));
		assertFalse(handler.checkHasPermission(player("Steve", "world_nether"), "iPermit.reload"));
		assertEquals("", out());
	}

	@Test
	void inGroupMatchesTheExactGroupName() throws Exception
	{
		enable(USERS);
		assertTrue(handler.inGroup(player("Steve", "world"), "member"));
		// Group names are compared with case.
		assertFalse(handler.inGroup(player("Steve", "world"), "Member"));
	}
}
