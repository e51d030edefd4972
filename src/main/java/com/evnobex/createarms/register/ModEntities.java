/*
 * Declares every projectile, countermeasure and camera entity type of the createarms namespace
 * through one NeoForge DeferredRegister, ENTITY_TYPES. Each public field is a DeferredHolder whose
 * builder lambda runs only when the register fires during registry setup, so the EntityType inside
 * a holder is available only after that point. Each entry sets a hitbox through sized(width,
 * height) and how far clients keep tracking it, and most also set how often the server resends its
 * position. All types use MobCategory.MISC, so none spawns naturally. Ids need not match field
 * names: JASSM is stored as createarms:ship_missile, and changing any id string stops saved
 * entities of the old id from loading.
 */
package com.evnobex.createarms.register;

import com.evnobex.createarms.entity.Agm114KEntity;
import com.evnobex.createarms.entity.Agm114LEntity;
import com.evnobex.createarms.entity.Aim9Entity;
import com.evnobex.createarms.entity.AmraamEntity;
import com.evnobex.createarms.entity.BulletEntity;
import com.evnobex.createarms.entity.CameraDummyEntity;
import com.evnobex.createarms.entity.ChaffEntity;
import com.evnobex.createarms.entity.FlareEntity;
import com.evnobex.createarms.entity.Gbu39Entity;
import com.evnobex.createarms.entity.HydraRocketEntity;
import com.evnobex.createarms.entity.IronDomeMissileEntity;
import com.evnobex.createarms.entity.JassmEntity;
import com.evnobex.createarms.entity.JdamEntity;
import com.evnobex.createarms.entity.KinzhalEntity;
import com.evnobex.createarms.entity.LrasmEntity;
import com.evnobex.createarms.entity.MaverickEntity;
import com.evnobex.createarms.entity.Mk46Entity;
import com.evnobex.createarms.entity.R73Entity;
import com.evnobex.createarms.entity.R77mEntity;
import com.evnobex.createarms.entity.TorpedoEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static registrations; other code reaches the entity types through each holder's get()
 * once registration has run.
 */
public class ModEntities {

