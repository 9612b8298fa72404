/*
 * Drives VaroPlugin end to end through the console-line Server. Before each test a server is built
 * on a fresh temporary folder, loads the plug-in and makes Steve an online operator. run then
 * feeds console lines and returns only what they printed, and the tests check that text together
 * with config.yml as read back by FileConfiguration.load. Tick lines move the scheduler by hand,
 * so each timed message is checked one tick before it is due and again at the tick it comes.
 */
package landelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each job through VaroPlugin as the stand-in server loads it, driven by console lines. */
public class VaroPluginTest {
	/**
	 * Must equal plugin.yml's usage after the server swaps <command> for the typed label varo; it
	 * is printed whenever onCommand returns false.
	 */
	private static final String USAGE = "/varo [help|create <worldname>|register <player>|stats [player]|start]";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void enable() throws Exception {
		server = new Server(folder.getRoot(), new PrintStream(out, true));
		server.load();
		// Steve must be an operator for register to work, since CommandSender grants undeclared
		// permissions to operators only.
		run("op Steve", "join Steve");
	}

	/** Runs console lines and returns what the server printed meanwhile. */
	private String run(String... lines) {
		// Clearing first makes each result hold only the output of these lines, not of enable or
		// earlier calls.
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		return out.toString();
	}

	private static void assertHas(String output, String... parts) {
		for (String part : parts) {
			assertTrue(output, output.contains(part));
		}
	}

	private File config() {
		return new File(folder.getRoot(), "plugins/VaroPlugin/config.yml");
	}

	private FileConfiguration saved() {
		return FileConfiguration.load(config());
	}

	@Test
	public void enableWritesHeaderAndDefaultsThatStopAndRestartKeep() throws Exception {
		String header = "# VaroPlugin - Config.yml > Be careful when changing things!\n";
		assertTrue(Files.readString(config().toPath()).startsWith(header));
		assertEquals("The game starts in", saved().getString("VaroConfig.messages.start.countdown"));
		assertEquals("You have no lives left.", saved().getString("VaroConfig.messages.ban"));
		// getString gives the text of a stored boolean, so "false" shows a stored false rather
		// than a missing key, which would give null.
		assertEquals("false", saved().getString("VaroConfig.messages.sprint#Don't change things here !"));
		assertEquals("false", saved().getString("VaroConfig.gamestarted"));
		run("as Steve varo register Alex");
		// Alex's registration can reappear only if stop writes the config again, since the second
		// plug-in reads nothing but the file.
		Files.delete(config().toPath());
		run("stop");
		enable();
		String text = Files.readString(config().toPath());
		// The header appears once, so saving a config that was loaded together with its header
		// adds no second copy.
		assertTrue(text.startsWith(header) && text.indexOf(header, 1) < 0);
		assertTrue(saved().getBoolean("2Leben.Alex"));
		assertEquals("The player %killed% has been killed by %killer%!", saved().getString("VaroConfig.messages.deathmessage"));
	}

	@Test
	public void varoAloneHintsAtHelp() {
		assertEquals("[Steve] [Varo] Type /varo help!\n", run("as Steve varo"));
		assertEquals("[CONSOLE] [Varo] Type /varo help!\n", run("varo"));
	}

	@Test
	public void helpListsTheCommands() {
		assertHas(run("as Steve varo help"), "[Steve] [Varo] Varo Help", "/varo create <worldname>", "/varo register <player>",
				"/varo stats [player]", "/varo start");
	}

	@Test
	public void createSetsTheFlagsAsConsole() {
		// The plug-in does not declare these flag commands, so the server only logs them as
		// console commands, and that log is what is matched here.
		assertHas(run("as Steve varo create arena"), "CONSOLE issued server command: /rg flag __global__ build -w arena deny\n",
				"CONSOLE issued server command: /rg flag __global__ pvp -w arena deny\n",
				"CONSOLE issued server command: /region flag __global__ invincible -w arena allow\n",
				"[Steve] [Varo] The world has been configured for the Varo Event!");
	}

	@Test
	public void registerSavesTwoLives() {
		assertEquals("[Steve] [Varo] You have registered Alex successfully!\n", run("as Steve varo register Alex"));
		assertTrue(saved().getBoolean("2Leben.Alex"));
		assertEquals("false", saved().getString("1Leben.Alex"));
	}

	@Test
	public void statsAnswersTwoOneOrNoLives() {
		run("as Steve varo register Alex", "as Steve varo register Steve");
		// Bob is never registered by command: one life is written straight into the shared config
		// and saved to disk.
		VaroPlugin.plugin.getConfig().set("1Leben.Bob", true);
		VaroPlugin.plugin.saveConfig();
		assertHas(run("as Steve varo stats Alex", "as Steve varo stats Bob", "as Steve varo stats Carl", "as Steve varo stats"),
				"[Steve] [Varo] Show stats from Alex:\n[Steve] [Varo] The player Alex has two lives left!",
				"The player Bob has one life left!", "The player Carl has no lives left or didn't join the Varo game!",
				"Show stats from Steve:\n[Steve] [Varo] The player Steve has two lives left!");
		// From the console with no player argument, stats falls back to the sender's name,
		// CONSOLE, which has no lives.
		assertHas(run("varo stats"), "[CONSOLE] [Varo] Show stats from CONSOLE:\n[CONSOLE] [Varo] The player CONSOLE has no lives");
	}

