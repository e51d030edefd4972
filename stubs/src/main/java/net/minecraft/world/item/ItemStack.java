// Stand-in for the host class net.minecraft.world.item.ItemStack.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;

/**
 * A count of one item with its data components. EMPTY (or any stack of air or count 0) is empty.
 */
public final class ItemStack {

    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** Writes the stack's saved form (id, count, components) and reads it back. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                // This writes a flag and an NBT tag and accepts empty stacks. The game's
                // STREAM_CODEC writes the count, the item and the component patch directly, and
                // rejects empty stacks.
                buf.writeBoolean(!stack.isEmpty());
                if (!stack.isEmpty()) {
                    buf.writeNbt(stack.save(null));
                }
            },
            buf -> buf.readBoolean() ? parseOptional(null, buf.readNbt()) : EMPTY);

    private final Item item;
    private int count;
    /**
     * Starts empty here; in the game, get and has also see the item's default components.
     */
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    // --- item and count ---

    public boolean isEmpty() {
        return this == EMPTY || this.item == null || this.item == Items.AIR || this.count <= 0;
    }

    public Item getItem() {
        return this.isEmpty() ? Items.AIR : this.item;
    }

    public boolean is(Item item) {
        return this.getItem() == item;
    }

    public int getCount() {
        return this.isEmpty() ? 0 : this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        this.setCount(this.getCount() + amount);
    }

    public void shrink(int amount) {
        this.grow(-amount);
    }

    public void limitSize(int max) {
        if (!this.isEmpty() && this.getCount() > max) {
            this.setCount(max);
        }
    }

    public int getMaxStackSize() {
        // An empty stack reports 64 here; in the game it reports 1, from a missing max-stack-size
        // component.
        return this.isEmpty() ? 64 : this.item.getMaxStackSize(this);
    }

    public boolean isStackable() {
        return this.getMaxStackSize() > 1;
    }

    /** Takes up to amount off this stack into a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, this.getCount());
        ItemStack result = this.copyWithCount(taken);
        this.shrink(taken);
        return result;
    }

    public ItemStack copy() {
        if (this.isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(this.item, this.count);
        copy.components.putAll(this.components);
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (this.isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = this.copy();
        copy.setCount(count);
        return copy;
    }

    // --- components ---

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) this.components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = this.get(type);
        return value != null ? value : defaultValue;
    }

    public boolean has(DataComponentType<?> type) {
        return this.components.containsKey(type);
    }

    /** Sets (or with null removes) a component; gives back the value it had. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (value == null) {
            return (T) this.components.remove(type);
        }
        return (T) this.components.put(type, value);
    }

    // --- comparison ---

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!isSameItem(a, b)) {
            return false;
        }
        if (a.isEmpty() && b.isEmpty()) {
            return true;
        }
        return Objects.equals(a.components, b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) {
            return true;
        }
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // --- names ---

    /** The custom name when one is set, else the item's name. */
    public Component getHoverName() {
        Component custom = this.get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : this.getItem().getName(this);
    }

    // --- saving ---

    /**
     * {id, count, components}. The components kept are the host's custom data (as its tag) and
     * custom name (as its text); others are not saved.
     */
    public Tag save(HolderLookup.Provider registries) {
        return this.save(registries, new CompoundTag());
    }

    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        if (this.isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        CompoundTag tag = (CompoundTag) prefix;
        tag.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(this.item)));
        tag.putInt("count", this.count);
        CompoundTag saved = new CompoundTag();
        CustomData customData = this.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            saved.put("minecraft:custom_data", customData.copyTag());
        }
        Component customName = this.get(DataComponents.CUSTOM_NAME);
        if (customName != null) {
            // Only the plain text is kept here, so styling is lost; the game saves the full text
            // component.
            saved.putString("minecraft:custom_name", customName.getString());
        }
        if (!saved.isEmpty()) {
            tag.put("components", saved);
        }
        return tag;
    }

    public Tag saveOptional(HolderLookup.Provider registries) {
        return this.isEmpty() ? new CompoundTag() : this.save(registries, new CompoundTag());
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound) || !compound.contains("id")) {
            return Optional.empty();
        }
        Item air = Items.AIR;
        ResourceLocation id = ResourceLocation.tryParse(compound.getString("id"));
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        if (item == null || item == air) {
            return Optional.empty();
        }
        ItemStack stack = new ItemStack(item, compound.contains("count") ? compound.getInt("count") : 1);
        CompoundTag saved = compound.getCompound("components");
        if (saved.contains("minecraft:custom_data")) {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(saved.getCompound("minecraft:custom_data")));
        }
        if (saved.contains("minecraft:custom_name")) {
            stack.set(DataComponents.CUSTOM_NAME, Component.literal(saved.getString("minecraft:custom_name")));
        }
        return Optional.of(stack);
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override
    public String toString() {
        return this.getCount() + " " + this.getItem();
    }
}
