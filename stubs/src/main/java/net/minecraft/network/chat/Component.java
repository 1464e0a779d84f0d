// Stand-in for Minecraft's Component: a chat text (literal or translatable) with style and siblings, and its JSON form.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.locale.Language;

public interface Component extends com.mojang.brigadier.Message {
    ComponentContents getContents();

    Style getStyle();

    List<Component> getSiblings();

    /** Plain text of this component and its siblings, translatables resolved with the en_us texts of every mod. */
    @Override
    default String getString() {
        return getString(Language.getInstance());
    }

    /** Plain text of this component and its siblings, translatables resolved with the given language. */
    default String getString(Language language) {
        StringBuilder out = new StringBuilder(getContents().resolve(language));
        for (Component sibling : getSiblings()) {
            out.append(sibling.getString(language));
        }
        return out.toString();
    }

    /** copy: same contents and style, its own list of the same siblings. */
    default MutableComponent m_6881_() {
        return new MutableComponent(getContents(), new ArrayList<>(getSiblings()), getStyle());
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(new ComponentContents.Literal(text));
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return m_237110_(key);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(new ComponentContents.Translatable(key, args));
    }

    /** empty */
    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    /** JSON form: {"text":..} or {"translate":..,"with":[..]}, style fields, "extra" siblings. */
    final class Serializer {
        private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

        private Serializer() {
        }

        /** toJson */
        public static String m_130703_(Component component) {
            return GSON.toJson(toTree(component));
        }

        /** Parses the JSON form; a bare string is a literal. Throws JsonParseException when malformed. */
        public static MutableComponent fromJson(String json) {
            try {
                return fromTree(JsonParser.parseString(json));
            } catch (RuntimeException e) {
                throw e instanceof JsonParseException p ? p : new JsonParseException(e.getMessage(), e);
            }
        }

        private static JsonObject toTree(Component component) {
            JsonObject json = new JsonObject();
            if (component.getContents() instanceof ComponentContents.Translatable t) {
                json.addProperty("translate", t.key());
                if (t.args().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : t.args()) {
                        with.add(arg instanceof Component c ? toTree(c)
                                : arg instanceof Number n ? new JsonPrimitive(n)
                                : arg instanceof Boolean b ? new JsonPrimitive(b)
                                : new JsonPrimitive(String.valueOf(arg)));
                    }
                    json.add("with", with);
                }
            } else {
                json.addProperty("text", ((ComponentContents.Literal) component.getContents()).text());
            }
            Style style = component.getStyle();
            if (style.getColor() != null) {
                json.addProperty("color", style.getColor().serialize());
            }
            if (style.getBold() != null) {
                json.addProperty("bold", style.getBold());
            }
            if (style.getItalic() != null) {
                json.addProperty("italic", style.getItalic());
            }
            if (style.getClickEvent() != null) {
                JsonObject click = new JsonObject();
                click.addProperty("action", style.getClickEvent().getAction().getName());
                click.addProperty("value", style.getClickEvent().getValue());
                json.add("clickEvent", click);
            }
            if (style.getHoverEvent() != null) {
                JsonObject hover = new JsonObject();
                hover.addProperty("action", style.getHoverEvent().getAction().getName());
                hover.add("contents", toTree(style.getHoverEvent().getValue()));
                json.add("hoverEvent", hover);
            }
            if (!component.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                component.getSiblings().forEach(sibling -> extra.add(toTree(sibling)));
                json.add("extra", extra);
            }
            return json;
        }

        private static MutableComponent fromTree(JsonElement element) {
            if (element.isJsonPrimitive()) {
                return m_237113_(element.getAsString());
            }
            // A JSON array fails here and ends up as JsonParseException, unlike Minecraft, which
            // reads an array as its first element with the rest appended as siblings.
            JsonObject json = element.getAsJsonObject();
            MutableComponent component;
            if (json.has("text")) {
                component = m_237113_(json.get("text").getAsString());
            } else if (json.has("translate")) {
                List<Object> args = new ArrayList<>();
                if (json.has("with")) {
                    for (JsonElement arg : json.getAsJsonArray("with")) {
                        args.add(arg.isJsonPrimitive() ? arg.getAsString() : fromTree(arg));
                    }
                }
                component = m_237110_(json.get("translate").getAsString(), args.toArray());
            } else {
                // Only text and translate contents are read; score, selector, keybind and nbt
                // components, which Minecraft reads, throw here.
                throw new JsonParseException("Unknown component: " + json);
            }
            Style style = Style.EMPTY;
            if (json.has("color")) {
                style = style.m_131148_(TextColor.parseColor(json.get("color").getAsString()));
            }
            if (json.has("bold")) {
                style = style.m_131136_(json.get("bold").getAsBoolean());
            }
            if (json.has("italic")) {
                style = style.withItalic(json.get("italic").getAsBoolean());
            }
            if (json.has("clickEvent")) {
                JsonObject click = json.getAsJsonObject("clickEvent");
                ClickEvent.Action action = ClickEvent.Action.getByName(click.get("action").getAsString());
                if (action != null) {
                    style = style.m_131142_(new ClickEvent(action, click.get("value").getAsString()));
                }
            }
            if (json.has("hoverEvent")) {
                JsonObject hover = json.getAsJsonObject("hoverEvent");
                // Only show_text hovers are kept; show_item and show_entity, which Minecraft
                // reads, are dropped without error.
                if (HoverEvent.Action.f_130831_.getName().equals(hover.get("action").getAsString()) && hover.has("contents")) {
                    style = style.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, fromTree(hover.get("contents"))));
                }
            }
            component.setStyle(style);
            if (json.has("extra")) {
                for (JsonElement sibling : json.getAsJsonArray("extra")) {
                    component.m_7220_(fromTree(sibling));
                }
            }
            return component;
        }
    }
}
