// Stand-in for authlib's PropertyMap: a multimap from property name to properties.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PropertyMap {
    private final Map<String, List<Property>> properties = new LinkedHashMap<>();

    /**
     * Returns a copy here, while authlib's Guava multimap returns a live view.
     */
    public Collection<Property> get(String key) {
        return List.copyOf(properties.getOrDefault(key, List.of()));
    }

    public boolean put(String key, Property property) {
        return properties.computeIfAbsent(key, ignored -> new ArrayList<>()).add(property);
    }

    public Set<String> keySet() {
        return properties.keySet();
    }
}
