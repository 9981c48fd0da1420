// Stand-in for NeoForge 21.1 (host); only what melded calls.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    final ResourceKey<R> key;
    R value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public boolean isBound() {
        return value != null;
    }

    @Override
    public T get() {
        // Only the owning DeferredRegister binds this; NeoForge instead looks the key up in the
        // registry.
        if (value == null) {
            throw new IllegalStateException("Unbound: " + key.location());
        }
        return (T) value;
    }

    @Override
    public R value() {
        return get();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }
}
