// Stand-in for Minecraft's client Options: the key bindings the screens read.
package net.minecraft.client;

public class Options {
    /** The inventory key, E (69). */
    public final KeyMapping f_92092_ = new KeyMapping(69);
}
