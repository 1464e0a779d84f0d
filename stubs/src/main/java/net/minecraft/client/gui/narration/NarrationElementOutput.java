// Stand-in for Minecraft's NarrationElementOutput: where a widget puts the text a screen reader would say.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(Component text);
}