    /**
     * Every holder below comes from this register, so each registry id is createarms plus the
     * given path, for example createarms:jdam. None of the suppliers runs until this register is
     * attached to the mod event bus.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "createarms");

    // 子弹实体
    public static final DeferredHolder<EntityType<?>, EntityType<BulletEntity>> BULLET =
            ENTITY_TYPES.register("bullet", () ->
                    EntityType.Builder.<BulletEntity>of(BulletEntity::new, MobCategory.MISC)
                            // 极细的实体判定箱
                            .sized(0.1f, 0.1f)
                            // 客户端追踪距离设为 64 格
                            .clientTrackingRange(64)
                            // 每 tick 同步一次位置
                            .updateInterval(1)
                            .build("bullet")
            );

    /**
     * The vanilla tracker counts clientTrackingRange in chunks, multiplies it by 16 and caps the
     * result at the server view distance, so 2048 here and below in practice reaches the full view
     * distance. updateInterval(1) is the most frequent setting, resending position every tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<JdamEntity>> JDAM =
            ENTITY_TYPES.register("jdam", () ->
                    EntityType.Builder.<JdamEntity>of(JdamEntity::new, MobCategory.MISC)
                            .sized(0.8f, 0.8f)
                            .clientTrackingRange(2048) // 视距拉到 2048 格
                            .updateInterval(1)         // 每 tick 同步一次坐标
                            .build("jdam")
            );

    /**
     * Same tracking and update settings as JDAM with a smaller 0.5 by 0.5 box. The registry path
     * and the string passed to build are both gbu39, and every entry keeps the two equal.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Gbu39Entity>> GBU39 =
            ENTITY_TYPES.register("gbu39", () ->
                    EntityType.Builder.<Gbu39Entity>of(Gbu39Entity::new, MobCategory.MISC)
                            .sized(0.5f, 0.5f).clientTrackingRange(2048).updateInterval(1).build("gbu39")
            );

    /**
     * The width covers both horizontal axes, so this hitbox is a 0.5 block cube.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MaverickEntity>> MAVERICK =
            ENTITY_TYPES.register("maverick", () ->
                    EntityType.Builder.<MaverickEntity>of(MaverickEntity::new, MobCategory.MISC).sized(0.5f, 0.5f).clientTrackingRange(2048).updateInterval(1).build("maverick")
            );

    /**
     * This entry and the three after it share one 0.4 by 0.4 hitbox and the same tracking and
     * update settings, so they differ only in the entity class constructed and the id.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AmraamEntity>> AMRAAM =
            ENTITY_TYPES.register("amraam", () ->
                    EntityType.Builder.<AmraamEntity>of(AmraamEntity::new, MobCategory.MISC).sized(0.4f, 0.4f).clientTrackingRange(2048).updateInterval(1).build("amraam")
            );

    /**
     * Registered as createarms:aim9; the physical settings match AMRAAM's exactly.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Aim9Entity>> AIM9 =
            ENTITY_TYPES.register("aim9", () ->
                    EntityType.Builder.<Aim9Entity>of(Aim9Entity::new, MobCategory.MISC).sized(0.4f, 0.4f).clientTrackingRange(2048).updateInterval(1).build("aim9")
            );

    /**
     * Registered as createarms:r73 with the shared 0.4 box, 2048 tracking and per-tick updates.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<R73Entity>> R73 =
            ENTITY_TYPES.register("r73", () ->
                    EntityType.Builder.<R73Entity>of(R73Entity::new, MobCategory.MISC).sized(0.4f, 0.4f).clientTrackingRange(2048).updateInterval(1).build("r73")
            );

    /**
     * The field name upper-cases the id, so Java code uses R77M while save data and commands see
     * createarms:r77m.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<R77mEntity>> R77M =
            ENTITY_TYPES.register("r77m", () ->
                    EntityType.Builder.<R77mEntity>of(R77mEntity::new, MobCategory.MISC).sized(0.4f, 0.4f).clientTrackingRange(2048).updateInterval(1).build("r77m")
            );

    // 远程反舰导弹 (LRASM - Long Range Anti-Ship Missile)
    public static final DeferredHolder<EntityType<?>, EntityType<LrasmEntity>> LRASM =
            ENTITY_TYPES.register("lrasm", () ->
                    EntityType.Builder.<LrasmEntity>of(LrasmEntity::new, MobCategory.MISC)
                            .sized(1.0f, 0.8f)
                            .clientTrackingRange(2048) // 客户端追踪 2048 格
                            .updateInterval(1)
                            .build("lrasm")
            );

    /**
     * The K and L variants get distinct ids and classes but identical physical settings, so any
     * difference in behavior comes from their entity classes.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Agm114KEntity>> AGM114K =
            ENTITY_TYPES.register("agm114k", () ->
                    EntityType.Builder.<Agm114KEntity>of(Agm114KEntity::new, MobCategory.MISC).sized(0.4f, 0.4f).clientTrackingRange(2048).updateInterval(1).build("agm114k")
            );

    /**
     * Same 0.4 box, tracking and interval as AGM114K; only the id agm114l and the class differ.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Agm114LEntity>> AGM114L =
            ENTITY_TYPES.register("agm114l", () ->
                    EntityType.Builder.<Agm114LEntity>of(Agm114LEntity::new, MobCategory.MISC).sized(0.4f, 0.4f).clientTrackingRange(2048).updateInterval(1).build("agm114l")
            );

    /**
     * Decoys use updateInterval(2), which sends a position packet every other tick and halves the
     * traffic compared with the missiles. Their tracking range of 1024 is also half the missiles'
     * value.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FlareEntity>> FLARE =
            ENTITY_TYPES.register("flare", () ->
                    EntityType.Builder.<FlareEntity>of(FlareEntity::new, MobCategory.MISC)
                            .sized(0.5f, 0.5f)
                            .clientTrackingRange(1024)
                            .updateInterval(2)
                            .build("flare")
            );

    /**
     * This is the largest hitbox in the file at 1.0 by 1.0, with the same reduced tracking range
     * and update interval as flares.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ChaffEntity>> CHAFF =
            ENTITY_TYPES.register("chaff", () ->
                    EntityType.Builder.<ChaffEntity>of(ChaffEntity::new, MobCategory.MISC)
                            .sized(1.0f, 1.0f)
                            .clientTrackingRange(1024)
                            .updateInterval(2)
                            .build("chaff")
            );

    /**
     * Updates every tick like the missiles but keeps the decoys' 1024 tracking value, with a small
     * 0.3 by 0.3 box.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IronDomeMissileEntity>> IRON_DOME_MISSILE =
            ENTITY_TYPES.register("iron_dome_missile", () ->
                    EntityType.Builder.<IronDomeMissileEntity>of(IronDomeMissileEntity::new, MobCategory.MISC)
                            .sized(0.3f, 0.3f)
                            .clientTrackingRange(1024)
                            .updateInterval(1)
                            .build("iron_dome_missile")
            );
    // 鱼雷实体
    public static final DeferredHolder<EntityType<?>, EntityType<TorpedoEntity>> TORPEDO =
            ENTITY_TYPES.register("torpedo", () ->
                    EntityType.Builder.<TorpedoEntity>of(TorpedoEntity::new, MobCategory.MISC)
                            .sized(0.6F, 0.4F)
                            .clientTrackingRange(2048)
                            .updateInterval(1)
                            .build("torpedo")
            );
    // JASSM 导弹，注册名为 ship_missile
    public static final DeferredHolder<EntityType<?>, EntityType<JassmEntity>> JASSM =
            ENTITY_TYPES.register("ship_missile", () ->
                    EntityType.Builder.<JassmEntity>of(JassmEntity::new, MobCategory.MISC)
                            .sized(1.0f, 0.8f)
                            .clientTrackingRange(2048) // 客户端追踪 2048 格
                            .updateInterval(1)
                            .build("ship_missile")
            );

    // Kinzhal 导弹
    public static final DeferredHolder<EntityType<?>, EntityType<KinzhalEntity>> KINZHAL =
            ENTITY_TYPES.register("kinzhal", () ->
                    EntityType.Builder.<KinzhalEntity>of(KinzhalEntity::new, MobCategory.MISC)
                            .sized(1.0f, 0.8f)
                            .clientTrackingRange(2048) // 客户端追踪 2048 格
                            .updateInterval(1) // 每 tick 同步一次坐标
                            .build("kinzhal")
            );
    /**
     * Registered as createarms:mk46, separate from createarms:torpedo, so saved entities of each
     * reload as their own class even though the two share all physical settings.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Mk46Entity>> MK46 =
            ENTITY_TYPES.register("mk46", () ->
                    EntityType.Builder.<Mk46Entity>of(Mk46Entity::new, MobCategory.MISC)
                            .sized(0.6f, 0.4f) // 与鱼雷体积大小相匹配
                            .clientTrackingRange(2048)
                            .updateInterval(1)
                            .build("mk46")
            );
    /**
     * Sets no updateInterval, so the builder's default applies. With noSave, chunks never write
     * this entity, so one present at unload or shutdown is not restored when the chunk loads
     * again.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CameraDummyEntity>> CAMERA_DUMMY =
            ENTITY_TYPES.register("camera_dummy", () ->
                    EntityType.Builder.<CameraDummyEntity>of(CameraDummyEntity::new, MobCategory.MISC)
                            .sized(0.1f, 0.1f)
                            // 客户端追踪 2048 格
                            .clientTrackingRange(2048)
                            .noSave()         // 不保存到存档
                            .noSummon()       // 不可通过命令召唤
                            .build("camera_dummy")
            );
    /**
     * Last entry; despite a 0.3 by 0.3 box equal to IRON_DOME_MISSILE's, it keeps the full 2048
     * tracking and per-tick updates of the larger missiles.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<HydraRocketEntity>> HYDRA_ROCKET =
            ENTITY_TYPES.register("hydra_rocket", () ->
                    EntityType.Builder.<HydraRocketEntity>of(HydraRocketEntity::new, MobCategory.MISC)
                            .sized(0.3f, 0.3f) // 较细的判定箱
                            .clientTrackingRange(2048)
                            .updateInterval(1)
                            .build("hydra_rocket")
            );
}
