/*
 * Declares the mod's items in one deferred item register under the createarms namespace. Most
 * entries are the placeable item form of a block from ModBlocks; the rest are standalone items and
 * single-stack tools. Each static field calls ITEMS in textual order while the class initialises.
 * The suppliers handed to register run only later, when the register is attached to the mod event
 * bus and the item registry event fires, after blocks are registered, which is why ModBlocks
 * holders can be dereferenced with get() inside them. Missile and bomb blocks go through
 * registerMissileItem, which adds a two-line stat tooltip. Other blocks get a plain BlockItem, a
 * ModBlockItem or an item from a CbcCompatProxy factory.
 */
package com.evnobex.createarms.register;

import com.evnobex.createarms.compat.CbcCompatProxy;
import com.evnobex.createarms.item.BlockRotatorItem;
import com.evnobex.createarms.item.ExplosionVerificationToolItem;
import com.evnobex.createarms.item.HudHelmetItem;
import com.evnobex.createarms.item.HydraRocketItem;
import com.evnobex.createarms.item.LightingAdjusterItem;
import com.evnobex.createarms.item.ModBlockItem;
import com.evnobex.createarms.item.RackAdjusterItem;
import com.evnobex.createarms.item.WeaponLinkerItem;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Acts purely as a static holder; callers read items through the DeferredItem handles, whose get()
 * fails until item registration has run.
 */
public class ModItems {

    /**
     * Must stay the first field: static initialisers run top to bottom, and every later field
     * calls ITEMS.register, which would find null if this were declared below them. The namespace
     * string prefixes each registry id, e.g. createarms:m61a2_vulcan.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("createarms");

    // --- Machine Gun（Block）---
    public static final DeferredItem<BlockItem> M61A2_VULCAN_ITEM = ITEMS.registerSimpleBlockItem(
            "m61a2_vulcan",
            ModBlocks.M61A2_VULCAN
    );

    // --- Optical Targeting Pod（Block）---
    public static final DeferredItem<BlockItem> AN_AAQ33_SNIPER_POD_ITEM = ITEMS.register(
            "an_aaq33_sniper_pod",
            () -> new ModBlockItem(ModBlocks.AN_AAQ33_SNIPER_POD.get(), new Item.Properties())
    );

    /**
     * The registry id is "sniperpod2", not a form of the field name. Saved stacks and model and
     * language files go by this string, so changing it changes the saved id, while renaming the
     * Java field is harmless.
     */
    public static final DeferredItem<BlockItem> SNIPER_POD_2_ITEM = ITEMS.register(
            "sniperpod2",
            () -> new ModBlockItem(ModBlocks.SNIPER_POD_2.get(), new Item.Properties())
    );

    // --- MFD Controller（Block → Item）---
    public static final DeferredItem<BlockItem> MFD_CONTROLLER_ITEM = ITEMS.register(
            "mfd_controller",
            () -> new BlockItem(ModBlocks.MFD_CONTROLLER.get(), new Item.Properties())
    );

    /**
     * Built as ModBlockItem rather than through registerSimpleBlockItem, so it gets whatever
     * ModBlockItem adds on top of BlockItem; the block is fetched only when the supplier runs.
     */
    public static final DeferredItem<BlockItem> MUNITION_RACK_ITEM = ITEMS.register(
            "munition_rack",
            () -> new ModBlockItem(ModBlocks.MUNITION_RACK.get(), new Item.Properties())
    );

    /**
     * The id is "trapezelauncher" with no underscore, unlike the field name.
     */
    public static final DeferredItem<BlockItem> TRAPEZE_LAUNCHER_ITEM = ITEMS.register(
            "trapezelauncher",
            () -> new ModBlockItem(ModBlocks.TRAPEZE_LAUNCHER.get(), new Item.Properties())
    );

