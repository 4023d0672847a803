/*
 * Reads the "updates" array of a JSON document, found at the URL given on construction, into a
 * list of UpdateData, each holding a version, a description and a link. It can also download a jar
 * over the plug-in's own. The constructor refreshes at once. Refresh prints its errors instead of
 * throwing them, while update passes its IOException to the caller.
 */
package me.kitt3120.speechbubbles;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateManager {
    ArrayList<UpdateData> updateDatas = new ArrayList<UpdateData>();
    String URL;
    /**
     * Read when the manager is built, so Core.getInstance must already return the plug-in by then.
     */
    Core instance = Core.getInstance();

    public UpdateManager(String link) {
        this.URL = link;
        refresh();
    }

    public void refresh() {
        try {
            System.out.println("[SpeechBubbles] Refreshing update data");
            InputStream in = new URL(URL).openConnection().getInputStream();
            JSONArray array = new JSONObject(new JSONTokener(in)).getJSONArray("updates");
            in.close();
            // Cleared only after the array is read, so an unreachable link or bad JSON keeps the
            // old list; an entry lacking desc or link fails after the clear and leaves only the
            // entries before it.
            updateDatas.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                updateDatas.add(new UpdateData(obj.getDouble("version"), obj.getString("desc"), obj.getString("link")));
            }
            System.out.println("[SpeechBubbles] Finished");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            System.out.println("[SpeechBubbles] Error : " + e.getMessage());
        }
    }

    public ArrayList<UpdateData> getUpdateDatas() {
        return updateDatas;
    }

    // Writes the file at link over the plug-in's jar in the plugins folder; the next start loads it.
    public void update(String link) throws IOException {
        String jarName = new File(Core.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getName();
        InputStream in = new URL(link).openConnection().getInputStream();
        Files.copy(in, new File(instance.getDataFolder().getParentFile(), jarName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
    }
}
