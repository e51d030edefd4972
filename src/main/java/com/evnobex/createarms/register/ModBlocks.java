/*
 * Declares the blocks and block entity types of the createarms namespace as static holders on two
 * deferred registers, one for blocks and one for block entity types. Each block holder wraps a
 * supplier that builds the block with its properties. Each non-CIWS block entity holder wraps a
 * supplier that calls get() on its block holder and names that block as the type's valid block.
 * Nothing is built when the class loads: the suppliers run when the registers receive their
 * registry events, and blocks come before block entity types, which is why the block entity
 * suppliers can call get(). The CIWS entries go through CbcCompatProxy factories, which choose the
 * concrete classes.
 */
package com.evnobex.createarms.register;

import com.evnobex.createarms.block.AerialTargetControllerBlock;
import com.evnobex.createarms.block.AerialTargetControllerBlockEntity;
import com.evnobex.createarms.block.Agm114FourRackBlock;
import com.evnobex.createarms.block.Agm114FourRackBlockEntity;
import com.evnobex.createarms.block.Agm114KBlock;
import com.evnobex.createarms.block.Agm114KBlockEntity;
import com.evnobex.createarms.block.Agm114LBlock;
import com.evnobex.createarms.block.Agm114LBlockEntity;
import com.evnobex.createarms.block.Agm114RackBlock;
import com.evnobex.createarms.block.Agm114RackBlockEntity;
import com.evnobex.createarms.block.Aim120RackBlock;
import com.evnobex.createarms.block.Aim120RackBlockEntity;
import com.evnobex.createarms.block.Aim9Block;
import com.evnobex.createarms.block.Aim9BlockEntity;
import com.evnobex.createarms.block.AmraamBlock;
import com.evnobex.createarms.block.AmraamBlockEntity;
import com.evnobex.createarms.block.AntiCollisionBeaconBlock;
import com.evnobex.createarms.block.AntiCollisionBeaconBlockEntity;
import com.evnobex.createarms.block.ApgRadarBlock;
import com.evnobex.createarms.block.ApgRadarBlockEntity;
import com.evnobex.createarms.block.AsrocBlock;
import com.evnobex.createarms.block.AsrocBlockEntity;
import com.evnobex.createarms.block.ChinGunBlock;
import com.evnobex.createarms.block.ChinGunBlockEntity;
import com.evnobex.createarms.block.ChinGunCameraBlock;
import com.evnobex.createarms.block.ChinGunCameraBlockEntity;
import com.evnobex.createarms.block.CicTerminalBlock;
import com.evnobex.createarms.block.CicTerminalBlockEntity;
import com.evnobex.createarms.block.CiwsBarrelBlockEntity;
import com.evnobex.createarms.block.CiwsBreechBlockEntity;
import com.evnobex.createarms.block.CiwsMagazineBlockEntity;
import com.evnobex.createarms.block.CiwsRecoilSpringBlockEntity;
import com.evnobex.createarms.block.CountermeasureDispenserBlock;
import com.evnobex.createarms.block.CountermeasureDispenserBlockEntity;
import com.evnobex.createarms.block.DualRackBlock;
import com.evnobex.createarms.block.DualRackBlockEntity;
import com.evnobex.createarms.block.DumbBombBlock;
import com.evnobex.createarms.block.DumbBombBlockEntity;
import com.evnobex.createarms.block.FormationLightsBlock;
import com.evnobex.createarms.block.FormationLightsBlockEntity;
import com.evnobex.createarms.block.Gbu39Block;
import com.evnobex.createarms.block.Gbu39BlockEntity;
import com.evnobex.createarms.block.Gbu39RackBlock;
import com.evnobex.createarms.block.Gbu39RackBlockEntity;
import com.evnobex.createarms.block.IronDomeRadarBlock;
import com.evnobex.createarms.block.IronDomeRadarBlockEntity;
import com.evnobex.createarms.block.JammingPodBlock;
import com.evnobex.createarms.block.JammingPodBlockEntity;
import com.evnobex.createarms.block.JassmBlock;
import com.evnobex.createarms.block.JassmBlockEntity;
import com.evnobex.createarms.block.JdamBlock;
import com.evnobex.createarms.block.JdamBlockEntity;
import com.evnobex.createarms.block.KinzhalBlock;
import com.evnobex.createarms.block.KinzhalBlockEntity;
import com.evnobex.createarms.block.LrasmBlock;
import com.evnobex.createarms.block.LrasmBlockEntity;
import com.evnobex.createarms.block.M61A2VulcanBlock;
import com.evnobex.createarms.block.M61A2VulcanBlockEntity;
import com.evnobex.createarms.block.MFDControllerBlock;
import com.evnobex.createarms.block.MFDControllerBlockEntity;
import com.evnobex.createarms.block.MaverickBlock;
import com.evnobex.createarms.block.MaverickBlockEntity;
import com.evnobex.createarms.block.Mk46Block;
import com.evnobex.createarms.block.Mk46BlockEntity;
import com.evnobex.createarms.block.MunitionRackBlock;
import com.evnobex.createarms.block.MunitionRackBlockEntity;
import com.evnobex.createarms.block.NavigationLightsBlock;
import com.evnobex.createarms.block.NavigationLightsBlockEntity;
import com.evnobex.createarms.block.PatriotBlock;
import com.evnobex.createarms.block.PatriotBlockEntity;
import com.evnobex.createarms.block.PeriscopeEyepieceBlock;
import com.evnobex.createarms.block.PeriscopeEyepieceBlockEntity;
import com.evnobex.createarms.block.PeriscopeMastBlock;
import com.evnobex.createarms.block.PeriscopeMastBlockEntity;
import com.evnobex.createarms.block.R73Block;
import com.evnobex.createarms.block.R73BlockEntity;
import com.evnobex.createarms.block.R77mBlock;
import com.evnobex.createarms.block.R77mBlockEntity;
import com.evnobex.createarms.block.RadarBlock;
import com.evnobex.createarms.block.RadarBlockEntity;
import com.evnobex.createarms.block.RocketPodBlock;
import com.evnobex.createarms.block.RocketPodBlockEntity;
import com.evnobex.createarms.block.SidewinderRackBlock;
import com.evnobex.createarms.block.SidewinderRackBlockEntity;
import com.evnobex.createarms.block.SidewinderRightRackBlock;
import com.evnobex.createarms.block.SidewinderRightRackBlockEntity;
import com.evnobex.createarms.block.SniperPod2Block;
import com.evnobex.createarms.block.SniperPod2BlockEntity;
import com.evnobex.createarms.block.SniperPodBlock;
import com.evnobex.createarms.block.SniperPodBlockEntity;
import com.evnobex.createarms.block.StingerBlock;
import com.evnobex.createarms.block.StingerBlockEntity;
import com.evnobex.createarms.block.StingerLauncherBlock;
import com.evnobex.createarms.block.StingerLauncherBlockEntity;
import com.evnobex.createarms.block.TomahawkBlock;
import com.evnobex.createarms.block.TomahawkBlockEntity;
import com.evnobex.createarms.block.TrapezeRackBlock;
import com.evnobex.createarms.block.TrapezeRackBlockEntity;
import com.evnobex.createarms.block.TvMissileBlock;
import com.evnobex.createarms.block.TvMissileBlockEntity;
import com.evnobex.createarms.block.VlsCellBlock;
import com.evnobex.createarms.block.VlsCellBlockEntity;
import com.evnobex.createarms.block.VlsHatchBlock;
import com.evnobex.createarms.block.VlsHatchBlockEntity;
import com.evnobex.createarms.compat.CbcCompatProxy;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static final fields, so touching any field creates both registers and every holder.
 * Creating a holder does not run its supplier; that happens only at registry time.
 */