    // --- Periscope（Block）---
    public static final DeferredItem<BlockItem> PERISCOPE_MAST_ITEM = ITEMS.registerSimpleBlockItem(
            "periscope_mast",
            ModBlocks.PERISCOPE_MAST
    );

    /**
     * registerSimpleBlockItem wraps the block holder in a plain BlockItem with default properties,
     * so no ModBlockItem behaviour applies to this entry.
     */
    public static final DeferredItem<BlockItem> PERISCOPE_EYEPIECE_ITEM = ITEMS.registerSimpleBlockItem(
            "periscope_eyepiece",
            ModBlocks.PERISCOPE_EYEPIECE
    );

    // --- APG Radar（Block）---
    public static final DeferredItem<BlockItem> APG_RADAR_ITEM = ITEMS.register(
            "apg_radar",
            () -> new ModBlockItem(ModBlocks.RADAR.get(), new Item.Properties())
    );

    // --- New APG Radar（Block）---
    public static final DeferredItem<BlockItem> NEW_APG_RADAR_ITEM = ITEMS.register(
            "new_apg_radar",
            () -> new ModBlockItem(ModBlocks.NEW_APG_RADAR.get(), new Item.Properties())
    );

    // --- Chin Gun（Block）---
    public static final DeferredItem<BlockItem> CHIN_GUN_ITEM = ITEMS.registerSimpleBlockItem(
        "chin_gun",
        ModBlocks.CHIN_GUN
);

    public static final DeferredItem<BlockItem> CHIN_GUN_CAMERA_ITEM = ITEMS.registerSimpleBlockItem(
            "chin_gun_camera",
            ModBlocks.CHIN_GUN_CAMERA
    );

    // --- Dual Rack（Block）---
    public static final DeferredItem<BlockItem> DUAL_RACK_ITEM = ITEMS.register(
            "dualrack",
            () -> new ModBlockItem(ModBlocks.DUAL_RACK.get(), new Item.Properties())
    );

    public static final DeferredItem<BlockItem> AIM120_RACK_ITEM = ITEMS.register(
            "aim120rack",
            () -> new ModBlockItem(ModBlocks.AIM120_RACK.get(), new Item.Properties())
    );

    /**
     * The id "sidewinder" belongs to this rack block item; the missile itself is registered below
     * as "aim_9_sidewinder", so anything matching ids must not mix the two up.
     */
    public static final DeferredItem<BlockItem> SIDEWINDER_RACK_ITEM = ITEMS.register(
            "sidewinder",
            () -> new ModBlockItem(ModBlocks.SIDEWINDER_RACK.get(), new Item.Properties())
    );

    public static final DeferredItem<BlockItem> SIDEWINDER_RIGHT_RACK_ITEM = ITEMS.register(
            "sidewinderright",
            () -> new ModBlockItem(ModBlocks.SIDEWINDER_RIGHT_RACK.get(), new Item.Properties())
    );

    public static final DeferredItem<BlockItem> AGM114_RACK_ITEM = ITEMS.register(
            "agm114rack",
            () -> new ModBlockItem(ModBlocks.AGM114_RACK.get(), new Item.Properties())
    );

    public static final DeferredItem<BlockItem> AGM114_FOUR_RACK_ITEM = ITEMS.register(
            "agm114fourrack",
            () -> new ModBlockItem(ModBlocks.AGM114_FOUR_RACK.get(), new Item.Properties())
    );

    public static final DeferredItem<BlockItem> GBU39_RACK_ITEM = ITEMS.register(
            "gbu39rack",
            () -> new ModBlockItem(ModBlocks.GBU39_RACK.get(), new Item.Properties())
    );

    public static final DeferredItem<BlockItem> VLS_HATCH_ITEM = ITEMS.register(
            "vls_hatch",
            () -> new ModBlockItem(ModBlocks.VLS_HATCH.get(), new Item.Properties())
    );

