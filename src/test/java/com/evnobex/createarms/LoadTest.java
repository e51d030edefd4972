/*
 * Starts the test game, then checks that what the mod registers shows up in both the server and
 * the client. It reads every static DeferredHolder field of the register classes by reflection and
 * resolves each value's id through the registry that registryOf picks for its runtime type. The
 * collected values are reused later to find a block for each block-entity renderer. Further checks
 * cover the creative tab, payload handlers, commands, event subscribers, renderers, key mappings
 * and menu screens, and end with a few ticks and a drawn frame.
 */
package com.evnobex.createarms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.evnobex.createarms.client.CreateArmsClient;
import com.evnobex.createarms.event.ForgeEvents;
import com.evnobex.createarms.network.AerialTargetSettingsPayload;
import com.evnobex.createarms.network.DevToolPayload;
import com.evnobex.createarms.network.ModPackets;
import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.register.ModEntities;
import com.evnobex.createarms.register.ModItems;
import com.evnobex.createarms.register.ModMenus;
import com.evnobex.createarms.register.ModParticles;
import com.evnobex.createarms.register.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.testhost.GameHost;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.junit.jupiter.api.Test;

/**
 * After the start, everything the mod registers is in place on both sides.
 */
class LoadTest {

    @Test
    void startRegistersEverything() throws Exception {
        // The game is started before any holder is read, and the same host is used for the player,
        // subscribers, renderers and ticking below.
        GameHost game = TestGame.start();

        // Every holder of the register classes is bound and its value is in its registry.
        List<Object> registered = new ArrayList<>();
        // CreateArms is scanned along with the register classes because it holds holders too, such
        // as ARMS_TAB.
        for (Class<?> registers : List.of(ModBlocks.class, ModItems.class, ModEntities.class, ModMenus.class,
                ModSounds.class, ModParticles.class, CreateArms.class)) {
            for (Field field : registers.getDeclaredFields()) {
                // Only static fields typed as DeferredHolder or a subtype are read. Constants and
                // instance fields are skipped, since field.get(null) needs a static field.
                if (!Modifier.isStatic(field.getModifiers()) || !DeferredHolder.class.isAssignableFrom(field.getType())) continue;
                // This lets private holders be read as well.
                field.setAccessible(true);
                Object value = ((DeferredHolder<?, ?>) field.get(null)).get();
                // A value of none of the eight handled types fails in registryOf with an
                // AssertionError. The field name labels each failure so the bad holder can be
                // found.
                ResourceLocation id = keyOf(value);
                assertNotNull(id, field.getName());
                assertEquals(CreateArms.MODID, id.getNamespace(), field.getName());
                registered.add(value);
            }
        }
        // isInstance also accepts subclasses, so a mod block class extending Block counts toward
        // Block.
        for (Class<?> kind : List.of(Block.class, Item.class, EntityType.class, BlockEntityType.class, MenuType.class,
                SoundEvent.class, ParticleType.class, CreativeModeTab.class)) {
            assertTrue(registered.stream().anyMatch(kind::isInstance), "no " + kind.getSimpleName() + " registered");
        }

        // The creative tab lists the mod's items, each once.
        CreativeModeTab tab = CreateArms.ARMS_TAB.get();
        // add returns false for an item already seen. Two stacks of the same item, even with
        // different components, therefore fail as a duplicate.
        Set<Item> listed = new HashSet<>();
        for (ItemStack stack : tab.getDisplayItems()) {
            assertEquals(CreateArms.MODID, BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace());
            assertTrue(listed.add(stack.getItem()), "listed twice: " + stack.getItem());
        }
        assertTrue(listed.contains(ModItems.EXPLOSION_VERIFICATION_TOOL.get()));
        assertTrue(listed.contains(ModItems.CIC_TERMINAL_ITEM.get()));

        // Every payload has a handler on its receiving side.
        List<Class<?>> payloads = new ArrayList<>(List.of(ModPackets.class.getDeclaredClasses()));
        payloads.add(AerialTargetSettingsPayload.class);
        payloads.add(DevToolPayload.class);
        int payloadCount = 0;
        for (Class<?> payload : payloads) {
            if (!CustomPacketPayload.class.isAssignableFrom(payload)) continue;
            // Each payload must declare a public static TYPE field. Without one, getField throws
            // and the test fails.
            CustomPacketPayload.Type<?> type = (CustomPacketPayload.Type<?>) payload.getField("TYPE").get(null);
            assertTrue(PayloadRegistrar.serverbound(type) != null || PayloadRegistrar.clientbound(type) != null,
                    payload.getSimpleName() + " is not registered");
            payloadCount++;
        }
        // Only payload classes found by the scan are counted, so this floor catches a scan that
        // finds too few.
        assertTrue(payloadCount > 20);

        // Both commands are in the server's command tree: typed by the player, each answers.
        List<String> chat = game.player().chat();
        game.player().command("/armsgforce status");
        // The chat list is fetched once and read after each command, so the test relies on it
        // growing as lines arrive.
        assertTrue(chat.get(chat.size() - 1).contains("G-Force Config Status"), chat.toString());
        int before = chat.size();
        game.player().command("/armsdev print");
        assertTrue(chat.size() > before, chat.toString());
        // A line starting with "Unknown" anywhere in chat fails, whichever command caused it.
        assertFalse(chat.stream().anyMatch(line -> line.startsWith("Unknown")), chat.toString());

        // The game-bus subscribers are registered, the client-only ones too.
        assertTrue(game.subscriberClasses().containsAll(List.of(ModForgeEvents.class, ForgeEvents.class,
                CreateArmsClient.class, CreateArmsClient.ClientGameEvents.class, ModPackets.class)));

        // The client has a working renderer for each type CreateArmsClient gives one.
        assertFalse(game.entityRenderers().isEmpty());
        // Each type that has a renderer is instantiated in the client level, so the dispatcher is
        // asked about a real entity.
        for (EntityType<?> type : game.entityRenderers().keySet()) {
            Entity entity = type.create(game.clientLevel());
            assertNotNull(game.minecraft().getEntityRenderDispatcher().getRenderer(entity), String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(type)));
        }
        assertFalse(game.blockEntityRenderers().isEmpty());
        for (BlockEntityType<?> type : game.blockEntityRenderers().keySet()) {
            // A block entity needs a block whose default state its type accepts. The first
            // registered mod block that fits is used, and if none fits, the null fails the check
            // below with the type's id.
            BlockEntity blockEntity = null;
            for (Object value : registered) {
                if (value instanceof Block block && type.isValid(block.defaultBlockState())) {
                    blockEntity = type.create(BlockPos.ZERO, block.defaultBlockState());
                    break;
                }
            }
            String name = String.valueOf(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type));
            assertNotNull(blockEntity, name);
            assertNotNull(game.minecraft().getBlockEntityRenderDispatcher().getRenderer(blockEntity), name);
        }
        // These are exact counts, so adding a key mapping or a menu screen means changing them.
        assertEquals(12, game.keyMappings().size());
        assertEquals(2, game.menuScreens().size());

        // Server and client tick and draw without failing.
        game.tick(5);
        assertNotNull(game.frame());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ResourceLocation keyOf(Object value) {
        // The raw cast is needed because getKey takes the registry's element type, which is not
        // known statically here.
        return ((Registry) registryOf(value)).getKey(value);
    }

    /**
     * The checks run in order and the first matching type wins.
     */
    private static Registry<?> registryOf(Object value) {
        if (value instanceof Block) return BuiltInRegistries.BLOCK;
        if (value instanceof Item) return BuiltInRegistries.ITEM;
        if (value instanceof EntityType<?>) return BuiltInRegistries.ENTITY_TYPE;
        if (value instanceof BlockEntityType<?>) return BuiltInRegistries.BLOCK_ENTITY_TYPE;
        if (value instanceof MenuType<?>) return BuiltInRegistries.MENU;
        if (value instanceof SoundEvent) return BuiltInRegistries.SOUND_EVENT;
        if (value instanceof ParticleType<?>) return BuiltInRegistries.PARTICLE_TYPE;
        if (value instanceof CreativeModeTab) return BuiltInRegistries.CREATIVE_MODE_TAB;
        throw new AssertionError("no registry for " + value);
    }
}