public class ModBlocks {

    //-- REGISTRIES --//
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("createarms");

    /**
     * Generic register over the block entity type registry. Unlike BLOCKS, it returns plain
     * DeferredHolder values, so each field below spells out the full BlockEntityType generic to
     * keep get() typed to its block entity class.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "createarms");


    //-- BLOCKS --//
    public static final DeferredBlock<Block> M61A2_VULCAN = BLOCKS.register("m61a2_vulcan", () ->
            new M61A2VulcanBlock(BlockBehaviour.Properties.of()));

    /**
     * Worlds save a placed block by its registry id, not by the Java field name. Renaming the
     * constant is harmless, but changing the string would stop matching blocks already saved in
     * worlds.
     */
    public static final DeferredBlock<Block> AN_AAQ33_SNIPER_POD = BLOCKS.register("an_aaq33_sniper_pod", () ->
            new SniperPodBlock(BlockBehaviour.Properties.of()));

    /**
     * A separate block class from AN_AAQ33_SNIPER_POD, with its own block entity type
     * SNIPER_POD_2_BE; the two share no holder.
     */
    public static final DeferredBlock<Block> SNIPER_POD_2 = BLOCKS.register("sniperpod2", () ->
            new SniperPod2Block(BlockBehaviour.Properties.of()));

    /**
     * noOcclusion stops the block from culling the faces of its neighbours. The isViewBlocking
     * predicate returns false for every state, level and position, so the block never counts as
     * view-blocking.
     */
    public static final DeferredBlock<Block> JAMMING_POD_BLOCK = BLOCKS.register("jamming_pod", () ->
            new JammingPodBlock(BlockBehaviour.Properties.of()
                    .noOcclusion()
                    .isViewBlocking((s, l, p) -> false)));

    /**
     * Built with default properties only. Without noOcclusion it occludes like a full cube, and
     * with no strength call the defaults of BlockBehaviour.Properties apply.
     */
    public static final DeferredBlock<Block> CHIN_GUN_CAMERA = BLOCKS.register("chin_gun_camera", () ->
            new ChinGunCameraBlock(BlockBehaviour.Properties.of()));

