// Stand-in of a Bukkit server, with its start.
package org.bukkit;

import java.io.File;
import java.net.*;
import java.util.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * This is a class built from world strings, while Bukkit's Server is an interface that the server
 * software implements.
 */
public class Server {
	public final File dir;
	public Map<String, Object> loading; //the plugin.yml being loaded
	private final List<World> worlds=new ArrayList<>();
	private final Map<String, JavaPlugin> commands=new HashMap<>();
	private final Map<String, Player> players=new HashMap<>();
	private final PluginManager pluginManager=new PluginManager();
	private final BukkitScheduler scheduler=new BukkitScheduler();
	private final CommandSender console=new CommandSender("CONSOLE", null);

	public Server(File dir, String... worlds) {
		this.dir=dir;
		Bukkit.server=this;
		for (String world : worlds) {
			String[] w=world.split("[=,]");
			this.worlds.add(new World(w[0], Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3])));
		}
	}

	public static void main(String[] args) throws Exception {
		Server server=new Server(new File("."), args);
		for (File jar : new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"))) {
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
		}
		server.scheduler.tick();
		Scanner in=new Scanner(System.in);
		while (in.hasNextLine() && server.run(in.nextLine())) {}
	}

	public void load(ClassLoader loader) throws Exception {
		loading=new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin=(JavaPlugin) loader.loadClass((String) loading.get("main")).getDeclaredConstructor().newInstance();
		((Map<String, ?>) loading.get("commands")).keySet().forEach(command -> commands.put(command, plugin));
		plugin.onEnable();
	}

	/** Runs a console line; false on stop. */
	public boolean run(String line) throws Exception {
		String[] w=line.split(" ");
		if (w[0].equals("stop")) {
			for (JavaPlugin plugin : new HashSet<>(commands.values())) {plugin.onDisable();}
			return false;
		} else if (w[0].equals("join")) {
			players.put(w[1], new Player(w[1], Arrays.asList(w).subList(2, w.length), worlds.get(0).getSpawnLocation()));
			pluginManager.callEvent(new PlayerJoinEvent(players.get(w[1])));
		} else if (w[0].endsWith(":")) {
			dispatch(players.get(w[0].replace(":", "")), w[1].substring(1), Arrays.copyOfRange(w, 2, w.length));
		} else {dispatch(console, w[0], Arrays.copyOfRange(w, 1, w.length));}
		return true;
	}

	private void dispatch(CommandSender sender, String name, String[] args) {
		// The boolean returned by onCommand is ignored and no permission is checked; Bukkit checks
		// the plugin.yml permission first and sends the usage text when onCommand returns false.
		if (!commands.containsKey(name)) {System.out.println("Unknown command: "+name);}
		else {commands.get(name).onCommand(sender, new Command(name), name, args);}
	}

	public CommandSender getConsoleSender() {return console;}
	public PluginManager getPluginManager() {return pluginManager;}
	public BukkitScheduler getScheduler() {return scheduler;}
	public List<World> getWorlds() {return worlds;}
}
