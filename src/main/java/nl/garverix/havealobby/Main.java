/*
 * A Bukkit plugin that keeps one lobby location in its config, teleports players there with /lobby
 * or when they join, and lets permitted senders move it with /setlobbyspawn. onEnable writes
 * default settings and messages, then schedules a task for the next tick that, while the setup
 * flag is true, copies the first world's spawn into the lobbyspawn keys. The command handler, the
 * join listener and teleport all read and write the one shared config object. Yaw and pitch are
 * stored as strings and parsed back with Float.parseFloat whenever a player is teleported. Every
 * player-facing message comes from config and passes through getColor.
 */
package nl.garverix.havealobby;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	
	/**
	 * Fetched when the plugin object is constructed; every method reads and writes this one
	 * object, and saveConfig persists it.
	 */
	FileConfiguration config=getConfig();
	private Logger log;
	private CommandSender console=getServer().getConsoleSender();

	public void onEnable() {
		log=getLogger();
		getServer().getPluginManager().registerEvents(this, this);
		config.options().header("This is the configuration of HaveALobby. "
				+ "Here, you can change which functions are enabled, "
				+ "set your lobby spawn and translate the messages into your language. "
				+ "Leave setup as it is: HaveALobby uses it to know if the plugin has been running before.");
		config.addDefault("setup", true);
		config.addDefault("functions.teleportWithCommand", true);
		config.addDefault("functions.teleportOnJoin", true);
		config.addDefault("functions.bypassTeleportOnJoinWithPerm", true);
		config.addDefault("messages.onJoinBypass", "&2[Lobby] &9Due to your permissions, you aren't teleported to the lobby.");
		config.addDefault("messages.teleported", "&2[Lobby] &9You are teleported to the lobby.");
		config.addDefault("messages.consoleCannotTeleport", "&2[Lobby] &cAs the console, you cannot teleport.");
		config.addDefault("messages.setLobbySpawn", "&2[Lobby] &9You have succesfully set the lobby spawn to %location% inside \"%world%\".");
		config.addDefault("messages.noPermsToSetSpawn", "&2[Lobby] &cYou don't have the permission to set the lobby spawn.");
		config.addDefault("messages.tooFewArguments", "&2[Lobby] &cToo few arguments. Usage: %usage%");
		config.addDefault("messages.tooManyArguments", "&2[Lobby] &cToo many arguments. Usage: %usage%");
		config.addDefault("messages.wrongType", "&2[Lobby] &cSome arguments are of a wrong type. Usage: %usage%");
		config.addDefault("messages.usageSetLobbySpawn", "&a/setlobbyspawn <world> <x> <y> <z> <yaw> <pitch>");
		config.addDefault("messages.usageLobby", "&a/lobby");
		// copyDefaults lets the saveConfig below write every missing key into the file, while
		// values already there are kept.
		config.options().copyDefaults(true);
		config.options().copyHeader(true);
		saveConfig();
		
		//Runs on the next server tick.
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			public void run() {
				// setup is cleared and saved inside this branch, so the spawn is copied only until
				// the first successful save.
				if (config.getBoolean("setup")) {
					Location lobbyspawn=getServer().getWorlds().get(0).getSpawnLocation();
					config.set("setup", false);
					config.set("lobbyspawn.world", lobbyspawn.getWorld().getName());
					config.set("lobbyspawn.x", lobbyspawn.getX());
					config.set("lobbyspawn.y", lobbyspawn.getY());
					config.set("lobbyspawn.z", lobbyspawn.getZ());
					// Stored in the same string form that /setlobbyspawn uses, because teleport
					// reads yaw and pitch back with getString and parseFloat.
					config.set("lobbyspawn.yaw", Float.toString(lobbyspawn.getYaw()));
					config.set("lobbyspawn.pitch", Float.toString(lobbyspawn.getPitch()));
					saveConfig();
					console.sendMessage(getColor("&2[HaveALobby] &9Welcome to HaveALobby!"));
					console.sendMessage(getColor("&9I've set your lobby spawn to "
							+ "X: "+lobbyspawn.getX()+", Y: "+lobbyspawn.getY()+", Z: "+lobbyspawn.getZ()+", "
							+ "Yaw: "+lobbyspawn.getYaw()+", Pitch: "+lobbyspawn.getPitch()
							+ " inside \""+lobbyspawn.getWorld().getName()+"\"."));
					console.sendMessage(getColor("&9To change this, just type /setlobbyspawn <world> <x> <y> <z> <yaw> <pitch>."));
				} else {console.sendMessage(getColor("&2[HaveALobby] &9I will use the spawn inside your config: this is not your first run."));}
				console.sendMessage(getColor("&2[HaveALobby] &9Enabled functions (&aEnabled &9| &cDisabled&9):"));
				// Prints each of the three function flags, in green when true and red when false.
				for (String s : new String[] {"functions.teleportWithCommand", "functions.teleportOnJoin", "functions.bypassTeleportOnJoinWithPerm"}) {
					String color;
					if (config.getBoolean(s)) {color="&a";} else {color="&c";}
					console.sendMessage(getColor(color+"- "+s));
				}
				console.sendMessage(getColor("&2[HaveALobby] &9You can easily change which functions are enabled in the configuration."));
			}
		});
	}

	public void onDisable() {
		console.sendMessage(getColor("&2[HaveALobby] &9Thanks for using HaveALobby!"));
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// When teleportWithCommand is false, /lobby matches neither branch, so it does nothing and
		// sends no reply.
		if (config.getBoolean("functions.teleportWithCommand") && command.getName().equalsIgnoreCase("lobby")) {
				if (!(sender instanceof Player)) {
					sender.sendMessage(getColor(config.getString("messages.consoleCannotTeleport")));
				} else if (args.length != 0) {
					// The %usage% placeholder is swapped for the usage text before colouring, so
					// "Usage: %usage%" becomes "Usage: &a/lobby" and then "Usage: §a/lobby".
					sender.sendMessage(getColor(config.getString("messages.tooManyArguments").replaceAll("\\%usage\\%", config.getString("messages.usageLobby"))));
				} else {
					teleport(((Player) sender), true);
				}
		} else if (command.getName().equalsIgnoreCase("setlobbyspawn")) {
			if (sender.hasPermission("havealobby.set")) {
				if (args.length<6) {
					sender.sendMessage(getColor(config.getString("messages.tooFewArguments").replaceAll("\\%usage\\%", config.getString("messages.usageSetLobbySpawn"))));
				} else if (args.length>6) {
					sender.sendMessage(getColor(config.getString("messages.tooManyArguments").replaceAll("\\%usage\\%", config.getString("messages.usageSetLobbySpawn"))));
				} else {
					try {
						//Make sure every number parses before anything is set.
						Double.parseDouble(args[1]);
						Double.parseDouble(args[2]);
						Double.parseDouble(args[3]);
						Float.parseFloat(args[4]);
						Float.parseFloat(args[5]);
						// An unknown world makes getWorld return null, and getName then throws.
						// Because this is the first set, the catch reports a wrong type and no key
						// has been changed.
						config.set("lobbyspawn.world", Bukkit.getWorld(args[0]).getName());
						config.set("lobbyspawn.x", Double.parseDouble(args[1]));
						config.set("lobbyspawn.y", Double.parseDouble(args[2]));
						config.set("lobbyspawn.z", Double.parseDouble(args[3]));
						// Yaw and pitch are kept exactly as typed, so "90" is shown back as "90"
						// and not "90.0".
						config.set("lobbyspawn.yaw", args[4]);
						config.set("lobbyspawn.pitch", args[5]);
						saveConfig();
						sender.sendMessage(getColor(config.getString("messages.setLobbySpawn").replaceAll("\\%location\\%", "X: "+config.getDouble("lobbyspawn.x")+", "
								+ "Y: "+config.getDouble("lobbyspawn.y")+", Z: "+config.getDouble("lobbyspawn.z")+", "
								+ "Yaw: "+config.getString("lobbyspawn.yaw")+", Pitch: "+config.getString("lobbyspawn.pitch"))
								.replaceAll("\\%world\\%", config.getString("lobbyspawn.world"))));
						log.info(sender.getName()+" has set the lobby spawn.");
					} catch (Exception ex) {
						sender.sendMessage(getColor(config.getString("messages.wrongType").replaceAll("\\%usage\\%", config.getString("messages.usageSetLobbySpawn"))));
					}
				}
			} else {
				sender.sendMessage(getColor(config.getString("messages.noPermsToSetSpawn")));
				log.info(sender.getName()+" tried to set the lobby spawn but didn't have the right permission.");
			}
		}
		// Returning true in every case stops Bukkit from printing the command's usage text.
		return true;
	}

	/**
	 * HIGHEST runs this after listeners of lower priority for the same join.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onJoin(PlayerJoinEvent event) {
		if (config.getBoolean("functions.teleportOnJoin")) {
			// A player is skipped only when the bypass flag is on and they also hold
			// havealobby.bypassOnJoin.
			if (config.getBoolean("functions.bypassTeleportOnJoinWithPerm") && event.getPlayer().hasPermission("havealobby.bypassOnJoin")) {
				event.getPlayer().sendMessage(getColor(config.getString("messages.onJoinBypass")));
			} else {
				// Join teleports pass false, so no teleported message is sent.
				teleport(event.getPlayer(), false);
			}
		}
	}
	
	private void teleport(Player target, Boolean sendMessage) {
		// The location is rebuilt from config on each call, so a spawn set by /setlobbyspawn
		// applies at once without a reload.
		target.teleport(new Location(Bukkit.getWorld(config.getString("lobbyspawn.world")), config.getDouble("lobbyspawn.x"), config.getDouble("lobbyspawn.y"), config.getDouble("lobbyspawn.z"), Float.parseFloat(config.getString("lobbyspawn.yaw")), Float.parseFloat(config.getString("lobbyspawn.pitch"))));
		if (sendMessage) {target.sendMessage(getColor(config.getString("messages.teleported")));}
	}

	private String getColor(String text) {
		// Turns every & into the § formatting prefix, e.g. "&2[Lobby]" becomes "§2[Lobby]"; a
		// literal & in a message is converted too.
		return text.replaceAll("&", "§");
	}
}
