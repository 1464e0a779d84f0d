// Stand-in for Minecraft's ClickEvent: what clicking a chat text does.
package net.minecraft.network.chat;

import java.util.Locale;

public class ClickEvent {
    public enum Action {
        /**
         * Only RUN_COMMAND exists in this stub; Minecraft also has actions such as OPEN_URL and
         * SUGGEST_COMMAND.
         */
        RUN_COMMAND;

        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }

        public static Action getByName(String name) {
            for (Action action : values()) {
                if (action.getName().equals(name)) {
                    return action;
                }
            }
            return null;
        }
    }

    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }
}
