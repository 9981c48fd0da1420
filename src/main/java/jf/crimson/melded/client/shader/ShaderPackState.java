/*
 * Reports whether a shader pack is in use by calling the Iris API through reflection, trying the
 * class under each of two package names and using the first that loads. initialize runs once under
 * a lock and marks itself done before trying, so a failed lookup is not retried. isActive returns
 * false when no API was found or when the call fails.
 */
package jf.crimson.melded.client.shader;

import java.lang.reflect.Method;

public final class ShaderPackState {
    private static final String[] API_CLASSES = {
        "net.irisshaders.iris.api.v0.IrisApi",
        "net.coderbot.iris.api.v0.IrisApi"
    };

    private static boolean initialized;
    private static Object api;
    private static Method isShaderPackInUse;

    private ShaderPackState() {
    }

    public static boolean isActive() {
        initialize();
        if (api == null || isShaderPackInUse == null) {
            return false;
        }

        try {
            return (boolean)isShaderPackInUse.invoke(api);
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    private static synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        for (var className : API_CLASSES) {
            try {
                var irisApi = Class.forName(className);
                var getInstance = irisApi.getMethod("getInstance");
                api = getInstance.invoke(null);
                isShaderPackInUse = irisApi.getMethod("isShaderPackInUse");
                return;
            } catch (ReflectiveOperationException ignored) {
                // Both fields are cleared because api may already be set when the later
                // isShaderPackInUse lookup fails.
                api = null;
                isShaderPackInUse = null;
            }
        }
    }
}
