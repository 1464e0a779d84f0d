// Stand-in for Minecraft's HoverEvent: a text shown when the pointer rests on a chat text.
package net.minecraft.network.chat;

public class HoverEvent {
    public static final class Action {
        /** SHOW_TEXT */
        public static final Action f_130831_ = new Action("show_text");

        private final String name;

        private Action(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final Action action;
    private final Component value;

    public HoverEvent(Action action, Component value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() {
        return action;
    }

    public Component getValue() {
        return value;
    }
}
