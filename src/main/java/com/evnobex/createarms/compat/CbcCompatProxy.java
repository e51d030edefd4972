/*
 * Builds the CIWS breech, barrel, recoil spring and magazine blocks, block entity types and block
 * items, and forwards CIWS checks, CIC linking, per-tick control, riding and renderer
 * registration. For each of these, the code picks at run time between a helper reached by
 * reflection and plain local fallbacks. Every method first checks the shared cbcLoaded flag. When
 * it is set, the method loads the helper class by name, looks up a public static method with
 * matching parameter types and invokes it with a null receiver. Any Throwable from lookup,
 * invocation or the cast is printed and swallowed: factory methods then fall through to a basic
 * Block, a Dummy block entity type or a BlockItem, void methods do nothing, and isCiwsBreechBE
 * answers false.
 */
package com.evnobex.createarms.compat;

import com.evnobex.createarms.block.CicTerminalBlockEntity;
import com.evnobex.createarms.block.DummyCiwsBarrelBlockEntity;
import com.evnobex.createarms.block.DummyCiwsBreechBlockEntity;
import com.evnobex.createarms.block.DummyCiwsMagazineBlockEntity;
import com.evnobex.createarms.block.DummyCiwsRecoilSpringBlockEntity;
import com.evnobex.createarms.register.ModBlocks;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * 代理类，用于安全地调用CBC兼容辅助类。
 * 通过反射调用，避免在CBC未安装时出错。
 */
public class CbcCompatProxy {

    /**
     * Read once when the class initialises and shared by every method, so ModList must already be
     * populated by then, and a later change in loaded mods is never seen.
     */
    private static final boolean cbcLoaded = ModList.get().isLoaded("createbigcannons");

    /**
     * 创建CIWS炮尾Block
     */
    public static Block createCiwsBreech(BlockBehaviour.Properties properties) {
        if (cbcLoaded) {
            try {
                // The helper is named only as a string, so its class is loaded on the first call
                // rather than when this proxy loads; the class and method lookup is repeated on
                // every call, not cached.
                Class<?> clazz = Class.forName("com.evnobex.createarms.compat.CbcCompatHelper");
                Method method = clazz.getMethod("createCiwsBreech", BlockBehaviour.Properties.class);
                // Invoking with a null target only works because the helper method is static; a
                // non-static or differently typed method makes getMethod or invoke throw, which
                // lands in the catch below.
                return (Block) method.invoke(null, properties);
            } catch (Throwable t) {
                // Failures are only printed, never rethrown, so control continues to the fallback
                // return below.
                t.printStackTrace();
            }
        }
        // Fallback is a plain Block with the given properties, carrying none of the helper's
        // behaviour.
        return new Block(properties);
    }

