// Stand-in for the host class net.minecraft.network.syncher.EntityDataSerializers.
package net.minecraft.network.syncher;

/** The serializers of the synched value types the mod uses. */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {
        @Override
        public String toString() {
            return "boolean";
        }
    };
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {
        @Override
        public String toString() {
            return "float";
        }
    };

    private EntityDataSerializers() {
    }
}
