// Stand-in for Brigadier's Message: a text shown to a user, such as a suggestion tooltip.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
