/*
 * Immutable skin texture: a required value and an optional signature, both non-blank and capped at
 * MAX_VALUE_LENGTH and MAX_SIGNATURE_LENGTH characters. Converts between a GameProfile's
 * "textures" properties, NBT entries under Value and Signature, and a buffer layout of presence
 * flag, value, signature flag, signature. Reading from a profile or from NBT returns empty on bad
 * input, while the constructor and decode throw IllegalArgumentException.
 */
package com.ralmevia.wallteams;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

public record SkinTexture(String value, Optional<String> signature) {
    public static final int MAX_VALUE_LENGTH = 16_384;
    public static final int MAX_SIGNATURE_LENGTH = 4_096;
    private static final String VALUE_TAG = "Value";
    private static final String SIGNATURE_TAG = "Signature";

    /**
     * requireValue throws on a null, blank or over-length value before the signature is looked at.
     * A null signature becomes empty, so the signature field is never null.
     */
    public SkinTexture {
        value = requireValue(value);
        signature = signature == null ? Optional.empty() : signature;
        if (signature.isPresent() && !isValidSignature(signature.get())) {
            throw new IllegalArgumentException("Assinatura de textura inválida");
        }
    }

    /**
     * Returns the first valid signed property, or else the first valid unsigned one, skipping
     * invalid entries. For example, [unsigned A, signed B] returns B, and [unsigned A, unsigned C]
     * returns A.
     */
    public static Optional<SkinTexture> fromProfile(GameProfile profile) {
        if (profile == null) {
            return Optional.empty();
        }
        Collection<Property> properties = profile.getProperties().get("textures");
        if (properties == null) {
            return Optional.empty();
        }
        Optional<SkinTexture> unsigned = Optional.empty();
        for (Property property : properties) {
            Optional<SkinTexture> texture = fromProperty(property);
            if (texture.isEmpty()) {
                continue;
            }
            if (property.hasSignature()) {
                return texture;
            }
            if (unsigned.isEmpty()) {
                unsigned = texture;
            }
        }
        return unsigned;
    }

    /**
     * Validates before constructing, so a bad property gives empty instead of the constructor's
     * exception.
     */
    private static Optional<SkinTexture> fromProperty(Property property) {
        if (property == null || !isValidValue(property.getValue())) {
            return Optional.empty();
        }
        String signature = property.getSignature();
        if (signature != null && !isValidSignature(signature)) {
            return Optional.empty();
        }
        return Optional.of(new SkinTexture(property.getValue(),
                Optional.ofNullable(signature)));
    }

    public Property toProperty() {
        return signature
                .map(signature -> new Property("textures", value, signature))
                .orElseGet(() -> new Property("textures", value));
    }

    /**
     * Counts UTF-8 bytes, not characters, so non-ASCII text weighs more than its length. For
     * example, a 10-character ASCII value with no signature gives 10.
     */
    public int payloadSize() {
        return value.getBytes(StandardCharsets.UTF_8).length
                + signature.map(signature -> signature.getBytes(StandardCharsets.UTF_8).length)
                .orElse(0);
    }

    public void save(CompoundTag tag) {
        tag.m_128359_(VALUE_TAG, value);
        signature.ifPresent(signature -> tag.m_128359_(SIGNATURE_TAG, signature));
    }

    /**
     * A present but invalid signature rejects the whole tag rather than falling back to unsigned.
     * A Signature entry that is not a string is ignored, which gives an unsigned texture.
     */
    public static Optional<SkinTexture> load(CompoundTag tag) {
        // 8 is the NBT string tag type
        if (tag == null || !tag.m_128425_(VALUE_TAG, 8)) {
            return Optional.empty();
        }
        String value = tag.m_128461_(VALUE_TAG);
        if (!isValidValue(value)) {
            return Optional.empty();
        }
        if (tag.m_128425_(SIGNATURE_TAG, 8)) {
            String signature = tag.m_128461_(SIGNATURE_TAG);
            if (!isValidSignature(signature)) {
                return Optional.empty();
            }
            return Optional.of(new SkinTexture(value, Optional.of(signature)));
        }
        return Optional.of(new SkinTexture(value, Optional.empty()));
    }

    /**
     * A null Optional is written as absent. The two booleans and strings must stay in the order
     * decode reads them.
     */
    public static void encode(Optional<SkinTexture> texture, FriendlyByteBuf buffer) {
        Optional<SkinTexture> safe = texture == null ? Optional.empty() : texture;
        buffer.writeBoolean(safe.isPresent());
        if (safe.isEmpty()) {
            return;
        }
        SkinTexture skin = safe.get();
        buffer.m_130072_(skin.value, MAX_VALUE_LENGTH);
        buffer.writeBoolean(skin.signature.isPresent());
        skin.signature.ifPresent(signature ->
                buffer.m_130072_(signature, MAX_SIGNATURE_LENGTH));
    }

    /**
     * Reads the fields in encode's order with the same caps. A blank string that reads fine still
     * throws here, unlike load, which returns empty.
     */
    public static Optional<SkinTexture> decode(FriendlyByteBuf buffer) {
        if (!buffer.readBoolean()) {
            return Optional.empty();
        }
        String value = buffer.m_130136_(MAX_VALUE_LENGTH);
        boolean hasSignature = buffer.readBoolean();
        String signature = hasSignature
                ? buffer.m_130136_(MAX_SIGNATURE_LENGTH)
                : null;
        if (!isValidValue(value) || hasSignature && !isValidSignature(signature)) {
            throw new IllegalArgumentException("Propriedade de skin inválida");
        }
        return Optional.of(new SkinTexture(value, Optional.ofNullable(signature)));
    }

    private static String requireValue(String value) {
        if (!isValidValue(value)) {
            throw new IllegalArgumentException("Valor de textura inválido");
        }
        return value;
    }

    /**
     * Lengths are counted in Java chars, the same unit as the caps.
     */
    private static boolean isValidValue(String value) {
        return value != null && !value.isBlank() && value.length() <= MAX_VALUE_LENGTH;
    }

    private static boolean isValidSignature(String signature) {
        return signature != null && !signature.isBlank()
                && signature.length() <= MAX_SIGNATURE_LENGTH;
    }
}
