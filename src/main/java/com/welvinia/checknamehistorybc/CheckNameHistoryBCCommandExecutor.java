/*
 * Handles the checknamehistorybc command. It checks the admin permission and that an argument was
 * given, then resolves the name to a UUID with a JSON POST. It then fetches that UUID's name
 * history with a GET and sends one chat line per entry to the sender. Both HTTP helpers share one
 * static parser and build their URLs from the checknamehistorybc.api system property, falling back
 * to the default host. Any network or parse failure is logged through the plugin's logger and
 * rethrown as IllegalStateException.
 */
package com.welvinia.checknamehistorybc;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

public class CheckNameHistoryBCCommandExecutor extends Command {

    CheckNameHistoryBC plugin;

    public CheckNameHistoryBCCommandExecutor(CheckNameHistoryBC plugin) {
        // Only the command name is passed to the superclass, so the permission test is done inside
        // execute.
        super("checknamehistorybc");
        this.plugin = plugin;
    }

    public void execute(CommandSender sender, String[] args) {
        if (!sender.hasPermission("checknamehistorybc.admin")) { // if the user is not permitted to...
            sender.sendMessage(ChatColor.RED + "[CheckNameHistoryBC] You don't have a permission to execute that command!");
            return; //quit
        }

        if (args.length < 1) {
            sender.sendMessage(ChatColor.RED + "[CheckNameHistoryBC] Please specify a player name.");
            return;
        }

        // Only the first argument is used; any further arguments are ignored.
        String name = args[0];
        // Null here means the profile lookup answered with an empty array, which leads to the
        // "does not exist" reply below.
        UUID uuid = getUUID(name);
        if (uuid != null) {
            JSONArray names = getPreviousNames(uuid);
            // A failed request or parse throws, and the proxy reports an internal error.
            if (names == null || names.size() < 1) {
                sender.sendMessage(ChatColor.AQUA + "[CheckNameHistoryBC] This player (" + ChatColor.YELLOW + name + ChatColor.AQUA + ") has not changed his name in the past.");
                return;
            }
            sender.sendMessage("=== " + ChatColor.YELLOW + "[" + ChatColor.GREEN + "Name Change History for " + ChatColor.YELLOW + name + "] " + ChatColor.RESET + "===");
            // Each element is cast to JSONObject unchecked, and each is expected to carry a name
            // and optionally a changedToAt field.
            for (Iterator<JSONObject> it = names.iterator(); it.hasNext();) {
                JSONObject obj = it.next();
                Date date = null;
                if (obj.get("changedToAt") != null) {
                    // json-simple parses integral JSON numbers as Long, which this cast relies on.
                    // The value is treated as milliseconds since the epoch and printed in the
                    // JVM's default time zone.
                    date = new Date((Long)obj.get("changedToAt"));
                }
                sender.sendMessage(ChatColor.AQUA + (String)obj.get("name") + (date == null ? "" : ", changed at " + date.toString()));
            }
        } else {
            sender.sendMessage(ChatColor.RED + "[CheckNameHistoryBC] the specified player does not exist.");
        }
    }

    /**
     * Read once at class load, so changing the system property afterwards has no effect on this
     * URL.
     */
    private static String NAME_HISTORY_URL = System.getProperty("checknamehistorybc.api", "https://api.mojang.com") + "/user/profiles/";
    private static final JSONParser jsonParser = new JSONParser();
    private JSONArray getPreviousNames(UUID uuid){
        JSONArray array = null;
        try {
            // Hyphens are stripped, so 123e4567-e89b-12d3-a456-426614174000 is requested as
            // 123e4567e89b12d3a456426614174000/names.
            HttpURLConnection connection = (HttpURLConnection)new URL(NAME_HISTORY_URL + uuid.toString().replace("-", "") + "/names").openConnection();
            try (InputStreamReader reader = new InputStreamReader(connection.getInputStream())) {
                array = (JSONArray)jsonParser.parse(reader);
            }
        } catch (Exception e) {
            // The log line carries no detail; the cause travels only inside the wrapped exception.
            plugin.logger.info("[CheckNameHistoryBC] Failed to get Name history!");
            throw new IllegalStateException(e);
        }
        return array;
    }

    /**
     * Endpoint that takes a JSON array of names in the request body and answers with an array of
     * profile objects carrying an id.
     */
    private static String NAME_URL = System.getProperty("checknamehistorybc.api", "https://api.mojang.com") + "/profiles/minecraft";
    private UUID getUUID(String name) {
        UUID ret = null;
        try {
            HttpURLConnection connection = (HttpURLConnection)new URL(NAME_URL).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // Output must be enabled before getOutputStream is called, or the request body cannot
            // be written.
            connection.setDoOutput(true);

            try (DataOutputStream writer = new DataOutputStream(connection.getOutputStream())) {
                List<String> list = new ArrayList<String>();
                list.add(name);
                // Builds a one-element array such as ["Steve"]. getBytes uses the platform default
                // charset.
                String bodyname = JSONValue.toJSONString(list);
                writer.write(bodyname != null ? bodyname.getBytes() : new byte[0]);
                writer.flush();
            }

            JSONArray array;
            try (InputStreamReader reader = new InputStreamReader(connection.getInputStream())) {
                array = (JSONArray)jsonParser.parse(reader);
            }
            // An empty array means no profile matched the name, which is reported as null rather
            // than as an exception.
            if (array == null || array.size() < 1) {
                return null;
            }
            // Only the first returned profile is used.
            JSONObject obj = (JSONObject)array.get(0);
            // UUID.fromString needs the hyphenated form, so an unhyphenated id is reformatted
            // first.
            ret = UUID.fromString(convertUUID((String)obj.get("id")));
        } catch (Exception e) {
            plugin.logger.info("[CheckNameHistoryBC] Failed to get UUID!");
            throw new IllegalStateException(e);
        }
        return ret;
    }

    /**
     * Inserts hyphens at the 8-4-4-4-12 boundaries, turning 123e4567e89b12d3a456426614174000 into
     * 123e4567-e89b-12d3-a456-426614174000. Null or 36-character input is returned unchanged.
     * Input shorter than 20 characters makes substring throw.
     */
    private String convertUUID(String old) {
        if (old == null) {
            return old;
        }
        if (old.length() == 36) {
            return old;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(old.substring(0, 8));
        sb.append('-');
        sb.append(old.substring(8, 12));
        sb.append('-');
        sb.append(old.substring(12, 16));
        sb.append('-');
        sb.append(old.substring(16, 20));
        sb.append('-');
        sb.append(old.substring(20));
        return sb.toString();
    }
}
