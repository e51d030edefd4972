// The stand-in host's boot: the game's resources (assets/<namespace>/<path> on the classpath), as its resource manager finds them.
package net.neoforged.fml.testhost;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

public final class HostResources {
    private static final Map<ResourceLocation, JsonObject> LOADED = new HashMap<>();

    private HostResources() {
    }

    public static boolean exists(ResourceLocation location) {
        return HostResources.class.getResource(path(location)) != null;
    }

    /** The JSON file at that location, or null when there is none; read once, as the game loads its resources once. */
    public static synchronized JsonObject json(ResourceLocation location) {
        if (LOADED.containsKey(location)) return LOADED.get(location);
        try (InputStream in = HostResources.class.getResourceAsStream(path(location))) {
            JsonObject json = in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            LOADED.put(location, json);
            return json;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String path(ResourceLocation location) {
        return "/assets/" + location.getNamespace() + "/" + location.getPath();
    }
}
