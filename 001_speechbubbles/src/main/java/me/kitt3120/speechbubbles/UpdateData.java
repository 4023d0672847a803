/*
 * One update entry: a numeric version, a description and a download link, shown in Core's update
 * menu.
 */
package me.kitt3120.speechbubbles;

public class UpdateData {
    double version;
    String desc;
    String link;

    UpdateData(double ver, String d, String l) {
        this.version = ver;
        this.desc = d;
        this.link = l;
    }
}
