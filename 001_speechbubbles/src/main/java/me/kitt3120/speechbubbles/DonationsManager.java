/*
 * Keeps in-memory donator and name-color tables loaded from a JSON document at the configured
 * link. The document is fetched at construction and then every 30 minutes on a single background
 * thread. Each refresh downloads into a temporary file in the plugin data folder, parses the
 * players array and replaces both tables by assigning new collections. Lookups match a player by
 * lowercased name or by UUID without dashes, and only for players who are currently online.
 */
package me.kitt3120.speechbubbles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonationsManager {
    /**
     * volatile so that the refresh thread's reassignment becomes visible to the server thread.
     * Each refresh builds fresh collections and swaps them in whole.
     */
    volatile ArrayList<String> donators = new ArrayList<String>();
    /**
     * For each colored player, both the lowercased name and the UUID map to the same color code.
     */
    volatile HashMap<String, String> colors = new HashMap<String, String>();
    ScheduledExecutorService refreshExec = Executors.newSingleThreadScheduledExecutor();
    String URL;
    /**
     * Captured when the object is built, so Core.instance must already be set; Core.onEnable
     * assigns it first.
     */
    Core instance = Core.getInstance();

    public DonationsManager(String link) {
        this.URL = link;
        refreshData();
        // Scheduled runs start 1 minute after construction and repeat every 30 minutes. A failed
        // refresh is logged and leaves the previous tables in place.
        refreshExec.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        }, 1, 30, TimeUnit.MINUTES);
    }

    public void refreshData() {
        try {
            System.out.println("[SpeechBubbles] Refreshing Donator and Color list");
            URL u = new URL(URL);
            URLConnection conn = u.openConnection();
            InputStream in = conn.getInputStream();
            // If the plugin data folder does not exist, opening this stream throws an IOException
            // and the refresh is abandoned.
            FileOutputStream out = new FileOutputStream(new File(instance.pm.getPlugin("SpeechBubbles").getDataFolder().getAbsolutePath(), "Data.sbubbles"));
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            ArrayList<String> donators = new ArrayList<String>();
            HashMap<String, String> colors = new HashMap<String, String>();
            File dataFile = new File(instance.pm.getPlugin("SpeechBubbles").getDataFolder().getAbsolutePath(), "Data.sbubbles");
            // The file is deleted on success below; deleteOnExit covers the case where parsing
            // fails and leaves it behind.
            dataFile.deleteOnExit();
            BufferedReader reader = new BufferedReader(new FileReader(dataFile));
            String line = null;
            StringBuilder stringBuilder = new StringBuilder();
            String ls = System.getProperty("line.separator");

            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append(ls);
            }
            reader.close();

            // Expects an object with a players array whose entries each have name, uuid,
            // isDonator, hasColor and color. A missing key throws JSONException and the whole
            // refresh is dropped, keeping the old tables.
            JSONObject object = new JSONObject(stringBuilder.toString());
            JSONArray array = object.getJSONArray("players");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String name = obj.getString("name");
                String uuid = obj.getString("uuid");
                boolean isDonator = obj.getBoolean("isDonator");
                boolean hasColor = obj.getBoolean("hasColor");
                String color = obj.getString("color");

                if (isDonator) {
                    donators.add(name.toLowerCase());
                    // The lookups compare against the online player's UUID with dashes removed, so
                    // the document's uuid only matches in that form.
                    donators.add(uuid);
                }

                if (hasColor) {
                    colors.put(name.toLowerCase(), color);
                    colors.put(uuid, color);
                }
            }
            // Both tables are swapped only after the whole array has parsed, so readers never see
            // a half-filled list.
            this.donators = donators;
            this.colors = colors;
            dataFile.delete();

            System.out.println("[SpeechBubbles] Finished");

        } catch (IOException | JSONException e) {
            e.printStackTrace();
            System.out.println("[SpeechBubbles] Error : " + e.getMessage());
        }
    }

    /**
     * Returns false for offline players even when they are listed, because the UUID comes from the
     * online Player.
     */
    public boolean isDonator(String name) {
        if (Bukkit.getPlayer(name) != null) {
            UUID uid = Bukkit.getPlayer(name).getUniqueId();
            String uuid = uid.toString();
            uuid = uuid.replaceAll("-", "");
            if (donators.contains(name.toLowerCase()) || donators.contains(uuid)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasColor(String name) {
        if (Bukkit.getPlayer(name) != null) {
            UUID uid = Bukkit.getPlayer(name).getUniqueId();
            String uuid = uid.toString();
            uuid = uuid.replaceAll("-", "");
            if (colors.containsKey(name.toLowerCase()) || colors.containsKey(uuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A match on the name wins over a match on the UUID. When neither matches, or the player is
     * offline, the method falls back to the current config's message color.
     */
    public String getColor(String name) {
        if (Bukkit.getPlayer(name) != null) {
            UUID uid = Bukkit.getPlayer(name).getUniqueId();
            String uuid = uid.toString();
            uuid = uuid.replaceAll("-", "");
            if (colors.containsKey(name.toLowerCase())) {
                return colors.get(name.toLowerCase());
            }
            if (colors.containsKey(uuid)) {
                return colors.get(uuid);
            }
        }
        return instance.sbConfig.msgColor;
    }
}
