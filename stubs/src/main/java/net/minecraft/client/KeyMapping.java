// Stand-in for Minecraft's KeyMapping: a named action bound to one key code.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int key;

    public KeyMapping(String name, int key) {
        this.name = name;
        this.key = key;
    }

    /** matches: true when the pressed key is the bound one (the scan code is not used). */
    public boolean m_90832_(int keyCode, int scanCode) {
        return keyCode == key;
    }

    public String name() {
        return name;
    }
}