    public static final DeferredItem<BlockItem> VLS_CELL_ITEM = ITEMS.register(
            "vls_cell",
            () -> new ModBlockItem(ModBlocks.VLS_CELL.get(), new Item.Properties())
    );

    // --- Aerial Target Controller ---
    public static final DeferredItem<BlockItem> AERIAL_TARGET_CONTROLLER_ITEM = ITEMS.registerSimpleBlockItem(
            "aerial_target_controller",
            ModBlocks.AERIAL_TARGET_CONTROLLER
    );

    // --- Countermeasure Dispenser ---
    public static final DeferredItem<BlockItem> COUNTERMEASURE_DISPENSER_ITEM = ITEMS.registerSimpleBlockItem(
            "countermeasure_dispenser",
            ModBlocks.COUNTERMEASURE_DISPENSER
    );

    // --- Iron Dome Radar ---
    public static final DeferredItem<BlockItem> IRON_DOME_RADAR_ITEM = ITEMS.register(
            "iron_dome_radar",
            () -> new ModBlockItem(ModBlocks.IRON_DOME_RADAR.get(), new Item.Properties())
    );

    // --- CIC Terminal ---
    public static final DeferredItem<BlockItem> CIC_TERMINAL_ITEM = ITEMS.register(
            "cic_terminal",
            () -> new ModBlockItem(ModBlocks.CIC_TERMINAL.get(), new Item.Properties())
    );

    // --- Chin Gun ammunition（Item）---
    public static final DeferredItem<Item> CHIN_GUN_AMMO_ITEM = ITEMS.registerSimpleItem(
        "chin_gun_ammo",
        new Item.Properties()
);

    // --- Countermeasures（Item）---
    public static final DeferredItem<Item> CHAFF_ITEM = ITEMS.registerSimpleItem(
            "chaff",
            new Item.Properties()
    );

    /**
     * Chaff and flare are plain items with no block behind them, so they cannot be placed and keep
     * the default stack size of 64.
     */
    public static final DeferredItem<Item> FLARE_ITEM = ITEMS.registerSimpleItem(
            "flare",
            new Item.Properties()
    );

    /**
     * The five strings after the block fill the slots speed, turn, warhead, guidance and launch,
     * in that order. In this class they are only shown as tooltip text and never parsed, so words
     * like "Gravity" and numbers like "0.5" both work. The id gbu_38_jdam is in ModSounds' drop
     * list and plays BOMB_RELEASE.
     */
    public static final DeferredItem<BlockItem> GBU_38_JDAM_ITEM = registerMissileItem(
            "gbu_38_jdam",
            ModBlocks.JDAM_BLOCK,
            "Gravity",
            "0.5",
            "High",
            "GPS/INS",
            "FREE_FALL"
    );

    /**
     * Arguments land in fixed slots, so this tooltip reads "Speed: Glide | Turn: 2.0 | Warhead:
     * Medium", then "Guidance: GPS/Radar | Launch: GLIDE".
     */
    public static final DeferredItem<BlockItem> GBU_39_ITEM = registerMissileItem(
            "gbu_39",
            ModBlocks.GBU39_BLOCK,
            "Glide",
            "2.0",
            "Medium",
            "GPS/Radar",
            "GLIDE"
    );

    /**
     * "0.0" and "None" are printed literally; no default text replaces them.
     */
    public static final DeferredItem<BlockItem> DUMB_BOMB_ITEM = registerMissileItem(
            "dumb_bomb",
            ModBlocks.DUMB_BOMB_BLOCK,
            "Gravity",
            "0.0",
            "High",
            "None",
            "FREE_FALL"
    );

    /**
     * The id mk46 is in ModSounds' drop list, so launching it plays BOMB_RELEASE rather than
     * MISSILE_LAUNCH.
     */
    public static final DeferredItem<BlockItem> MK46_ITEM = registerMissileItem(
            "mk46",
            ModBlocks.MK46_BLOCK,
            "Medium",
            "High",
            "High",
            "Active Sonar",
            "FREE_FALL"
    );

