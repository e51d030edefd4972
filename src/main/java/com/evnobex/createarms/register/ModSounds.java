/*
 * Registers the mod's sound events and picks which launch sound a fired item plays.
 * registerSoundEvent flattens slashes in the registry name, while the event itself keeps the
 * original path. getLaunchSoundForItem reads an item's registry path and returns BOMB_RELEASE for
 * a fixed set of names, and MISSILE_LAUNCH otherwise, including for an empty stack.
 */
package com.evnobex.createarms.register;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {
    /**
     * Must precede the sound fields, which register into it while the class initialises.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "createarms");

    /**
     * For example, "weapon/vulcan_fire" is registered as createarms:weapon_vulcan_fire, while the
     * event id stays createarms:weapon/vulcan_fire, the key the client looks up in sounds.json. A
     * variable-range event lets hearing distance follow the volume it is played at.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> registerSoundEvent(String name) {
        return SOUNDS.register(name.replace("/", "_"), () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("createarms", name)));
    }

    public static final DeferredHolder<SoundEvent, SoundEvent> VULCAN_FIRE = registerSoundEvent("weapon/vulcan_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> CLICK = registerSoundEvent("click");
    public static final DeferredHolder<SoundEvent, SoundEvent> RELOAD = registerSoundEvent("reload");
    public static final DeferredHolder<SoundEvent, SoundEvent> MISSILE_LAUNCH = registerSoundEvent("missilelaunch");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOMB_RELEASE = registerSoundEvent("bomblaunch");

    // RWR Sounds
    public static final DeferredHolder<SoundEvent, SoundEvent> RWR_START = registerSoundEvent("rwr_start");
    public static final DeferredHolder<SoundEvent, SoundEvent> RWR_LOCK = registerSoundEvent("rwr_lock");
    public static final DeferredHolder<SoundEvent, SoundEvent> RWR_MISSILE_COMING = registerSoundEvent("rwr_missilecoming");

    /**
     * 根据发射的物品类型返回对应的音效
     * @param stack 发射的物品堆栈
     * @return 对应的SoundEvent
     */
    public static SoundEvent getLaunchSoundForItem(ItemStack stack) {
        if (stack.isEmpty()) {
            return MISSILE_LAUNCH.get(); // 默认音效
        }

        // Only the path is compared, so an item from another namespace with a matching path, such
        // as othermod:torpedo, also gets BOMB_RELEASE. The .get() calls below need registration to
        // have finished.
        String launchedItemName = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();

        // 投弹类炸弹列表（直接投放武器）
        boolean isDrop = launchedItemName.equals("gbu_38_jdam") ||
                       launchedItemName.equals("gbu_39") ||
                       launchedItemName.equals("dumb_bomb") ||
                       launchedItemName.equals("jassm") ||
                       launchedItemName.equals("lrasm") ||
                       launchedItemName.equals("kinzhal") ||
                       launchedItemName.equals("asroc") ||
                       launchedItemName.equals("mk46") || // 鱼雷类型
                       launchedItemName.equals("torpedo") || // 鱼雷
                       launchedItemName.equals("ship_missile") || // 舰载导弹
                       launchedItemName.equals("jassm_block") || // JASSM方块版本
                       launchedItemName.equals("kinzhal_block"); // 匕首方块版本

        // 投弹类武器使用炸弹投放音效，其他使用导弹发射音效
        return isDrop ? BOMB_RELEASE.get() : MISSILE_LAUNCH.get();
    }
}
