// Stand-in for Forge's config spec: typed values in dotted sections, checked against their range or list.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Map.copyOf(values);
    }

    /**
     * Console-facing: sets the value at a dotted path (e.g. "teams.maximumPlayersPerTeam") from
     * text read by the value's type. Text that does not parse, is out of range or is not in the
     * list is corrected to the default, as a config file would be. False when corrected or when
     * the path is unknown (then nothing changes).
     */
    public boolean set(String path, String text) {
        ConfigValue<?> value = values.get(path);
        return value != null && value.load(text);
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        public Builder push(String section) {
            sections.add(section);
            return this;
        }

        public Builder pop() {
            // Throws IllegalStateException here; Forge's Builder throws IllegalArgumentException
            // when more sections are popped than were pushed.
            if (sections.isEmpty()) {
                throw new IllegalStateException("pop() without a matching push()");
            }
            sections.remove(sections.size() - 1);
            return this;
        }

        /** Comments only document the file, which the stand-in does not write. */
        public Builder comment(String... lines) {
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max));
        }

        public <T> ConfigValue<T> defineInList(String name, T defaultValue, Collection<? extends T> acceptable) {
            List<T> allowed = List.copyOf(acceptable);
            return add(new ConfigValue<>(path(name), defaultValue, allowed::contains));
        }

        public ForgeConfigSpec build() {
            if (!sections.isEmpty()) {
                throw new IllegalStateException("push() without a matching pop(): " + String.join(".", sections));
            }
            return new ForgeConfigSpec(values);
        }

        private String path(String name) {
            return sections.isEmpty() ? name : String.join(".", sections) + "." + name;
        }

        private <V extends ConfigValue<?>> V add(V added) {
            ConfigValue<?> value = added;
            if (!value.validator.test(value.defaultValue)) {
                throw new IllegalArgumentException("Default of " + value.path + " is not valid");
            }
            if (values.putIfAbsent(value.path, value) != null) {
                throw new IllegalArgumentException("Config value defined twice: " + value.path);
            }
            return added;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private T value;

        ConfigValue(String path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        @SuppressWarnings("unchecked")
        boolean load(String text) {
            Object parsed = parse(text, defaultValue.getClass());
            boolean valid = parsed != null && validator.test(parsed);
            // Out-of-range numbers go to the default here; Forge's correction of a config value
            // clamps them to the nearest bound, so with a range of 1 to 8 and a default of 4, the
            // text 20 gives 4 in this stub but 8 in Forge.
            value = valid ? (T) parsed : defaultValue;
            return valid;
        }

        private static Object parse(String text, Class<?> type) {
            if (type == Boolean.class) {
                return "true".equals(text) ? Boolean.TRUE : "false".equals(text) ? Boolean.FALSE : null;
            }
            if (type == Integer.class) {
                try {
                    return Integer.valueOf(text);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return type == String.class ? text : null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, value -> value instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, value -> value instanceof Integer i && i >= min && i <= max);
        }
    }
}
