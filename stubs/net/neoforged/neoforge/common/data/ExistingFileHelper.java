// Stand-in for NeoForge 21.1 (host); only what melded calls.
package net.neoforged.neoforge.common.data;

/** Checks generated files against existing resources in the game; the stand-in checks nothing. */
public class ExistingFileHelper {
}
