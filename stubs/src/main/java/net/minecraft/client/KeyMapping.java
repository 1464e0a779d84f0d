// Stand-in for Minecraft's KeyMapping: an action bound to one key code.
package net.minecraft.client;

public class KeyMapping {
    private final int key;

    public KeyMapping(int key) {
        this.key = key;
    }

    /** matches: true when the pressed key is the bound one (the scan code is not used). */
    public boolean m_90832_(int keyCode, int scanCode) {
        return keyCode == key;
    }
}