    public static final DeferredItem<BlockItem> AGM_65E_MAVERICK_ITEM = registerMissileItem(
            "agm_65e_maverick",
            ModBlocks.MAVERICK_BLOCK,
            "1.5",
            "2.5",
            "Medium",
            "Laser/TV",
            "DIRECT_FIRE"
    );

    /**
     * The id aim_120c_amraam is not in ModSounds' drop list, so launching it picks MISSILE_LAUNCH.
     */
    public static final DeferredItem<BlockItem> AIM_120C_AMRAAM_ITEM = registerMissileItem(
            "aim_120c_amraam",
            ModBlocks.AMRAAM_BLOCK,
            "3.0",
            "4.0",
            "Medium",
            "Radar",
            "DIRECT_FIRE"
    );

    public static final DeferredItem<BlockItem> SHIP_MISSILE_ITEM = registerMissileItem(
            "ship_missile",
            ModBlocks.SHIP_MISSILE,
            "1.5",
            "2.0",
            "High",
            "Radar/GPS",
            "DROP_THEN_POP_UP"
    );

    public static final DeferredItem<BlockItem> LRASM_ITEM = registerMissileItem(
            "lrasm",
            ModBlocks.LRASM_BLOCK,
            "1.2",
            "2.0",
            "High",
            "Radar",
            "DROP_THEN_POP_UP"
    );

    /**
     * The field is KINZHAL_BLOCK_ITEM but the id is "kinzhal". ModSounds compares that id, so
     * renaming the string would change its launch sound.
     */
    public static final DeferredItem<BlockItem> KINZHAL_BLOCK_ITEM = registerMissileItem(
            "kinzhal",
            ModBlocks.KINZHAL_BLOCK,
            "4.0",
            "1.0",
            "High",
            "Radar/GPS",
            "DROP_THEN_POP_UP"
    );

    public static final DeferredItem<BlockItem> AIM_9_SIDEWINDER_ITEM = registerMissileItem(
            "aim_9_sidewinder",
            ModBlocks.AIM9_BLOCK,
            "2.5",
            "5.0",
            "Low",
            "IR",
            "DIRECT_FIRE"
    );

    public static final DeferredItem<BlockItem> R73_ITEM = registerMissileItem(
            "r73",
            ModBlocks.R73_BLOCK,
            "2.5",
            "5.0",
            "Low",
            "IR",
            "DIRECT_FIRE"
    );

    public static final DeferredItem<BlockItem> R77M_ITEM = registerMissileItem(
            "r77m",
            ModBlocks.R77M_BLOCK,
            "3.0",
            "4.0",
            "Medium",
            "Radar",
            "DIRECT_FIRE"
    );

    public static final DeferredItem<BlockItem> AGM_114K_ITEM = registerMissileItem(
            "agm114k",
            ModBlocks.AGM114K_BLOCK,
            "1.3",
            "3.0",
            "Medium",
            "Laser (SAL)",
            "DROP_AND_FIRE"
    );

    public static final DeferredItem<BlockItem> AGM_114L_ITEM = registerMissileItem(
            "agm114l",
            ModBlocks.AGM114L_BLOCK,
            "1.3",
            "3.0",
            "Medium",
            "Radar",
            "DROP_AND_FIRE"
    );

    public static final DeferredItem<BlockItem> TOMAHAWK_BLOCK_ITEM = registerMissileItem(
            "tomahawk",
            ModBlocks.TOMAHAWK_BLOCK,
            "Medium",
            "Low",
            "High Yield",
            "GPS/Radar",
            "VLS"
    );

