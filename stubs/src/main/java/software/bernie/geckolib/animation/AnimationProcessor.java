// Stand-in for the host class software.bernie.geckolib.animation.AnimationProcessor.
package software.bernie.geckolib.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.testhost.HostResources;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

/**
 * Runs a model's animation controllers each frame and holds the bones of the geo file last drawn
 * with the model, by name.
 */
public class AnimationProcessor<T extends GeoAnimatable> {
    private static final Logger LOGGER = LoggerFactory.getLogger("GeckoLib");

    private final GeoModel<T> model;
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();
    private ResourceLocation activeModel;

    public AnimationProcessor(GeoModel<T> model) {
        this.model = model;
    }

    /**
     * The bone with that name, or null when the model has none.
     */
    public GeoBone getBone(String boneName) {
        return bones.get(boneName);
    }

    /**
     * Takes the bones the geo file declares; a geo file that is not there fails the render.
     */
    public void setActiveModel(ResourceLocation location) {
        if (location.equals(activeModel)) return;
        JsonObject geo = HostResources.json(location);
        if (geo == null) throw new IllegalStateException("Unable to find model file: " + location);
        bones.clear();
        for (JsonElement geometry : geo.getAsJsonArray("minecraft:geometry")) {
            for (JsonElement bone : geometry.getAsJsonObject().getAsJsonArray("bones")) {
                bones.put(bone.getAsJsonObject().get("name").getAsString(), new GeoBone());
            }
        }
        activeModel = location;
    }

    /**
     * Runs one frame of every controller of the instance. An animation a controller starts is
     * looked up by name in the model's animation file; a name not found there is logged, not
     * thrown.
     */
    public void tickAnimation(AnimatableManager<T> manager, AnimationState<T> state) {
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(state, animation -> {
                ResourceLocation location = model.getAnimationResource(state.getAnimatable());
                JsonObject file = location == null ? null : HostResources.json(location);
                for (String name : animation.names()) {
                    if (file == null || !file.getAsJsonObject("animations").has(name)) {
                        LOGGER.warn("Unable to find animation: {} for {}", name, state.getAnimatable().getClass().getSimpleName());
                    }
                }
            });
        }
    }
}
