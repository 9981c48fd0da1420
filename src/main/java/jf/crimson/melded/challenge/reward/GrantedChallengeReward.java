package jf.crimson.melded.challenge.reward;

import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * A reward that was newly applied: a tier of a tool type, a tool type, or a material.
 */
public record GrantedChallengeReward(@Nullable MeldedToolType toolType, int tier, @Nullable ResourceLocation materialId) {
}
