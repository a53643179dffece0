/*
 * Runs a Bukkit plugin that clears chat by sending runs of filler lines and can lock chat for the
 * whole server. onEnable prepares the config files, registers this class as its own chat listener
 * and schedules a one-off update check. onCommand then routes each of the five commands to a
 * handler method by name. The static cmute flag is the shared state: cmute toggles it, and
 * playerchat reads it on every chat event to cancel messages from players without the bypass
 * permission. Most player-facing texts come from config keys, with &-codes turned into colours.
 */
package me.youtube.GyamyRO;

import java.util.logging.Logger;

import me.youtube.GyamyRO.update.Updater;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ChatClear extends JavaPlugin implements Listener {
	
	/**
	 * Logger named "Minecraft", used only for the notices printed when a command is run from the
	 * console; checkUpdate uses the plugin's own logger instead.
	 */
	Logger log = Logger.getLogger("Minecraft");
	/**
	 * Chat lock state, false meaning chat is open. It is static and shared between the cmute
	 * command, which writes it, and the playerchat listener, which reads it; onEnable does not
	 * reset it and it is not kept in the config.
	 */
	private static boolean cmute = false;
	public FileConfiguration config;
	public final Logger logger = this.getLogger();
	
	public void onEnable(){
        getServer().getConsoleSender().sendMessage("§6Chat§cClear §av" + getDescription().getVersion() + "§e by §aSam§cple§bDev §ehas been §aEnabled §7!");
		getConfig();
        getConfig().options().copyDefaults(true);
        // saveDefaultConfig writes the bundled config.yml only when none exists yet, and the false
        // passed to saveResource likewise leaves an existing ReadMe.txt untouched.
        saveDefaultConfig();
        saveResource("ReadMe.txt", false);	     
        // Registers this same object as the listener so playerchat receives chat events; without
        // it the chat lock would still broadcast but would block nothing.
        this.getServer().getPluginManager().registerEvents(this, this);
      
		// The update check runs once, 20 ticks after enabling, on an async task so the Updater
		// work stays off the main server thread.
		getServer().getScheduler().runTaskLaterAsynchronously(this, new Runnable() {
            public void run(){
                checkUpdate();
            }
}, 20);
}
	public void onDisable(){
        getServer().getConsoleSender().sendMessage("§6Chat§cClear §av" + getDescription().getVersion() + "§e by §aSam§cple§bDev §ehas been §4Disabled §7!");
}
	  /**
	   * Builds an Updater for resource 20463, the same number as in the download link below, and
	   * prints a framed console notice for each known result; any other result falls to default
	   * and prints nothing.
	   */
	  private void checkUpdate() {
	    	logger.info("Checking for Update ..."); 
	    Updater updater = new Updater(this, 20463, false);
	    Updater.UpdateResult result = updater.getResult();
	    switch (result) {
	    case NO_UPDATE:
            getServer().getConsoleSender().sendMessage("§9============== §6Chat§cClear §av" + getDescription().getVersion() + "§9 ================");
            getServer().getConsoleSender().sendMessage("§eNo Updata are available yet!");
            getServer().getConsoleSender().sendMessage("§eThanks for using this plugin!");
            getServer().getConsoleSender().sendMessage("§9================================================");
	      break;
	    case DISABLED:
            getServer().getConsoleSender().sendMessage("§9============== §6Chat§cClear §av" + getDescription().getVersion() + "§9 ================");
            getServer().getConsoleSender().sendMessage("§eThe update DISABLED.");
            getServer().getConsoleSender().sendMessage("§9================================================");
	    	  break;
	    case FAIL_SPIGOT:
            getServer().getConsoleSender().sendMessage("§9============== §6Chat§cClear §av" + getDescription().getVersion() + "§9 ================");
            getServer().getConsoleSender().sendMessage("§eThe update FAIL_SPIGOT.");
            getServer().getConsoleSender().sendMessage("§9================================================");
	    	  break;
	    case FAIL_NOVERSION:
            getServer().getConsoleSender().sendMessage("§9============== §6Chat§cClear §av" + getDescription().getVersion() + "§9 ================");
            getServer().getConsoleSender().sendMessage("§eThe update FAIL_NOVERSION.");
            getServer().getConsoleSender().sendMessage("§9================================================");
	    	  break;
	    case BAD_RESOURCEID:
            getServer().getConsoleSender().sendMessage("§9============== §6Chat§cClear §av" + getDescription().getVersion() + "§9 ================");
            getServer().getConsoleSender().sendMessage("§eThe update BAD_RESOURCEID.");
            getServer().getConsoleSender().sendMessage("§9================================================");
	    	  break;
	    case UPDATE_AVAILABLE:
            getServer().getConsoleSender().sendMessage("§9============== §6Chat§cClear §av" + getDescription().getVersion() + "§9 ================");
            getServer().getConsoleSender().sendMessage("§a Update are Available !!!");
            getServer().getConsoleSender().sendMessage("§a Please Download new Update!");
            getServer().getConsoleSender().sendMessage("§7 link: §3www.spigotmc.org/resources/20463/");
            getServer().getConsoleSender().sendMessage("§9================================================");
	    	  break;
	    default:
	      break;
	    }
	    }
	    /**
	     * Swaps each &-code for the matching ChatColor, one code at a time in the listed order.
	     * Only lower-case 0-9, a-f, l, m, n, o and r are handled, so &k or &A stay as typed.
	     * Example: "&aHi &lall" becomes green "Hi " followed by bold "all". Only ccall uses this,
	     * for PublicClearMessage; other texts go through translateAlternateColorCodes.
	     */
	    public static String textToColor(String text) {
	       text = text.replaceAll("&1", ChatColor.DARK_BLUE + "");
	       text = text.replaceAll("&2", ChatColor.DARK_GREEN + "");
	       text = text.replaceAll("&3", ChatColor.DARK_AQUA + "");
	       text = text.replaceAll("&4", ChatColor.DARK_RED + "");
	       text = text.replaceAll("&5", ChatColor.DARK_PURPLE + "");
	       text = text.replaceAll("&6", ChatColor.GOLD + "");
	       text = text.replaceAll("&7", ChatColor.GRAY + "");
	       text = text.replaceAll("&8", ChatColor.DARK_GRAY + "");
	       text = text.replaceAll("&9", ChatColor.BLUE + "");
	       text = text.replaceAll("&0", ChatColor.BLACK + "");
	       text = text.replaceAll("&a", ChatColor.GREEN + "");
	       text = text.replaceAll("&b", ChatColor.AQUA + "");
	       text = text.replaceAll("&c", ChatColor.RED + "");
	       text = text.replaceAll("&d", ChatColor.LIGHT_PURPLE + "");
	       text = text.replaceAll("&e", ChatColor.YELLOW + "");
	       text = text.replaceAll("&f", ChatColor.WHITE + "");
	       text = text.replaceAll("&l", ChatColor.BOLD + "");
	       text = text.replaceAll("&m", ChatColor.STRIKETHROUGH + "");
	       text = text.replaceAll("&n", ChatColor.UNDERLINE + "");
	       text = text.replaceAll("&o", ChatColor.ITALIC + "");
	       text = text.replaceAll("&r", ChatColor.RESET + "");
	    	    return text;
	    }
	   
	/**
	 * This always returns true, so Bukkit prints no usage text after a handled command.
	 */
	public boolean onCommand(CommandSender sender,Command cmd,String commandLabel,String[] args) {
		// Names are matched ignoring case; an unknown name does nothing and still returns true.
		if(cmd.getName().equalsIgnoreCase("cc")){
			cc(sender, cmd, commandLabel, args);
		} else if (cmd.getName().equalsIgnoreCase("ccall")){
			ccall(sender, cmd, commandLabel, args);
		} else if (cmd.getName().equalsIgnoreCase("ccinfo")){
			ccinfo(sender, cmd, commandLabel, args);
		} else if (cmd.getName().equalsIgnoreCase("cmute")){
			cmute(sender, cmd, commandLabel, args);
		} else if (cmd.getName().equalsIgnoreCase("ccreload")){
			ccreload(sender, cmd, commandLabel, args);
			}
		return true;
		}
	
	public void cc(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		 // Only the server console is turned away here; other non-player senders go on to the
		 // permission check.
		 if (sender instanceof ConsoleCommandSender){ 
	            log.info("The command '/cc', cannot be used from the console!");
	        } else {        
	        if(sender.hasPermission("chatclear.cc")){ 
	        	int numberOfLines = 99;
	        	if(args.length == 1){
	        		// A non-numeric argument keeps the default 99. Values above 99 are capped to 99.
	        		try {
	        		numberOfLines = Math.min(Integer.parseInt(args[0]), 99);
	        		} catch (NumberFormatException e) {
	        			numberOfLines = 99;
	        		}
	        }else{
	        	numberOfLines = 99;
	        }
		// Counting from -1 while count < numberOfLines sends numberOfLines + 1 filler lines: the
		// default 99 gives 100, an argument of 0 gives 1, and any negative argument gives none.
		int count = -1;
		while(count < numberOfLines){
	        	count++;
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("ChatClarMeMessage")));}
			// The confirmation goes only to the sender, after the filler lines.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("Prefix") + " " + getConfig().getString("PrivateClearMessage")));
	        } else {
	            sender.sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("Prefix") + " " + getConfig().getString("No_Permission_msg")));
}}
	}
	
	public void ccall(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		 if (sender instanceof ConsoleCommandSender){ 
	            log.info("The command '/ccAll', cannot be used from the console!");
	        } else if(sender.hasPermission("chatclear.ccall")){	
	        	int numberOfLines = 99;
	    		// Each online player is handled on its own: holders of chatclear.ccall.bypass keep
	    		// their chat and instead get a framed notice naming the sender.
	    		for (Player player : getServer().getOnlinePlayers()) {
	    			if(player.hasPermission("chatclear.ccall.bypass")){
	    				player.sendMessage(ChatColor.translateAlternateColorCodes('&',"§c▃▄▆▇██ " + getConfig().getString("Prefix") + " §c██▇▆▄▃"));
	    				player.sendMessage(ChatColor.translateAlternateColorCodes('&',"§9" + sender.getName() + " " + getConfig().getString ("ByPassClear-msg1")));
	    				player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString ("ByPassClear-msg2")));
	    				player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString ("ByPassClear-msg3")));
	    				player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString ("ByPassClear-msg4")));
	    				player.sendMessage(" ");
	    			} else {
	        	// The line count is parsed again for each player without bypass, by the same rules
	        	// as in cc: capped at 99, and 99 for a non-number or for any argument count other
	        	// than one.
	        	if(args.length == 1){
	        		try {
	        		numberOfLines = Math.min(Integer.parseInt(args[0]), 99);
	        		} catch (NumberFormatException e) {
	        			numberOfLines = 99;
	        		}
	        }else{
	        	numberOfLines = 99;
	        }
		// Sends numberOfLines + 1 lines, as in cc, since count starts at -1 and rises only after
		// each send.
		int count = -1;
		while(count < numberOfLines){
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("ChatClarAllMessage")));
		count++;}
		String inputString = getConfig().getString("PublicClearMessage");
		// The public notice is sent only when the configured text contains %commandsender%;
		// without it, players without bypass see only the filler lines. The placeholder is
		// replaced in the raw text first, and textToColor adds the colours afterwards.
		if(ChatColor.translateAlternateColorCodes('&', getConfig().getString("PublicClearMessage")).contains("%commandsender%")){
		String finalOutput = inputString.replaceAll("%commandsender%", sender.getName());
		String finalOutputWithColour = textToColor(finalOutput);
		player.sendMessage(finalOutputWithColour);
		}}}
		} else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("Prefix") + " "+ getConfig().getString("No_Permission_msg")));
}
}

	/**
	 * Toggling needs both chatclear.mute and chatclear.mute.bypass; a sender with only the first
	 * gets the fixed denial text.
	 */
	public void cmute(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		 if (sender instanceof ConsoleCommandSender){ 
	            log.info("The command '/cmute', cannot be used from the console!");
	        } else	if(sender.hasPermission("chatclear.mute")){
			if (!sender.hasPermission("chatclear.mute.bypass")) {
				sender.sendMessage("Acess Denied");
			} else if (!(cmute)){
				// The sender's name is set in the in-memory config under Locker and read straight
				// back to fill %locker in the broadcast; this method does not save it to disk.
				getConfig().set("Locker", sender.getName());
				cmute = true;
				Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat_Locked_Broadcast")).replaceAll("%locker", getConfig().getString("Locker")).replaceAll("\n", "\n"));
			} else {
				// Unlocking broadcasts before the flag is cleared, and any permitted sender can
				// unlock, not only the one stored as Locker.
				Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat_Unlocked_Broadcast")).replaceAll("%user", sender.getName()).replaceAll("\n", "\n"));
				cmute = false;
			}}else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("Prefix") + " "+ getConfig().getString("No_Permission_msg")));
}
	}
	/**
	 * Only Player senders see the help screen, and no permission is checked; a sender that is
	 * neither the console nor a Player gets no reply.
	 */
	public void ccinfo(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		 if (sender instanceof ConsoleCommandSender){ 
	            log.info("The command '/ccinfo', cannot be used from the console!");
	        } else	if (sender instanceof Player){
			Player player = (Player) sender;
			player.sendMessage("§3▃▄▆▇████ §d§l\ufffd? §9Info §6Chat§cClear §av" + getDescription().getVersion() + " §d§l\ufffd? §3████▇▆▄▃");
			player.sendMessage("  ");
			player.sendMessage("§a/cc - Clear own chat");
			player.sendMessage("§a/ccAll - Clear all chats");
			player.sendMessage("§a/cMute - Mute chat global");
			player.sendMessage("§a/ccInfo - Info the plugin and all commands");
			player.sendMessage("§a/ccReload - Reload the config");
			player.sendMessage("  ");
			player.sendMessage("§7____________________________________________");
			player.sendMessage("§7___§c$$$§7___§c$$$§7_____________§r");
			player.sendMessage("§7__§c$$$$$§7_§c$$$$$§7____________§r   §3Autor: §aSam§bple§cDev");
			player.sendMessage("§7__§c$$$$$$$$$$$§7____________§r   §3Skype: §esampledev0");
			player.sendMessage("§7____§c$$$$$$$§7______________§r");
			player.sendMessage("§7______§c$$$§7________________§r");
			player.sendMessage("§7_______§c$§7_________________§r");
			player.sendMessage("§7_____§c¸.•´¸.•*¸.•*´¨`*•.?§7   §av" + getDescription().getVersion() + "  §7____§r");
			player.sendMessage("§7_____§c*.¸¸.•*¨`§7 §6§lChat §c§lClear §7_§r");
			player.sendMessage("§7____________________________________________");
			player.sendMessage("§3▃▄▆▇████ §d§l\ufffd? §9End Info §6Chat§cClear §d§l\ufffd? §3████▇▆▄▃");
		}
	}
	/**
	 * reloadConfig runs before the confirmation, so the Reload text and every later getConfig read
	 * come from the newly loaded file.
	 */
	public void ccreload(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		 if (sender instanceof ConsoleCommandSender){ 
	            log.info("The command '/ccreload',cannot be used from the console!");
	        } else	if (sender.hasPermission("chatclear.reload")){
			reloadConfig();
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("Prefix") + " "+ getConfig().getString("Reload")));
		} else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("Prefix") + " "+ getConfig().getString("No_Permission_msg")));
		}}
	
	/**
	 * Runs for every chat message, on the thread the async chat event is fired on. While cmute is
	 * true, players without chatclear.mute.bypass have their message cancelled and get the
	 * locked-chat notice with %user set to their name; bypass holders talk as usual.
	 */
	@EventHandler
	public void playerchat(AsyncPlayerChatEvent e) {
		Player player = e.getPlayer();
		if (cmute) {
			if (!player.hasPermission("chatclear.mute.bypass")) {
				e.setCancelled(true);
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("User_Attempting_To_Talk_While_Chat_Locked")).replaceAll("%user", player.getName()).replaceAll("\n", "\n"));
			}
		}
	}
	}
