/*
 * Groups the baked models for one tool material: handle, head and special parts, each with a held
 * variant, plus optional special and glow layers for every part and held variant, and two
 * animation indices. The record only carries these values. The six plain and held part models are
 * the only model components not marked @Nullable.
 */
package jf.crimson.melded.client.model;

import net.minecraft.client.resources.model.BakedModel;

import org.jetbrains.annotations.Nullable;

public record ToolMaterialModels(
        BakedModel handle,
        BakedModel head,
        BakedModel special,
        @Nullable BakedModel handleSpecial,
        @Nullable BakedModel headSpecial,
        BakedModel heldHandle,
        BakedModel heldHead,
        BakedModel heldSpecial,
        @Nullable BakedModel heldHandleSpecial,
        @Nullable BakedModel heldHeadSpecial,
        @Nullable BakedModel handleGlow,
        @Nullable BakedModel headGlow,
        @Nullable BakedModel specialGlow,
        @Nullable BakedModel handleSpecialGlow,
        @Nullable BakedModel headSpecialGlow,
        @Nullable BakedModel heldHandleGlow,
        @Nullable BakedModel heldHeadGlow,
        @Nullable BakedModel heldSpecialGlow,
        @Nullable BakedModel heldHandleSpecialGlow,
        @Nullable BakedModel heldHeadSpecialGlow,
        int animationIndex,
        int handleAnimationIndex) {
    @Nullable
    public BakedModel handleSpecial() {
        return this.handleSpecial;
    }
    @Nullable
    public BakedModel headSpecial() {
        return this.headSpecial;
    }
    @Nullable
    public BakedModel heldHandleSpecial() {
        return this.heldHandleSpecial;
    }
    @Nullable
    public BakedModel heldHeadSpecial() {
        return this.heldHeadSpecial;
    }
    @Nullable
    public BakedModel handleGlow() {
        return this.handleGlow;
    }
    @Nullable
    public BakedModel headGlow() {
        return this.headGlow;
    }
    @Nullable
    public BakedModel specialGlow() {
        return this.specialGlow;
    }
    @Nullable
    public BakedModel handleSpecialGlow() {
        return this.handleSpecialGlow;
    }
    @Nullable
    public BakedModel headSpecialGlow() {
        return this.headSpecialGlow;
    }
    @Nullable
    public BakedModel heldHandleGlow() {
        return this.heldHandleGlow;
    }
    @Nullable
    public BakedModel heldHeadGlow() {
        return this.heldHeadGlow;
    }
    @Nullable
    public BakedModel heldSpecialGlow() {
        return this.heldSpecialGlow;
    }
    @Nullable
    public BakedModel heldHandleSpecialGlow() {
        return this.heldHandleSpecialGlow;
    }
    @Nullable
    public BakedModel heldHeadSpecialGlow() {
        return this.heldHeadSpecialGlow;
    }
}
