/*
 * Carries the plugin's settings as one snapshot, which Core.initConfig builds on every config load
 * and which the chat handler and each SpeechBubble read through getters or direct field access.
 */
package me.kitt3120.speechbubbles;

import java.util.ArrayList;

public class Config {
    /**
     * Core.onSneak reads removeOnSneak directly as a field rather than through its getter.
     */
    boolean headerEnabled, particleEffects, smileys, smileysInChat, cancelChat, removeOnSneak;
    String header, headerColor, msgColor;
    /**
     * height is added to the player's eye Y to place the bubble. maxLength is the longest chat
     * message, in characters, that still gets a bubble.
     */
    int height, maxLength;
    /**
     * timeout is in seconds and is multiplied by 20 into server ticks for the removal task, so 5
     * gives 100 ticks. updateDelay is the repeat period, in ticks, of the task that makes the
     * bubble follow the player.
     */
    long timeout, updateDelay;
    /**
     * Entries are compared against the lowercased world name, so they only match when written in
     * lowercase.
     */
    ArrayList<String> disabledWorlds;

    /**
     * timeout and updateDelay arrive as int and are widened to long. The world list is stored as
     * the same object that was passed in.
     */
    public Config(boolean headerEnabled, String header, String headerColor, String msgColor, int height, int timeout, int maxLength, int updateDelay, boolean particleEffects, boolean smileys, boolean smileysInChat, boolean cancelChat, boolean removeOnSneak, ArrayList<String> disabledWorlds) {
        this.headerEnabled = headerEnabled;
        this.header = header;
        this.headerColor = headerColor;
        this.msgColor = msgColor;
        this.height = height;
        this.timeout = timeout;
        this.maxLength = maxLength;
        this.updateDelay = updateDelay;
        this.particleEffects = particleEffects;
        this.smileys = smileys;
        this.smileysInChat = smileysInChat;
        this.cancelChat = cancelChat;
        this.removeOnSneak = removeOnSneak;
        this.disabledWorlds = disabledWorlds;
    }

    public boolean isHeaderEnabled() {
        return headerEnabled;
    }

    public String getHeader() {
        return header;
    }

    public String getHeaderColor() {
        return headerColor;
    }

    public String getMsgColor() {
        return msgColor;
    }

    public int getHeight() {
        return height;
    }

    public long getTimeout() {
        return timeout;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public long getUpdateDelay() {
        return updateDelay;
    }

    public boolean isParticleEffectsEnabled() {
        return particleEffects;
    }

    public boolean isSmileysEnabled() {
        return smileys;
    }

    public boolean isSmileysInChatEnabled() {
        return smileysInChat;
    }

    public boolean isChatCanceled() {
        return cancelChat;
    }

    public boolean isRemoveOnSneakEnabled() {
        return removeOnSneak;
    }

    public ArrayList<String> getDisabledWorlds() {
        return disabledWorlds;
    }

}
