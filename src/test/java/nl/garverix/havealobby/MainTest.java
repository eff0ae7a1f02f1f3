/*
 * Drives a lobby plugin end to end through the stub Server: start() makes a server in a temporary
 * folder, loads the plugin from plugin.yml on the test class path and runs its scheduled tasks,
 * then tests feed it console lines such as "join Ann havealobby.set", "Ann: /lobby" or "stop".
 * Every message is printed to System.out, which is redirected into out, and run() returns and
 * clears what was printed since its last call.
 */
package nl.garverix.havealobby;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.Map;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class MainTest {
	@TempDir Path dir;
	private final ByteArrayOutputStream out=new ByteArrayOutputStream();
	/**
	 * What Player.teleport prints for the spawn of "world" as given to the Server below; 64 shows
	 * as 64.0 because coordinates print as doubles.
	 */
	private final String spawn="Ann is at world 0.5,64.0,-3.5 0.0,0.0\n";
	private Server server;

	private String start() throws Exception {
		// UTF-8 is used both here and when out is decoded, so the § colour codes survive the round
		// trip.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		// The first world listed is where joining players stand, and the tests expect its spawn as
		// the default lobby; the constructor also makes this the server that Bukkit.getServer()
		// returns.
		server=new Server(dir.toFile(), "world=0.5,64,-3.5", "nether=10,70,20");
		server.load(getClass().getClassLoader());
		server.getScheduler().tick();
		return run();
	}

	private String run(String... lines) throws Exception {
		for (String line : lines) {server.run(line);}
		String printed=out.toString("UTF-8");
		out.reset();
		return printed;
	}

	private Path config() {return dir.resolve("plugins/HaveALobby/config.yml");}

	private void turnOff(String function) throws Exception {
		// A plain text replace followed by a restart, so a fresh plugin reads the edited file; a
		// key that is absent or already false changes nothing.
		Files.writeString(config(), Files.readString(config()).replace(function+": true", function+": false"));
		start();
	}

	@Test
	void firstStart() throws Exception {
		String printed=start(), text=Files.readString(config());
		assertTrue(printed.contains("spawn to X: 0.5, Y: 64.0, Z: -3.5, Yaw: 0.0, Pitch: 0.0 inside \"world\".") && printed.contains("§a- functions.teleportOnJoin"));
		assertTrue(text.startsWith("# This is the configuration") && text.contains("\nsetup: false\n"));
		Map<String, Map<?, ?>> yaml=new Yaml().load(text);
		assertEquals(13, yaml.get("functions").size()+yaml.get("messages").size());
		// Coordinates are saved as numbers but yaw and pitch as strings; laterStart feeds the same
		// form back in.
		assertEquals(Map.of("world", "world", "x", 0.5, "y", 64.0, "z", -3.5, "yaw", "0.0", "pitch", "0.0"), yaml.get("lobbyspawn"));
	}

	@Test
	void laterStart() throws Exception {
		Files.createDirectories(config().getParent());
		// This config has no header and only some keys, and the test expects these values to be
		// kept and missing defaults such as usageLobby to be added.
		Files.writeString(config(), "setup: false\nfunctions: {teleportOnJoin: false}\nmessages: {teleported: Hi}\nlobbyspawn: {world: nether, x: 1, y: 2, z: 3, yaw: '90', pitch: '-10'}\n");
		String printed=start(), text=Files.readString(config());
		assertTrue(printed.contains("I will use the spawn inside your config") && printed.contains("§c- functions.teleportOnJoin"));
		assertTrue(text.contains("teleportOnJoin: false") && text.contains("teleported: Hi") && text.contains("usageLobby: '&a/lobby'"));
		assertEquals("Ann is at nether 1.0,2.0,3.0 90.0,-10.0\n[Ann] Hi\n", run("join Ann", "Ann: /lobby"));
	}

	@Test
	void lobby() throws Exception {
		start();
		run("join Ann");
		// Three lines in one call: Ann is teleported and told so, the console is refused (its
		// messages print without a name prefix), and an extra argument gives the usage text.
		assertEquals(spawn+"[Ann] §2[Lobby] §9You are teleported to the lobby.\n§2[Lobby] §cAs the console, you cannot teleport.\n"
				+ "[Ann] §2[Lobby] §cToo many arguments. Usage: §a/lobby\n", run("Ann: /lobby", "lobby", "Ann: /lobby now"));
		turnOff("teleportWithCommand");
		assertEquals(spawn, run("join Ann", "Ann: /lobby"));
	}

	@Test
	void setLobbySpawn() throws Exception {
		start();
		run("join Ann", "join Bob havealobby.set");
		assertTrue(run("Bob: /setlobbyspawn nether 1 2 3 90 -10").contains("spawn to X: 1.0, Y: 2.0, Z: 3.0, Yaw: 90, Pitch: -10 inside \"nether\"."));
		String text=Files.readString(config()), lobby=run("Ann: /lobby");
		assertTrue(text.contains("yaw: '90'\n  pitch: '-10'") && lobby.startsWith("Ann is at nether 1.0,2.0,3.0 90.0,-10.0\n"));
		assertTrue(run("Ann: /setlobbyspawn world 5 6 7 0 0").contains("You don't have the permission"));
		assertEquals(text, Files.readString(config()));
		// The console holds every permission, so these lines test only the argument checks: five
		// arguments, seven, a Y that is not a number, and an unknown world.
		assertTrue(run("setlobbyspawn world 5 6 7 0", "setlobbyspawn world 5 6 7 0 0 0", "setlobbyspawn world 5 abc 7 0 0", "setlobbyspawn nowhere 5 6 7 0 0")
				.matches("(?s).*Too few arguments. Usage: §a/setlobbyspawn <world>.*Too many.*wrong type.*wrong type.*"));
		assertEquals(lobby, run("Ann: /lobby"));
	}

	@Test
	void join() throws Exception {
		start();
		assertEquals(spawn, run("join Ann"));
		assertEquals("[Ann] §2[Lobby] §9Due to your permissions, you aren't teleported to the lobby.\n", run("join Ann havealobby.bypassOnJoin"));
		turnOff("bypassTeleportOnJoinWithPerm");
		assertEquals(spawn, run("join Ann havealobby.bypassOnJoin"));
		turnOff("teleportOnJoin");
		assertEquals("", run("join Ann"));
	}

	@Test
	void stop() throws Exception {
		start();
		assertEquals("§2[HaveALobby] §9Thanks for using HaveALobby!\n", run("stop"));
	}
}
