// Stand-in for FML (host); only what melded calls.
package net.neoforged.fml;

public interface IExtensionPoint {
}
