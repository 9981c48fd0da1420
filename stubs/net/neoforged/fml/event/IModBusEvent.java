// Stand-in for FML (host); only what melded calls.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
