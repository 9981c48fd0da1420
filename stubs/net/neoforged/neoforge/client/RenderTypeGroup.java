// Stand-in for NeoForge 21.1 (host); only what melded calls.
package net.neoforged.neoforge.client;

public record RenderTypeGroup() {
    public static final RenderTypeGroup EMPTY = new RenderTypeGroup();
}
