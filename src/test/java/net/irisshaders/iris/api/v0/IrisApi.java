// Test double for the Iris shader mod's API (an optional mod, not served); only what melded calls.
package net.irisshaders.iris.api.v0;

/** The shader-pack mod's API as ShaderPackState finds it; tests switch a pack on and off. */
public final class IrisApi {
    public static boolean active;
    private static final IrisApi INSTANCE = new IrisApi();

    public static IrisApi getInstance() {
        return INSTANCE;
    }

    public boolean isShaderPackInUse() {
        return active;
    }
}