    /**
     * 创建CIWS炮尾BlockEntityType
     */
    public static BlockEntityType<?> createCiwsBreechBE() {
        if (cbcLoaded) {
            try {
                Class<?> clazz = Class.forName("com.evnobex.createarms.compat.CbcCompatHelper");
                Method method = clazz.getMethod("createCiwsBreechBE");
                return (BlockEntityType<?>) method.invoke(null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // The fallback type pairs the Dummy breech block entity with the CIWS_BREECH block, so
        // get() needs that block registered first; the null passed to build means no data-fixer
        // type is attached.
        return BlockEntityType.Builder.of(DummyCiwsBreechBlockEntity::new, ModBlocks.CIWS_BREECH.get()).build(null);
    }

    /**
     * 创建CIWS枪管Block
     */
    public static Block createCiwsBarrel(BlockBehaviour.Properties properties) {
        if (cbcLoaded) {
            try {
                Class<?> clazz = Class.forName("com.evnobex.createarms.compat.CbcCompatHelper");
                Method method = clazz.getMethod("createCiwsBarrel", BlockBehaviour.Properties.class);
                return (Block) method.invoke(null, properties);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return new Block(properties);
    }

    /**
     * 创建CIWS枪管BlockEntityType
     */
    public static BlockEntityType<?> createCiwsBarrelBE() {
        if (cbcLoaded) {
            try {
                Class<?> clazz = Class.forName("com.evnobex.createarms.compat.CbcCompatHelper");
                Method method = clazz.getMethod("createCiwsBarrelBE");
                return (BlockEntityType<?>) method.invoke(null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Same fallback pattern as the breech, using the barrel's Dummy block entity and block.
        return BlockEntityType.Builder.of(DummyCiwsBarrelBlockEntity::new, ModBlocks.CIWS_BARREL.get()).build(null);
    }

    /**
     * 创建CIWS反冲弹簧Block
     */
    public static Block createCiwsRecoilSpring(BlockBehaviour.Properties properties) {
        if (cbcLoaded) {
            try {
                Class<?> clazz = Class.forName("com.evnobex.createarms.compat.CbcCompatHelper");
                Method method = clazz.getMethod("createCiwsRecoilSpring", BlockBehaviour.Properties.class);
                return (Block) method.invoke(null, properties);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return new Block(properties);
    }

    /**
     * 创建CIWS反冲弹簧BlockEntityType
     */
    public static BlockEntityType<?> createCiwsRecoilSpringBE() {
        if (cbcLoaded) {
            try {
                Class<?> clazz = Class.forName("com.evnobex.createarms.compat.CbcCompatHelper");
                Method method = clazz.getMethod("createCiwsRecoilSpringBE");
                return (BlockEntityType<?>) method.invoke(null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return BlockEntityType.Builder.of(DummyCiwsRecoilSpringBlockEntity::new, ModBlocks.CIWS_RECOIL_SPRING.get()).build(null);
    }

    /**
     * 创建CIWS弹仓Block
     */
    public static Block createCiwsMagazine(BlockBehaviour.Properties properties) {
        if (cbcLoaded) {
            try {
                Class<?> clazz = Class.forName("com.evnobex.createarms.compat.CbcCompatHelper");
                Method method = clazz.getMethod("createCiwsMagazine", BlockBehaviour.Properties.class);
                return (Block) method.invoke(null, properties);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return new Block(properties);
    }

    /**
     * 创建CIWS弹仓BlockEntityType
     */
    public static BlockEntityType<?> createCiwsMagazineBE() {
        if (cbcLoaded) {
            try {
                Class<?> clazz = Class.forName("com.evnobex.createarms.compat.CbcCompatHelper");
                Method method = clazz.getMethod("createCiwsMagazineBE");
                return (BlockEntityType<?>) method.invoke(null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return BlockEntityType.Builder.of(DummyCiwsMagazineBlockEntity::new, ModBlocks.CIWS_MAGAZINE.get()).build(null);
    }

    /**
     * 创建CIWS炮尾Item
     */
    public static BlockItem createCiwsBreechItem(Item.Properties properties) {
        if (cbcLoaded) {
            try {
                Class<?> clazz = Class.forName("com.evnobex.createarms.compat.CbcCompatHelper");
                Method method = clazz.getMethod("createCiwsBreechItem", Item.Properties.class);
                return (BlockItem) method.invoke(null, properties);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // The fallback item is bound to the CIWS_BREECH block, so like the block entity types it
        // needs block registration to have happened first.
        return new BlockItem(ModBlocks.CIWS_BREECH.get(), properties);
    }

    /**
     * 创建CIWS枪管Item
     */
    public static BlockItem createCiwsBarrelItem(Item.Properties properties) {
        if (cbcLoaded) {
            try {
                Class<?> clazz = Class.forName("com.evnobex.createarms.compat.CbcCompatHelper");
                Method method = clazz.getMethod("createCiwsBarrelItem", Item.Properties.class);
                return (BlockItem) method.invoke(null, properties);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return new BlockItem(ModBlocks.CIWS_BARREL.get(), properties);
    }

    /**
     * 创建CIWS反冲弹簧Item
     */
    public static BlockItem createCiwsRecoilSpringItem(Item.Properties properties) {
        if (cbcLoaded) {
            try {
                Class<?> clazz = Class.forName("com.evnobex.createarms.compat.CbcCompatHelper");
                Method method = clazz.getMethod("createCiwsRecoilSpringItem", Item.Properties.class);
                return (BlockItem) method.invoke(null, properties);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return new BlockItem(ModBlocks.CIWS_RECOIL_SPRING.get(), properties);
    }

    /**
     * 创建CIWS弹仓Item
     */
    public static BlockItem createCiwsMagazineItem(Item.Properties properties) {
        if (cbcLoaded) {
            try {
                Class<?> clazz = Class.forName("com.evnobex.createarms.compat.CbcCompatHelper");
                Method method = clazz.getMethod("createCiwsMagazineItem", Item.Properties.class);
                return (BlockItem) method.invoke(null, properties);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return new BlockItem(ModBlocks.CIWS_MAGAZINE.get(), properties);
    }

    /**
     * 检查是否是CIWS炮尾BE
     */
    public static boolean isCiwsBreechBE(BlockEntity be) {
        // A missing mod or a null block entity short-circuits to false without touching
        // reflection.
        if (!cbcLoaded || be == null) return false;
        try {
            Class<?> clazz = Class.forName("com.evnobex.createarms.compat.CbcCompatHelper");
            Method method = clazz.getMethod("isCiwsBreechBE", BlockEntity.class);
            // The Object result is unboxed to boolean; a null result throws inside the try and is
            // reported, leaving the method to return false.
            return (boolean) method.invoke(null, be);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * 设置CIWS的CIC位置
     */
    public static void setCicPosOnCiws(BlockEntity be, BlockPos cicPos) {
        // Skips the call when the mod is absent or be is null; cicPos is passed on unchecked, even
        // if null.
        if (!cbcLoaded || be == null) return;
        try {
            Class<?> clazz = Class.forName("com.evnobex.createarms.compat.CbcCompatHelper");
            Method method = clazz.getMethod("setCicPosOnCiws", BlockEntity.class, BlockPos.class);
            method.invoke(null, be, cicPos);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 处理CIWS控制逻辑
     */
    public static void tickCiwsControl(BlockEntity cic, BlockEntity ciws, 
                                        Entity contraption, float initialMountYaw, float initialMountPitch) {
        if (!cbcLoaded || cic == null || ciws == null || contraption == null) return;
        try {
            Class<?> clazz = Class.forName("com.evnobex.createarms.compat.CbcCompatHelper");
            // The looked-up signature names CicTerminalBlockEntity as its first parameter while
            // this method accepts any BlockEntity, so callers must pass a CicTerminalBlockEntity
            // as cic or invoke throws IllegalArgumentException and the call is lost.
            Method method = clazz.getMethod("tickCiwsControl", 
                CicTerminalBlockEntity.class,
                BlockEntity.class,
                Entity.class,
                float.class,
                float.class);
            // The two float angles are boxed for invoke and unboxed again to match the float.class
            // parameters.
            method.invoke(null, cic, ciws, contraption, initialMountYaw, initialMountPitch);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 注册CIWS渲染器（在客户端）
     */
    public static void registerCiwsRenderer(EntityRenderersEvent.RegisterRenderers event) {
        if (!cbcLoaded) return;
        try {
            // Renderer registration is looked up in CbcClientCompatHelper rather than the helper
            // used by the other methods, and the event is passed on without a null check.
            Class<?> clazz = Class.forName("com.evnobex.createarms.compat.CbcClientCompatHelper");
            Method method = clazz.getMethod("registerCiwsRenderer", EntityRenderersEvent.RegisterRenderers.class);
            method.invoke(null, event);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 开始骑乘 CIWS
     */
    public static void startRidingCiws(ServerPlayer player, BlockEntity cic, BlockPos ciwsPos) {
        // All three arguments must be non-null, otherwise the call is skipped silently.
        if (!cbcLoaded || player == null || cic == null || ciwsPos == null) return;
        try {
            Class<?> clazz = Class.forName("com.evnobex.createarms.compat.CbcCompatHelper");
            // As with tickCiwsControl, cic must actually be a CicTerminalBlockEntity for invoke to
            // accept it, since the looked-up signature names that type.
            Method method = clazz.getMethod("startRidingCiws",
                ServerPlayer.class,
                CicTerminalBlockEntity.class,
                BlockPos.class);
            method.invoke(null, player, cic, ciwsPos);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