    /**
     * The launch sound in ModSounds follows the id, not this launch string. lrasm with
     * DROP_THEN_POP_UP gets BOMB_RELEASE, while patriot with the same string gets MISSILE_LAUNCH.
     */
    public static final DeferredItem<BlockItem> PATRIOT_ITEM = registerMissileItem(
            "patriot",
            ModBlocks.PATRIOT_BLOCK,
            "3.0",
            "5.0",
            "Medium",
            "Radar",
            "DROP_THEN_POP_UP"
    );

    /**
     * A plain Item with no block and no stat tooltip, unlike the missiles built through
     * registerMissileItem.
     */
    public static final DeferredItem<Item> IRON_DOME_MISSILE_ITEM = ITEMS.registerSimpleItem("iron_dome_missile", new Item.Properties());

    /**
     * Registers an anonymous BlockItem subclass for block. The lambda and inner class capture the
     * five strings, so each missile keeps its own values. Field initialisers above may call it
     * because static methods do not depend on field order, but ITEMS must already be set, and
     * block.get() waits until the supplier runs.
     */
    private static DeferredItem<BlockItem> registerMissileItem(
        String name,
        DeferredBlock<?> block,
        String speed,
        String turn,
        String warhead,
        String guidance,
        String launch
    ) {
        return ITEMS.register(
                name,
                () -> new BlockItem(block.get(), new Item.Properties()) {
                    // Runs each time the tooltip is built, so the strings are rejoined on every
                    // hover; their values never change after registration.
                    @Override
                    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
                        // Calling super first keeps any default lines above the two stat lines.
                        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
                        // Component.literal skips translation, so these lines show as written
                        // whatever the client language. The § codes colour labels gray (§7),
                        // separators dark gray (§8), and the speed, turn and warhead values green,
                        // yellow and red.
                        tooltipComponents.add(Component.literal("§7Speed: §a" + speed + " §8| §7Turn: §e" + turn + " §8| §7Warhead: §c" + warhead));
                        // For AIM_120C_AMRAAM_ITEM this gives "Guidance: Radar | Launch:
                        // DIRECT_FIRE", with the guidance in aqua (§b) and the launch mode in
                        // light purple (§d).
                        tooltipComponents.add(Component.literal("§7Guidance: §b" + guidance + " §8| §7Launch: §d" + launch));
                    }
                }
        );
    }

    /**
     * stacksTo(1) keeps each helmet in its own slot; the tools below set the same limit.
     */
    public static final DeferredItem<Item> HUD_HELMET_ITEM = ITEMS.register("hud_helmet",
            () -> new HudHelmetItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<Item> WEAPON_LINKER_ITEM = ITEMS.register("weapon_linker",
            () -> new WeaponLinkerItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<Item> BLOCK_ROTATOR_ITEM = ITEMS.register("block_rotator",
            () -> new BlockRotatorItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<Item> EXPLOSION_VERIFICATION_TOOL = ITEMS.register("explosion_verification_tool",
            () -> new ExplosionVerificationToolItem(
                    new Item.Properties().stacksTo(1)
            ));

    public static final DeferredItem<Item> RACK_ADJUSTER_ITEM = ITEMS.register("rack_adjuster",
            () -> new RackAdjusterItem(
                    new Item.Properties().stacksTo(1)
            ));

    /**
     * A plain item, yet its id "torpedo" is in ModSounds' drop list, so launching it plays
     * BOMB_RELEASE.
     */
    public static final DeferredItem<Item> TORPEDO_ITEM = ITEMS.registerSimpleItem(
            "torpedo",
            new Item.Properties()
    );

    public static final DeferredItem<BlockItem> ASROC_ITEM = registerMissileItem(
            "asroc",
            ModBlocks.ASROC_BLOCK,
            "Medium",
            "Medium",
            "Medium",
            "Sonar",
            "LOFTED"
    );

    public static final DeferredItem<BlockItem> JAMMING_POD_ITEM = ITEMS.register(
            "jamming_pod",
            () -> new ModBlockItem(ModBlocks.JAMMING_POD_BLOCK.get(), new Item.Properties())
    );

    /**
     * Typed as HydraRocketItem rather than Item, so get() returns the subclass without a cast.
     */
    public static final DeferredItem<HydraRocketItem> HYDRA_ROCKET = ITEMS.register(
            "hydra_rocket",
            () -> new HydraRocketItem(new Item.Properties())
    );

    public static final DeferredItem<BlockItem> ROCKET_POD_ITEM = ITEMS.registerSimpleBlockItem(
            "rocket_pod",
            ModBlocks.ROCKET_POD
    );

    public static final DeferredItem<BlockItem> STINGER_ITEM = registerMissileItem(
            "stinger",
            ModBlocks.STINGER,
            "2.5",
            "5.0",
            "Low",
            "IR (SAM)",
            "DIRECT_FIRE"
    );

    public static final DeferredItem<BlockItem> STINGER_LAUNCHER_ITEM = ITEMS.register(
            "stinger_launcher",
            () -> new ModBlockItem(ModBlocks.STINGER_LAUNCHER.get(), new Item.Properties())
    );

    /**
     * The turn slot holds "Manually Guided", text rather than a number, which the free-form
     * display slots allow.
     */
    public static final DeferredItem<BlockItem> TV_MISSILE_ITEM = registerMissileItem(
            "tv_missile",
            ModBlocks.TV_MISSILE,
            "1.5",
            "Manually Guided",
            "Medium",
            "TV/Manual",
            "DIRECT_FIRE"
    );

    public static final DeferredItem<Item> LIGHTING_ADJUSTER_ITEM = ITEMS.register("lighting_adjuster",
            () -> new LightingAdjusterItem(new Item.Properties().stacksTo(1)));

    // --- Navigation Lights ---
    public static final DeferredItem<BlockItem> NAVIGATION_LIGHTS_ITEM = ITEMS.register(
            "navigation_lights",
            () -> new ModBlockItem(ModBlocks.NAVIGATION_LIGHTS.get(), new Item.Properties())
    );

    // --- Anti-Collision Beacon ---
    public static final DeferredItem<BlockItem> ANTI_COLLISION_BEACON_ITEM = ITEMS.register(
            "anti_collision_beacon",
            () -> new ModBlockItem(ModBlocks.ANTI_COLLISION_BEACON.get(), new Item.Properties())
    );

    // --- Formation Lights ---
    public static final DeferredItem<BlockItem> FORMATION_LIGHTS_ITEM = ITEMS.register(
            "formation_lights",
            () -> new ModBlockItem(ModBlocks.FORMATION_LIGHTS.get(), new Item.Properties())
    );

    // --- CIWS parts (CBC's block items with CBC, plain BlockItems without) ---
    public static final DeferredItem<BlockItem> CIWS_BREECH_ITEM = ITEMS.register(
            "ciws_breech",
            () -> CbcCompatProxy.createCiwsBreechItem(new Item.Properties())
    );
    /**
     * The proxy factory is called only when the supplier runs at registration, not while ModItems
     * initialises, so the choice of item type is made at that point.
     */
    public static final DeferredItem<BlockItem> CIWS_BARREL_ITEM = ITEMS.register(
            "ciws_barrel",
            () -> CbcCompatProxy.createCiwsBarrelItem(new Item.Properties())
    );
    public static final DeferredItem<BlockItem> CIWS_RECOIL_SPRING_ITEM = ITEMS.register(
            "ciws_recoil_spring",
            () -> CbcCompatProxy.createCiwsRecoilSpringItem(new Item.Properties())
    );

    // --- CIWS Magazine（CiwsMagazineItem with CBC, a plain BlockItem without）---
    public static final DeferredItem<BlockItem> CIWS_MAGAZINE_ITEM = ITEMS.register(
            "ciws_magazine",
            () -> CbcCompatProxy.createCiwsMagazineItem(new Item.Properties().stacksTo(1))
    );
}
