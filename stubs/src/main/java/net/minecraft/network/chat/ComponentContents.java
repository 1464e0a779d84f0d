// Stand-in for Minecraft's ComponentContents: the own text of a component, literal or translatable.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

/**
 * Translatable gets the record's derived equals, so args arrays are compared by identity, where
 * Minecraft's TranslatableContents compares them element by element.
 */
public sealed interface ComponentContents {
    /** This contents' text, resolved with the given language. */
    String resolve(Language language);

    record Literal(String text) implements ComponentContents {
        @Override
        public String resolve(Language language) {
            return text;
        }
    }

    /** A key looked up in the language and formatted with %s, %N$s and %%. */
    record Translatable(String key, Object[] args) implements ComponentContents {
        @Override
        public String resolve(Language language) {
            String format = language.getOrDefault(key);
            StringBuilder out = new StringBuilder();
            int next = 0;
            int i = 0;
            while (i < format.length()) {
                char c = format.charAt(i);
                if (c != '%') {
                    out.append(c);
                    i++;
                    continue;
                }
                int j = i + 1;
                while (j < format.length() && Character.isDigit(format.charAt(j))) {
                    j++;
                }
                int index;
                if (j == i + 1 && j < format.length() && format.charAt(j) == '%') {
                    out.append('%');
                    i = j + 1;
                    continue;
                } else if (j == i + 1 && j < format.length() && format.charAt(j) == 's') {
                    index = next++;
                    i = j + 1;
                } else if (j > i + 1 && j + 1 < format.length() && format.charAt(j) == '$' && format.charAt(j + 1) == 's') {
                    index = Integer.parseInt(format.substring(i + 1, j)) - 1;
                    i = j + 2;
                } else {
                    return format;
                }
                if (index < 0 || index >= args.length) {
                    return format;
                }
                Object arg = args[index];
                out.append(arg instanceof Component component ? component.getString(language) : String.valueOf(arg));
            }
            return out.toString();
        }
    }
}
