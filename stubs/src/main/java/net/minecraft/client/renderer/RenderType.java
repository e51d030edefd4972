// Stand-in for the host class net.minecraft.client.renderer.RenderType.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

/**
 * A named draw setup: vertex format, primitive mode and the state shards set around the draw.
 */
public class RenderType extends RenderStateShard {
    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT = new HashMap<>();
    private static final RenderType LINES = create("lines", DefaultVertexFormat.POSITION_COLOR_NORMAL,
            VertexFormat.Mode.LINES, 256, false, false, CompositeState.builder().setCullState(NO_CULL)
                    .createCompositeState(false));

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final CompositeState state;

    private RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean sortOnUpload, CompositeState state) {
        super(name, state::setupAll, state::clearAll);
        this.format = format;
        this.mode = mode;
        this.state = state;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, sortOnUpload, state);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return ENTITY_CUTOUT.computeIfAbsent(texture, t -> create("entity_cutout", DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS, 1536, true, false, CompositeState.builder()
                        .setTextureState(new TextureStateShard(t, false, false)).setLightmapState(LIGHTMAP)
                        .createCompositeState(true)));
    }

    public static RenderType lines() {
        return LINES;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public CompositeState state() {
        return state;
    }

    /** The shards of a render type, set up in order and cleared in order. */
    public static final class CompositeState {
        private final List<RenderStateShard> states;

        private CompositeState(List<RenderStateShard> states, boolean outline) {
            this.states = states;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        void setupAll() {
            states.forEach(RenderStateShard::setupRenderState);
        }

        void clearAll() {
            states.forEach(RenderStateShard::clearRenderState);
        }
    }

    public static final class CompositeStateBuilder {
        private final List<RenderStateShard> states = new ArrayList<>();

        private CompositeStateBuilder() {
        }

        private CompositeStateBuilder add(RenderStateShard shard) {
            states.add(shard);
            return this;
        }

        public CompositeStateBuilder setShaderState(ShaderStateShard shard) {
            return add(shard);
        }

        public CompositeStateBuilder setTextureState(TextureStateShard shard) {
            return add(shard);
        }

        public CompositeStateBuilder setTransparencyState(TransparencyStateShard shard) {
            return add(shard);
        }

        public CompositeStateBuilder setCullState(CullStateShard shard) {
            return add(shard);
        }

        public CompositeStateBuilder setLightmapState(LightmapStateShard shard) {
            return add(shard);
        }

        public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard shard) {
            return add(shard);
        }

        public CompositeState createCompositeState(boolean outline) {
            return new CompositeState(List.copyOf(states), outline);
        }
    }
}
