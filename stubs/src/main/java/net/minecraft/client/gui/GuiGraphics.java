// Stand-in for Minecraft's GuiGraphics: records what a frame draws (texts, player models, faces) instead of drawing it.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    /** Each open scissor as {x1, y1, x2, y2}, already cut to the one below it. */
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<String> drawn = new ArrayList<>();

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill: not recorded. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    /** enableScissor: drawing outside the box (screen coordinates) is cut away until the matching disable. */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        int[] box = {x1, y1, x2, y2};
        int[] outer = scissors.peek();
        if (outer != null) {
            box = new int[] {Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])};
        }
        scissors.push(box);
    }

    /** disableScissor */
    public void m_280618_() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    /** drawString of a String; returns the x after the text. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return text(font, text, x, y);
    }

    /** drawString of a Component */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return text(font, text.getString(), x, y);
    }

    /** drawString of a FormattedCharSequence */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return text(font, text.text(), x, y);
    }

    /** drawCenteredString of a Component */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    /** drawCenteredString of a String */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        text(font, text, centerX - font.m_92895_(text) / 2, y);
    }

    /** blit: textures are not recorded. */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    /** blit of a scaled texture region: not recorded. */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
    }

    /** renderItem: not recorded. */
    public void m_280480_(ItemStack stack, int x, int y) {
    }

    /** Records an entity model standing at x, y (its feet). */
    public void model(int x, int y, int size, LivingEntity entity) {
        String name = entity instanceof Player player ? player.m_36316_().getName() : entity.m_6302_();
        String skin = entity instanceof AbstractClientPlayer player
                ? " skin " + player.m_108560_() + " (" + player.m_108564_() + ")" : "";
        drawn.add("model " + at(x, y) + " " + name + " size " + size + skin);
    }

    /** Records a player face; owner is the player the skin came from, or null when unknown. */
    public void face(ResourceLocation skin, String owner, int x, int y, int size) {
        drawn.add("face " + at(x, y) + (owner == null ? "" : " " + owner) + " size " + size + " skin " + skin);
    }

    public void tooltip(Component text, int x, int y) {
        drawn.add("tooltip " + x + "," + y + " \"" + text.getString() + "\"");
    }

    /** Everything recorded, in drawing order. */
    public List<String> drawn() {
        return drawn;
    }

    /** Null when the pose and scissor stacks are back where they started, else what is left open. */
    public String unbalanced() {
        if (pose.depth() == 0 && scissors.isEmpty()) {
            return null;
        }
        return "unbalanced frame: " + pose.depth() + " pose push(es), " + scissors.size() + " scissor(s) left open";
    }

    private int text(Font font, String text, int x, int y) {
        int textWidth = font.m_92895_(text);
        float left = pose.x(x);
        float top = pose.y(y);
        float right = pose.x(x + textWidth);
        float bottom = pose.y(y + Font.LINE_HEIGHT);
        int[] box = scissors.peek();
        boolean hidden = box != null && (right <= box[0] || left >= box[2] || bottom <= box[1] || top >= box[3]);
        if (!text.isEmpty() && !hidden) {
            String scale = pose.scaleX() == 1.0F ? "" : String.format(Locale.ROOT, " x%.2f", pose.scaleX());
            drawn.add("text " + Math.round(left) + "," + Math.round(top) + " \"" + text + "\"" + scale);
        }
        return x + textWidth;
    }

    private String at(int x, int y) {
        return Math.round(pose.x(x)) + "," + Math.round(pose.y(y));
    }

    /** Stand-in for the pose stack: a 2D translation and scale (depth moves are kept out). */
    public static final class PoseStack {
        private final Deque<float[]> saved = new ArrayDeque<>();
        /** {translateX, translateY, scaleX, scaleY} */
        private float[] top = {0.0F, 0.0F, 1.0F, 1.0F};

        /** pushPose */
        public void m_85836_() {
            saved.push(top.clone());
        }

        /** popPose */
        public void m_85849_() {
            if (saved.isEmpty()) {
                throw new IllegalStateException("Pose stack underflow");
            }
            top = saved.pop();
        }

        /** translate */
        public void m_252880_(float x, float y, float z) {
            top[0] += top[2] * x;
            top[1] += top[3] * y;
        }

        /** scale */
        public void m_85841_(float x, float y, float z) {
            top[2] *= x;
            top[3] *= y;
        }

        int depth() {
            return saved.size();
        }

        float x(float x) {
            return top[0] + top[2] * x;
        }

        float y(float y) {
            return top[1] + top[3] * y;
        }

        float scaleX() {
            return top[2];
        }
    }
}