    /**
     * noOcclusion without an isViewBlocking override: neighbouring faces still render, but the
     * view-blocking test stays at its default.
     */
    public static final DeferredBlock<Block> MK46_BLOCK = BLOCKS.register("mk46_block", () ->
            new Mk46Block(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * The AsrocBlock constructor runs only inside this supplier at registry time, never while
     * ModBlocks is loading.
     */
    public static final DeferredBlock<Block> ASROC_BLOCK = BLOCKS.register("asroc_block", () ->
            new AsrocBlock(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * Default properties, so unlike the racks this block keeps occlusion and the default
     * view-blocking test.
     */
    public static final DeferredBlock<Block> MFD_CONTROLLER = BLOCKS.register("mfd_controller", () ->
            new MFDControllerBlock(BlockBehaviour.Properties.of()));

    /**
     * Same three-part property chain as the other rack registrations in this class:
     * Properties.of(), noOcclusion, and an isViewBlocking that always returns false.
     */
    public static final DeferredBlock<Block> MUNITION_RACK = BLOCKS.register("munition_rack", () ->
            new MunitionRackBlock(BlockBehaviour.Properties.of()
                    .noOcclusion()
                    .isViewBlocking((s, l, p) -> false)));

    /**
     * The field name says launcher and the id is trapezelauncher, but the class built here is
     * TrapezeRackBlock. Its entity is TrapezeRackBlockEntity, so a search by class name will find
     * those names, not this field.
     */
    public static final DeferredBlock<Block> TRAPEZE_LAUNCHER = BLOCKS.register("trapezelauncher", () ->
            new TrapezeRackBlock(BlockBehaviour.Properties.of()
                    .noOcclusion()
                    .isViewBlocking((s, l, p) -> false)));

    /**
     * Mast and eyepiece are registered as two separate blocks, each with its own block entity
     * type. Nothing in this class links them to each other.
     */
    public static final DeferredBlock<Block> PERISCOPE_MAST = BLOCKS.register("periscope_mast", () ->
            new PeriscopeMastBlock(BlockBehaviour.Properties.of()));

    /**
     * Default properties. The holder resolves only after the block registry event, so calling
     * PERISCOPE_EYEPIECE.get() before then fails.
     */
    public static final DeferredBlock<Block> PERISCOPE_EYEPIECE = BLOCKS.register("periscope_eyepiece", () ->
            new PeriscopeEyepieceBlock(BlockBehaviour.Properties.of()));

    /**
     * The field RADAR registers RadarBlock under the id apg_radar, while the ApgRadarBlock class
     * goes under new_apg_radar below. Code must not assume a class name matches its id.
     */
    public static final DeferredBlock<Block> RADAR = BLOCKS.register("apg_radar", () ->
            new RadarBlock(BlockBehaviour.Properties.of()));

    /**
     * ApgRadarBlock, unlike RadarBlock above, is built with noOcclusion.
     */
    public static final DeferredBlock<Block> NEW_APG_RADAR = BLOCKS.register("new_apg_radar", () ->
            new ApgRadarBlock(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * The chin gun uses noOcclusion. Its camera is a separate block, CHIN_GUN_CAMERA, with default
     * properties and its own block entity type.
     */
    public static final DeferredBlock<Block> CHIN_GUN = BLOCKS.register("chin_gun", () ->
            new ChinGunBlock(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * Rack properties as in MUNITION_RACK. DUAL_RACK_BE names this block as its only valid block.
     */
    public static final DeferredBlock<Block> DUAL_RACK = BLOCKS.register("dualrack", () ->
            new DualRackBlock(BlockBehaviour.Properties.of()
                    .noOcclusion()
                    .isViewBlocking((s, l, p) -> false)
            ));

    /**
     * Rack properties again: no occlusion and never view-blocking. AIM120_RACK_BE is bound to this
     * block alone.
     */
    public static final DeferredBlock<Block> AIM120_RACK = BLOCKS.register("aim120rack", () ->
            new Aim120RackBlock(BlockBehaviour.Properties.of()
                    .noOcclusion()
                    .isViewBlocking((s, l, p) -> false)
            ));

    /**
     * The id is just sidewinder, although the Java type is SidewinderRackBlock. The block entity
     * id sidewinder_be follows the id, not the class.
     */
    public static final DeferredBlock<Block> SIDEWINDER_RACK = BLOCKS.register("sidewinder", () ->
            new SidewinderRackBlock(BlockBehaviour.Properties.of()
                    .noOcclusion()
                    .isViewBlocking((s, l, p) -> false)
            ));

    /**
     * The right-hand variant is its own block, registered as sidewinderright with its own block
     * entity type, rather than a state of SIDEWINDER_RACK.
     */
    public static final DeferredBlock<Block> SIDEWINDER_RIGHT_RACK = BLOCKS.register("sidewinderright", () ->
            new SidewinderRightRackBlock(BlockBehaviour.Properties.of()
                    .noOcclusion()
                    .isViewBlocking((s, l, p) -> false)
            ));

    /**
     * Two AGM114 rack sizes follow as separate blocks, this one and AGM114_FOUR_RACK, and each has
     * its own block entity type.
     */
    public static final DeferredBlock<Block> AGM114_RACK = BLOCKS.register("agm114rack", () ->
            new Agm114RackBlock(BlockBehaviour.Properties.of()
                    .noOcclusion()
                    .isViewBlocking((s, l, p) -> false)
            ));

    /**
     * Same property chain as AGM114_RACK: no occlusion and never view-blocking.
     */
    public static final DeferredBlock<Block> AGM114_FOUR_RACK = BLOCKS.register("agm114fourrack", () ->
            new Agm114FourRackBlock(BlockBehaviour.Properties.of()
                    .noOcclusion()
                    .isViewBlocking((s, l, p) -> false)
            ));

    /**
     * SHIP_MISSILE builds JassmBlock under the id ship_missile. Its entity type SHIP_MISSILE_BE
     * uses JassmBlockEntity, so a search by class name will not find these fields.
     */
    public static final DeferredBlock<Block> SHIP_MISSILE = BLOCKS.register("ship_missile", () ->
            new JassmBlock(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * Non-rack blocks from here to TV_MISSILE use noOcclusion alone, which leaves the
     * view-blocking test at its default.
     */
    public static final DeferredBlock<Block> KINZHAL_BLOCK = BLOCKS.register("kinzhal_block", () ->
            new KinzhalBlock(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * GBU39_BLOCK and GBU39_RACK are registered as two blocks, each with its own block entity
     * type.
     */
    public static final DeferredBlock<Block> GBU39_BLOCK = BLOCKS.register("gbu39_block", () ->
            new Gbu39Block(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * The only rack among the noOcclusion-only entries. It keeps the rack chain with
     * isViewBlocking returning false.
     */
    public static final DeferredBlock<Block> GBU39_RACK = BLOCKS.register("gbu39rack", () ->
            new Gbu39RackBlock(BlockBehaviour.Properties.of()
                    .noOcclusion()
                    .isViewBlocking((s, l, p) -> false)
            ));

    /**
     * Most block entity ids add _be to the block id, so this one pairs with jdam_block_be. That
     * pattern is a convention; the registers do not check it.
     */
    public static final DeferredBlock<Block> JDAM_BLOCK = BLOCKS.register("jdam_block", () ->
            new JdamBlock(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * The holder is typed DeferredBlock<Block>, so callers that need LrasmBlock methods must cast
     * the result of get().
     */
    public static final DeferredBlock<Block> LRASM_BLOCK = BLOCKS.register("lrasm_block", () ->
            new LrasmBlock(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * Pairs with AMRAAM_BLOCK_BE. Both ids start with amraam, so renaming one means renaming the
     * other to keep the pairing readable.
     */
    public static final DeferredBlock<Block> AMRAAM_BLOCK = BLOCKS.register("amraam_block", () ->
            new AmraamBlock(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * Aim9Block with noOcclusion. Its entity type AIM9_BLOCK_BE names this holder as its only
     * valid block.
     */
    public static final DeferredBlock<Block> AIM9_BLOCK = BLOCKS.register("aim9_block", () ->
            new Aim9Block(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * R73 and R77M use the same noOcclusion-only properties.
     */
    public static final DeferredBlock<Block> R73_BLOCK = BLOCKS.register("r73_block", () ->
            new R73Block(BlockBehaviour.Properties.of().noOcclusion()));

        /**
         * The class is R77mBlock, with a lowercase m, matched by R77mBlockEntity below.
         */
        public static final DeferredBlock<Block> R77M_BLOCK = BLOCKS.register("r77m_block", () ->
            new R77mBlock(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * Order in the source decides the order in which the register adds entries, but lookups go by
     * id, so moving this line changes nothing for callers.
     */
    public static final DeferredBlock<Block> MAVERICK_BLOCK = BLOCKS.register("maverick_block", () ->
            new MaverickBlock(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * The AGM114 K and L variants are two distinct blocks and block entity types, not one block
     * with a state property.
     */
    public static final DeferredBlock<Block> AGM114K_BLOCK = BLOCKS.register("agm114k_block", () ->
            new Agm114KBlock(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * Agm114LBlock, paired with AGM114L_BLOCK_BE below.
     */
    public static final DeferredBlock<Block> AGM114L_BLOCK = BLOCKS.register("agm114l_block", () ->
            new Agm114LBlock(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * DumbBombBlock with noOcclusion, paired with DUMB_BOMB_BLOCK_BE.
     */
    public static final DeferredBlock<Block> DUMB_BOMB_BLOCK = BLOCKS.register("dumb_bomb_block", () ->
            new DumbBombBlock(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * The block id is plain patriot, but its block entity id is patriot_block_be, so this pair
     * does not follow the block id plus _be pattern.
     */
    public static final DeferredBlock<Block> PATRIOT_BLOCK = BLOCKS.register("patriot", () ->
            new PatriotBlock(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * Tomahawk, VLS hatch and VLS cell are written with the register call on a second line, but
     * they register the same way as the entries above.
     */
    public static final DeferredBlock<Block> TOMAHAWK_BLOCK =
            BLOCKS.register("tomahawk", () -> new TomahawkBlock(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * VLS hatch and VLS cell are separate blocks, each with its own block entity type,
     * VLS_HATCH_BE and VLS_CELL_BE.
     */
    public static final DeferredBlock<Block> VLS_HATCH =
            BLOCKS.register("vls_hatch", () -> new VlsHatchBlock(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * VlsCellBlock with noOcclusion; TOMAHAWK_BLOCK, VLS_HATCH and VLS_CELL all share that
     * property set.
     */
    public static final DeferredBlock<Block> VLS_CELL =
            BLOCKS.register("vls_cell", () -> new VlsCellBlock(BlockBehaviour.Properties.of().noOcclusion()));

    // Rocket pod
    public static final DeferredBlock<Block> ROCKET_POD = BLOCKS.register("rocket_pod", () ->
            new RocketPodBlock(BlockBehaviour.Properties.of().noOcclusion()));

    // Stinger missile
    public static final DeferredBlock<Block> STINGER = BLOCKS.register("stinger", () ->
            new StingerBlock(BlockBehaviour.Properties.of().noOcclusion()));

    // Stinger launcher
    public static final DeferredBlock<Block> STINGER_LAUNCHER = BLOCKS.register("stinger_launcher", () ->
            new StingerLauncherBlock(BlockBehaviour.Properties.of().noOcclusion()));

    // TV-guided missile
    public static final DeferredBlock<Block> TV_MISSILE = BLOCKS.register("tv_missile", () ->
            new TvMissileBlock(BlockBehaviour.Properties.of().noOcclusion()));

    // Navigation lights
    public static final DeferredBlock<Block> NAVIGATION_LIGHTS = BLOCKS.register("navigation_lights", () ->
            new NavigationLightsBlock(BlockBehaviour.Properties.of()));

    // Anti-collision beacon
    public static final DeferredBlock<Block> ANTI_COLLISION_BEACON = BLOCKS.register("anti_collision_beacon", () ->
            new AntiCollisionBeaconBlock(BlockBehaviour.Properties.of()));

    // Formation lights
    public static final DeferredBlock<Block> FORMATION_LIGHTS = BLOCKS.register("formation_lights", () ->
            new FormationLightsBlock(BlockBehaviour.Properties.of()));

    // Aerial target controller
    public static final DeferredBlock<Block> AERIAL_TARGET_CONTROLLER = BLOCKS.register("aerial_target_controller", () ->
            new AerialTargetControllerBlock(BlockBehaviour.Properties.of()));

    // CIC terminal
    public static final DeferredBlock<Block> CIC_TERMINAL = BLOCKS.register("cic_terminal", () ->
            new CicTerminalBlock(BlockBehaviour.Properties.of().noOcclusion()));

    // Countermeasure dispenser
    public static final DeferredBlock<Block> COUNTERMEASURE_DISPENSER = BLOCKS.register("countermeasure_dispenser", () ->
            new CountermeasureDispenserBlock(BlockBehaviour.Properties.of().noOcclusion()));

    // Iron Dome radar
    public static final DeferredBlock<Block> IRON_DOME_RADAR = BLOCKS.register("iron_dome_radar", () ->
            new IronDomeRadarBlock(BlockBehaviour.Properties.of().noOcclusion()));

    // CIWS parts: the CbcCompatProxy factories give plain blocks when CBC is not loaded
    public static final DeferredBlock<Block> CIWS_BREECH = BLOCKS.register("ciws_breech", () ->
            CbcCompatProxy.createCiwsBreech(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * The field type stays DeferredBlock<Block> whichever class the factory returns, so code must
     * not assume a CBC class when calling get().
     */
    public static final DeferredBlock<Block> CIWS_BARREL = BLOCKS.register("ciws_barrel", () ->
            CbcCompatProxy.createCiwsBarrel(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * Like the other CIWS parts, the recoil spring passes noOcclusion to the factory, which
     * receives the properties already built.
     */
    public static final DeferredBlock<Block> CIWS_RECOIL_SPRING = BLOCKS.register("ciws_recoil_spring", () ->
            CbcCompatProxy.createCiwsRecoilSpring(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * CIWS_MAGAZINE and CIWS_MAGAZINE_OFFSET call the same factory with the same properties, so
     * they are built alike and differ only by registry id.
     */
    public static final DeferredBlock<Block> CIWS_MAGAZINE = BLOCKS.register("ciws_magazine", () ->
            CbcCompatProxy.createCiwsMagazine(BlockBehaviour.Properties.of().noOcclusion()));

    /**
     * The block CiwsMagazineItem.getBlock hands out outside placement. It has no item and no
     * entity type of its own.
     */
    public static final DeferredBlock<Block> CIWS_MAGAZINE_OFFSET = BLOCKS.register("ciws_magazine_offset", () ->
            CbcCompatProxy.createCiwsMagazine(BlockBehaviour.Properties.of().noOcclusion()));


    //-- BLOCK ENTITIES --//
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<M61A2VulcanBlockEntity>> M61A2_VULCAN_BE =
            BLOCK_ENTITIES.register("m61a2_vulcan_be", () ->
                    BlockEntityType.Builder.of(M61A2VulcanBlockEntity::new, M61A2_VULCAN.get()).build(null));

    /**
     * Each supplier calls get() on its block holder, which works because the block registry event
     * has already run when these suppliers execute. build(null) passes no data-fixer type, so
     * these entities' saved data gets no data fixing.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SniperPodBlockEntity>> AN_AAQ33_SNIPER_POD_BE =
            BLOCK_ENTITIES.register("an_aaq33_sniper_pod_be", () ->
                    BlockEntityType.Builder.of(SniperPodBlockEntity::new, AN_AAQ33_SNIPER_POD.get()).build(null));

    /**
     * Only SNIPER_POD_2 is listed as a valid block, so this type is accepted only at that block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SniperPod2BlockEntity>> SNIPER_POD_2_BE =
            BLOCK_ENTITIES.register("sniperpod2_be", () ->
                    BlockEntityType.Builder.of(SniperPod2BlockEntity::new, SNIPER_POD_2.get()).build(null));

    /**
     * The holder is typed BlockEntityType<JammingPodBlockEntity>, so JAMMING_POD_BE.get() needs no
     * cast where such an entity is created or matched.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<JammingPodBlockEntity>> JAMMING_POD_BE =
            BLOCK_ENTITIES.register("jamming_pod_be", () ->
                    BlockEntityType.Builder.of(JammingPodBlockEntity::new, JAMMING_POD_BLOCK.get()).build(null));

    /**
     * Builder.of takes the constructor reference ChinGunCameraBlockEntity::new. The game calls it
     * with a position and a state to create each instance.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ChinGunCameraBlockEntity>> CHIN_GUN_CAMERA_BE =
            BLOCK_ENTITIES.register("chin_gun_camera_be", () ->
                    BlockEntityType.Builder.of(ChinGunCameraBlockEntity::new, CHIN_GUN_CAMERA.get()).build(null));

    /**
     * The id mk46_block_be is the block id plus _be. Saved block entities carry this id, so
     * changing it would stop existing ones from loading.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Mk46BlockEntity>> MK46_BLOCK_BE =
            BLOCK_ENTITIES.register("mk46_block_be", () ->
                    BlockEntityType.Builder.of(Mk46BlockEntity::new, MK46_BLOCK.get()).build(null));

    /**
     * One AsrocBlockEntity is created for each placed ASROC_BLOCK through AsrocBlockEntity::new.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AsrocBlockEntity>> ASROC_BLOCK_BE =
            BLOCK_ENTITIES.register("asroc_block_be", () ->
                    BlockEntityType.Builder.of(AsrocBlockEntity::new, ASROC_BLOCK.get()).build(null));

    /**
     * The valid-block set of this type holds only MFD_CONTROLLER.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MFDControllerBlockEntity>> MFD_CONTROLLER_BE =
            BLOCK_ENTITIES.register("mfd_controller_be", () ->
                    BlockEntityType.Builder.of(MFDControllerBlockEntity::new, MFD_CONTROLLER.get()).build(null));

    /**
     * MUNITION_RACK.get() is called inside the supplier rather than when the field is set, because
     * the block does not exist yet at field initialisation.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MunitionRackBlockEntity>> MUNITION_RACK_BE =
            BLOCK_ENTITIES.register("munition_rack_be", () ->
                    BlockEntityType.Builder.of(MunitionRackBlockEntity::new, MUNITION_RACK.get()).build(null));

    /**
     * The id trapezelauncher_be follows the block id trapezelauncher, while the class is
     * TrapezeRackBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TrapezeRackBlockEntity>> TRAPEZE_LAUNCHER_BE =
            BLOCK_ENTITIES.register("trapezelauncher_be", () ->
                    BlockEntityType.Builder.of(TrapezeRackBlockEntity::new, TRAPEZE_LAUNCHER.get()).build(null));

    /**
     * The mast entity type is bound only to PERISCOPE_MAST.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PeriscopeMastBlockEntity>> PERISCOPE_MAST_BE =
            BLOCK_ENTITIES.register("periscope_mast_be", () ->
                    BlockEntityType.Builder.of(PeriscopeMastBlockEntity::new, PERISCOPE_MAST.get()).build(null));

    /**
     * The eyepiece entity type is bound only to PERISCOPE_EYEPIECE.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PeriscopeEyepieceBlockEntity>> PERISCOPE_EYEPIECE_BE =
            BLOCK_ENTITIES.register("periscope_eyepiece_be", () ->
                    BlockEntityType.Builder.of(PeriscopeEyepieceBlockEntity::new, PERISCOPE_EYEPIECE.get()).build(null));

    /**
     * RADAR_BE uses RadarBlockEntity with the id apg_radar_be, matching the apg_radar block. The
     * ApgRadarBlock class pairs with NEW_APG_RADAR_BE instead.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RadarBlockEntity>> RADAR_BE =
            BLOCK_ENTITIES.register("apg_radar_be", () ->
                    BlockEntityType.Builder.of(RadarBlockEntity::new, RADAR.get()).build(null));

    /**
     * ApgRadarBlockEntity is registered under new_apg_radar_be, paired with NEW_APG_RADAR.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ApgRadarBlockEntity>> NEW_APG_RADAR_BE =
            BLOCK_ENTITIES.register("new_apg_radar_be", () ->
                    BlockEntityType.Builder.of(ApgRadarBlockEntity::new, NEW_APG_RADAR.get()).build(null));

    /**
     * The chin gun's entity type, kept separate from the camera's CHIN_GUN_CAMERA_BE.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ChinGunBlockEntity>> CHIN_GUN_BE =
            BLOCK_ENTITIES.register("chin_gun_be", () ->
                    BlockEntityType.Builder.of(ChinGunBlockEntity::new, CHIN_GUN.get()).build(null));

    /**
     * The dual rack entity type, valid only on DUAL_RACK.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DualRackBlockEntity>> DUAL_RACK_BE =
            BLOCK_ENTITIES.register("dualrack_be", () ->
                    BlockEntityType.Builder.of(DualRackBlockEntity::new, DUAL_RACK.get()).build(null));

    /**
     * The AIM120 rack entity type, valid only on AIM120_RACK.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Aim120RackBlockEntity>> AIM120_RACK_BE =
            BLOCK_ENTITIES.register("aim120rack_be", () ->
                    BlockEntityType.Builder.of(Aim120RackBlockEntity::new, AIM120_RACK.get()).build(null));

    /**
     * The id sidewinder_be follows the block id sidewinder, not the class
     * SidewinderRackBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SidewinderRackBlockEntity>> SIDEWINDER_RACK_BE =
            BLOCK_ENTITIES.register("sidewinder_be", () ->
                    BlockEntityType.Builder.of(SidewinderRackBlockEntity::new, SIDEWINDER_RACK.get()).build(null));

    /**
     * The right-hand rack has its own type, and each of the two types lists only its own block as
     * valid.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SidewinderRightRackBlockEntity>> SIDEWINDER_RIGHT_RACK_BE =
            BLOCK_ENTITIES.register("sidewinderright_be", () ->
                    BlockEntityType.Builder.of(SidewinderRightRackBlockEntity::new, SIDEWINDER_RIGHT_RACK.get()).build(null));

    /**
     * The two-size AGM114 racks get separate types; this one lists only AGM114_RACK.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Agm114RackBlockEntity>> AGM114_RACK_BE =
            BLOCK_ENTITIES.register("agm114rack_be", () ->
                    BlockEntityType.Builder.of(Agm114RackBlockEntity::new, AGM114_RACK.get()).build(null));

    /**
     * Lists only AGM114_FOUR_RACK as its valid block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Agm114FourRackBlockEntity>> AGM114_FOUR_RACK_BE =
            BLOCK_ENTITIES.register("agm114fourrack_be", () ->
                    BlockEntityType.Builder.of(Agm114FourRackBlockEntity::new, AGM114_FOUR_RACK.get()).build(null));

    /**
     * JassmBlockEntity is registered under ship_missile_be, paired with SHIP_MISSILE.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<JassmBlockEntity>> SHIP_MISSILE_BE =
            BLOCK_ENTITIES.register("ship_missile_be", () ->
                    BlockEntityType.Builder.of(JassmBlockEntity::new, SHIP_MISSILE.get()).build(null));

    /**
     * The id kinzhal_be drops the _block part of the block id kinzhal_block, unlike most other
     * entries here.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<KinzhalBlockEntity>> KINZHAL_BE =
            BLOCK_ENTITIES.register("kinzhal_be", () ->
                    BlockEntityType.Builder.of(KinzhalBlockEntity::new, KINZHAL_BLOCK.get()).build(null));

    /**
     * Valid only on GBU39_BLOCK; the rack below has its own type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Gbu39BlockEntity>> GBU39_BLOCK_BE =
            BLOCK_ENTITIES.register("gbu39_block_be", () ->
                    BlockEntityType.Builder.of(Gbu39BlockEntity::new, GBU39_BLOCK.get()).build(null));

    /**
     * The rack entity type for GBU39_RACK.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Gbu39RackBlockEntity>> GBU39_RACK_BE =
            BLOCK_ENTITIES.register("gbu39rack_be", () ->
                    BlockEntityType.Builder.of(Gbu39RackBlockEntity::new, GBU39_RACK.get()).build(null));

    /**
     * Paired with JDAM_BLOCK under jdam_block_be.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<JdamBlockEntity>> JDAM_BLOCK_BE =
            BLOCK_ENTITIES.register("jdam_block_be", () ->
                    BlockEntityType.Builder.of(JdamBlockEntity::new, JDAM_BLOCK.get()).build(null));

    /**
     * Paired with LRASM_BLOCK under lrasm_block_be.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LrasmBlockEntity>> LRASM_BLOCK_BE =
            BLOCK_ENTITIES.register("lrasm_block_be", () ->
                    BlockEntityType.Builder.of(LrasmBlockEntity::new, LRASM_BLOCK.get()).build(null));

    /**
     * Paired with AMRAAM_BLOCK under amraam_block_be.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AmraamBlockEntity>> AMRAAM_BLOCK_BE =
            BLOCK_ENTITIES.register("amraam_block_be", () ->
                    BlockEntityType.Builder.of(AmraamBlockEntity::new, AMRAAM_BLOCK.get()).build(null));

    /**
     * Paired with AIM9_BLOCK under aim9_block_be.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Aim9BlockEntity>> AIM9_BLOCK_BE =
            BLOCK_ENTITIES.register("aim9_block_be", () ->
                    BlockEntityType.Builder.of(Aim9BlockEntity::new, AIM9_BLOCK.get()).build(null));

    /**
     * Paired with R73_BLOCK under r73_block_be.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<R73BlockEntity>> R73_BLOCK_BE =
            BLOCK_ENTITIES.register("r73_block_be", () ->
                    BlockEntityType.Builder.of(R73BlockEntity::new, R73_BLOCK.get()).build(null));

    /**
     * Paired with R77M_BLOCK under r77m_block_be.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<R77mBlockEntity>> R77M_BLOCK_BE =
            BLOCK_ENTITIES.register("r77m_block_be", () ->
                    BlockEntityType.Builder.of(R77mBlockEntity::new, R77M_BLOCK.get()).build(null));

    /**
     * Paired with MAVERICK_BLOCK under maverick_block_be.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MaverickBlockEntity>> MAVERICK_BLOCK_BE =
            BLOCK_ENTITIES.register("maverick_block_be", () ->
                    BlockEntityType.Builder.of(MaverickBlockEntity::new, MAVERICK_BLOCK.get()).build(null));

    /**
     * Paired with AGM114K_BLOCK; its L counterpart follows as a separate type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Agm114KBlockEntity>> AGM114K_BLOCK_BE =
            BLOCK_ENTITIES.register("agm114k_block_be", () ->
                    BlockEntityType.Builder.of(Agm114KBlockEntity::new, AGM114K_BLOCK.get()).build(null));

    /**
     * Paired with AGM114L_BLOCK under agm114l_block_be.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Agm114LBlockEntity>> AGM114L_BLOCK_BE =
            BLOCK_ENTITIES.register("agm114l_block_be", () ->
                    BlockEntityType.Builder.of(Agm114LBlockEntity::new, AGM114L_BLOCK.get()).build(null));

    /**
     * Paired with DUMB_BOMB_BLOCK under dumb_bomb_block_be.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DumbBombBlockEntity>> DUMB_BOMB_BLOCK_BE =
            BLOCK_ENTITIES.register("dumb_bomb_block_be", () ->
                    BlockEntityType.Builder.of(DumbBombBlockEntity::new, DUMB_BOMB_BLOCK.get()).build(null));

    /**
     * The id patriot_block_be keeps _block even though the block id is plain patriot.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PatriotBlockEntity>> PATRIOT_BLOCK_BE =
            BLOCK_ENTITIES.register("patriot_block_be", () ->
                    BlockEntityType.Builder.of(PatriotBlockEntity::new, PATRIOT_BLOCK.get()).build(null));

    /**
     * tomahawk_be matches the block id tomahawk.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TomahawkBlockEntity>> TOMAHAWK_BE =
            BLOCK_ENTITIES.register("tomahawk_be", () ->
                    BlockEntityType.Builder.of(TomahawkBlockEntity::new, TOMAHAWK_BLOCK.get()).build(null));

    /**
     * Valid only on VLS_HATCH.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VlsHatchBlockEntity>> VLS_HATCH_BE =
            BLOCK_ENTITIES.register("vls_hatch_be", () ->
                    BlockEntityType.Builder.of(VlsHatchBlockEntity::new, VLS_HATCH.get()).build(null));

    /**
     * Valid only on VLS_CELL.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VlsCellBlockEntity>> VLS_CELL_BE =
            BLOCK_ENTITIES.register("vls_cell_be", () ->
                    BlockEntityType.Builder.of(VlsCellBlockEntity::new, VLS_CELL.get()).build(null));

    /**
     * Valid only on AERIAL_TARGET_CONTROLLER, which is built with default properties.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AerialTargetControllerBlockEntity>> AERIAL_TARGET_CONTROLLER_BE =
            BLOCK_ENTITIES.register("aerial_target_controller_be", () ->
                    BlockEntityType.Builder.of(AerialTargetControllerBlockEntity::new, AERIAL_TARGET_CONTROLLER.get()).build(null));

    /**
     * Valid only on CIC_TERMINAL.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CicTerminalBlockEntity>> CIC_TERMINAL_BE =
            BLOCK_ENTITIES.register("cic_terminal_be", () ->
                    BlockEntityType.Builder.of(CicTerminalBlockEntity::new, CIC_TERMINAL.get()).build(null));

    /**
     * Valid only on COUNTERMEASURE_DISPENSER.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CountermeasureDispenserBlockEntity>> COUNTERMEASURE_DISPENSER_BE =
            BLOCK_ENTITIES.register("countermeasure_dispenser_be", () ->
                    BlockEntityType.Builder.of(CountermeasureDispenserBlockEntity::new, COUNTERMEASURE_DISPENSER.get()).build(null));

    /**
     * Valid only on IRON_DOME_RADAR.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<IronDomeRadarBlockEntity>> IRON_DOME_RADAR_BE =
            BLOCK_ENTITIES.register("iron_dome_radar_be", () ->
                    BlockEntityType.Builder.of(IronDomeRadarBlockEntity::new, IRON_DOME_RADAR.get()).build(null));

    /**
     * Valid only on ROCKET_POD.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RocketPodBlockEntity>> ROCKET_POD_BE =
            BLOCK_ENTITIES.register("rocket_pod_be", () ->
                    BlockEntityType.Builder.of(RocketPodBlockEntity::new, ROCKET_POD.get()).build(null));

    /**
     * The field is STINGER_BLOCK_BE, but the id is stinger_be, paired with the STINGER block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StingerBlockEntity>> STINGER_BLOCK_BE =
            BLOCK_ENTITIES.register("stinger_be", () ->
                    BlockEntityType.Builder.of(StingerBlockEntity::new, STINGER.get()).build(null));

    /**
     * Valid only on STINGER_LAUNCHER, separate from the STINGER type above.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StingerLauncherBlockEntity>> STINGER_LAUNCHER_BE =
            BLOCK_ENTITIES.register("stinger_launcher_be", () ->
                    BlockEntityType.Builder.of(StingerLauncherBlockEntity::new, STINGER_LAUNCHER.get()).build(null));

    /**
     * Valid only on TV_MISSILE.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TvMissileBlockEntity>> TV_MISSILE_BE =
            BLOCK_ENTITIES.register("tv_missile_be", () ->
                    BlockEntityType.Builder.of(TvMissileBlockEntity::new, TV_MISSILE.get()).build(null));

    /**
     * Valid only on NAVIGATION_LIGHTS.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NavigationLightsBlockEntity>> NAVIGATION_LIGHTS_BE =
            BLOCK_ENTITIES.register("navigation_lights_be", () ->
                    BlockEntityType.Builder.of(NavigationLightsBlockEntity::new, NAVIGATION_LIGHTS.get()).build(null));

    /**
     * Valid only on ANTI_COLLISION_BEACON.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AntiCollisionBeaconBlockEntity>> ANTI_COLLISION_BEACON_BE =
            BLOCK_ENTITIES.register("anti_collision_beacon_be", () ->
                    BlockEntityType.Builder.of(AntiCollisionBeaconBlockEntity::new, ANTI_COLLISION_BEACON.get()).build(null));

    /**
     * Valid only on FORMATION_LIGHTS.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FormationLightsBlockEntity>> FORMATION_LIGHTS_BE =
            BLOCK_ENTITIES.register("formation_lights_be", () ->
                    BlockEntityType.Builder.of(FormationLightsBlockEntity::new, FORMATION_LIGHTS.get()).build(null));

    /**
     * Without CBC the factories build these types on the Dummy* block entities, so the generic
     * type names the CBC class only for the callers' signatures.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CiwsBreechBlockEntity>> CIWS_BREECH_BE =
            BLOCK_ENTITIES.register("ciws_breech_be", () ->
                    (BlockEntityType<CiwsBreechBlockEntity>) CbcCompatProxy.createCiwsBreechBE());

    /**
     * createCiwsBarrelBE gets no block holder from this class, so the barrel type's valid blocks
     * are set inside the factory.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CiwsBarrelBlockEntity>> CIWS_BARREL_BE =
            BLOCK_ENTITIES.register("ciws_barrel_be", () ->
                    (BlockEntityType<CiwsBarrelBlockEntity>) CbcCompatProxy.createCiwsBarrelBE());

    /**
     * The recoil spring type is built entirely by the proxy. Its id, ciws_recoil_spring_be, stays
     * fixed whichever classes the proxy chooses.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CiwsRecoilSpringBlockEntity>> CIWS_RECOIL_SPRING_BE =
            BLOCK_ENTITIES.register("ciws_recoil_spring_be", () ->
                    (BlockEntityType<CiwsRecoilSpringBlockEntity>) CbcCompatProxy.createCiwsRecoilSpringBE());

    /**
     * No block holder is passed here, so which blocks this magazine type accepts is decided inside
     * createCiwsMagazineBE.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CiwsMagazineBlockEntity>> CIWS_MAGAZINE_BE =
            BLOCK_ENTITIES.register("ciws_magazine_be", () ->
                    (BlockEntityType<CiwsMagazineBlockEntity>) CbcCompatProxy.createCiwsMagazineBE());

}