	@Test
	public void startCountsDownStartsTheCreatedWorldAndKicksAfterFifteenMinutes() {
		run("join Alex", "join Bob", "as Steve varo create arena", "as Steve varo start");
		// The first countdown line comes within 19 ticks of start. The next 180 ticks bring 9s
		// down to 1s but not the start, which comes on the following tick, 200 ticks after the
		// command.
		assertEquals("[Varo] The game starts in 10s!\n", run("tick 19"));
		String countdown = run("tick 180");
		assertHas(countdown, "in 9s!", "in 1s!");
		assertFalse(countdown.contains("The game starts!"));
		assertHas(run("tick 1"), "[Varo] The game starts!\n", "/rg flag __global__ build -w arena allow\n",
				"/rg flag __global__ pvp -w arena allow\n", "/region flag __global__ invincible -w arena deny\n");
		assertTrue(saved().getBoolean("VaroConfig.gamestarted"));
		// The game began at tick 200. The next 17799 ticks bring every warning but no kick, and
		// the kick for all three online players comes 18000 ticks after the start.
		String warned = run("tick 17799");
		assertHas(warned, "[Varo] You'll get kicked in 30s!", "[Varo] You'll get kicked in 1s!");
		assertFalse(warned.contains("was kicked"));
		assertHas(run("tick 1"), "Steve was kicked: [Varo] Your time is over.", "Alex was kicked: [Varo] Your time is over.",
				"Bob was kicked: [Varo] Your time is over.");
	}

	@Test
	public void joinAfterStartIsProtectedThenKicked() {
		// By tick 18000 the game has run for 17800 ticks, so Alex joins a started game and gets
		// the Varo join messages and 600 ticks of protection.
		run("as Steve varo start", "tick 18000");
		assertHas(run("join Alex"), "[Varo] Player Alex joined the game!\n[Varo] Alex is invincible for 30s!",
				"Alex: no damage for 600 ticks", "Alex: effect JUMP for 600 ticks", "Alex: walk speed 0.0", "Alex: fly speed 0.0",
				"[Alex] [Varo] You are invincible for 30s!");
		String protection = run("tick 599");
		assertHas(protection, "You are invincible for 15s!", "You are invincible for 1s!");
		assertFalse(protection.contains("no longer"));
		assertHas(run("tick 1"), "[Alex] [Varo] You are no longer invincible!", "Alex: walk speed 0.19", "Alex: fly speed 0.19");
		run("join Bob");
		// Alex's kick comes 18000 ticks after he joined: 600 protected ticks plus these 17400. Bob
		// joined 600 ticks later, so his kick is still 600 ticks away.
		String late = run("tick 17400");
		assertHas(late, "[Alex] [Varo] You'll get kicked in 30s!", "[Alex] [Varo] You'll get kicked in 1s!",
				"Alex was kicked: [Varo] Your time is over.");
		assertFalse(late.contains("Bob was kicked"));
	}

	@Test
	public void joinBeforeStartKeepsTheServerMessageAndSprinting() {
		assertEquals("Alex joined the game\n", run("join Alex"));
		assertEquals("Alex sprints\n", run("sprint Alex"));
	}

	@Test
	public void mistakesSendTheUsage() {
		assertEquals("[Steve] " + USAGE + "\n", run("as Steve varo register"));
		run("join Alex");
		// Alex is not an operator, so even a complete register line only returns the usage and
		// saves nothing.
		assertEquals("[Alex] " + USAGE + "\n", run("as Alex varo register Alex"));
		assertNull(saved().getString("2Leben.Alex"));
	}

	@Test
	public void killsTakeTheLivesThenBan() {
		run("join Alex", "join Bob", "as Steve varo register Alex");
		assertHas(run("kill Alex Bob", "as Steve varo stats Alex"), "[Varo] The player Alex has a life less!",
				"[Varo] The player Alex has been killed by Bob!", "The player Alex has one life left!");
		assertHas(run("kill Alex Bob"), "[Varo] The player Alex has lost the game, because he has no lives left!",
				"Alex was kicked: [Varo] You have no lives left.");
		// The ban set on the second death refuses the rejoin inside the server, before any join
		// event.
		assertEquals("Alex is banned and can't join\n", run("join Alex"));
		assertHas(run("as Steve varo stats Alex"), "The player Alex has no lives left");
	}

	@Test
	public void deathWithoutKillerOrRegistration() {
		run("join Alex", "as Steve varo register Alex");
		// With no killer the server's own message stays, printed after the plug-in's broadcast
		// because the event runs first.
		assertEquals("[Varo] The player Alex has a life less!\nAlex died\n", run("kill Alex"));
		assertEquals("[Varo] The player Steve has been killed by Alex!\n", run("kill Steve Alex"));
		assertNull(saved().getString("2Leben.Steve"));
		assertNull(saved().getString("1Leben.Steve"));
	}

	@Test
	public void noSprintingWhileProtected() {
		// The game starts at tick 200, so Alex joins protected with sprinting blocked; 600 ticks
		// later sprinting is allowed again.
		run("as Steve varo start", "tick 200", "join Alex");
		assertEquals("Alex does not sprint\n", run("sprint Alex"));
		run("tick 600");
		assertEquals("Alex sprints\n", run("sprint Alex"));
	}
}
