/*
 * Keeps a controller's links to the devices it drives: a single position each for a pod, a radar,
 * a chin gun and a jamming pod, lists of racks, dispensers and lights, and the selected weapon
 * index. Each setter or list addition marks the entity dirty and pushes a block update.
 * saveAdditional also feeds getUpdateTag, so clients receive the same link state. The getLinked
 * lookups turn a stored position into a live block entity. For the pod, radar and jamming pod they
 * fall back to scanning a cube around the controller and storing the first hit.
 * findLinkedRackForWeapon maps a weapon index to an item name and returns the first linked rack
 * loaded with that item.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.client.MFDClientRegistry;
import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;

public class MFDControllerBlockEntity extends BlockEntity implements GeoBlockEntity {
    
    /**
     * No animation controllers are registered. GeoBlockEntity still requires the instance cache
     * below.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}
    
    /**
     * Created once per instance from this block entity and returned as is by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = software.bernie.geckolib.util.GeckoLibUtil.createInstanceCache(this);
    
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }
    
    /**
     * ZERO stands for "unset": the getLinked lookups skip a stored position that equals ZERO or is
     * null.
     */
    private BlockPos podPos = BlockPos.ZERO;
    private BlockPos radarPos = BlockPos.ZERO;
    private BlockPos chinGunPos = BlockPos.ZERO;
    private BlockPos jammingPodPos = BlockPos.ZERO;
    /**
     * Read by findLinkedRackForWeapon. It is 0 after placement or after loading a tag without the
     * key, and 0 maps to no rack.
     */
    private int selectedWeapon = 0;
    /**
     * Positions are kept in insertion order, and the add methods keep them free of duplicates. The
     * getters return these same list objects, not copies.
     */
    private final java.util.List<BlockPos> linkedRacks = new java.util.ArrayList<>();
    private final java.util.List<BlockPos> linkedDispensers = new java.util.ArrayList<>();
    private final java.util.List<BlockPos> linkedLights = new java.util.ArrayList<>();

    public MFDControllerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.MFD_CONTROLLER_BE.get(), pos, state);
    }

    // ==========================================
    // 🧠 本地状态同步机制 (Local State Sync)
    // ==========================================
    
    @Override
    public void onLoad() {
        super.onLoad();
        // Registration happens only on the client-side instance, so the server-side entity never
        // touches MFDClientRegistry.
        if (this.level != null && this.level.isClientSide) {
            // 只在客户端注册到映射表
            MFDClientRegistry.register(this.worldPosition, this.level);
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Unregisters by worldPosition, the same key that onLoad registered under.
        if (this.level != null && this.level.isClientSide) {
            // 方块被破坏/区块卸载时，及时清理缓存
            MFDClientRegistry.unregister(this.worldPosition);
        }
    }
    public BlockPos getPodPos() {
        return podPos;
    }

    /**
     * The position is stored as given, with no check that a pod is there. Flag 3 in
     * sendBlockUpdated makes the level send this entity's update packet to clients.
     */
    public void setPodPos(BlockPos pos) {
        this.podPos = pos;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public int getSelectedWeapon() {
        return selectedWeapon;
    }

    /**
     * There is no range check, so any int is stored. Indices outside 2..18 find no rack in
     * findLinkedRackForWeapon.
     */
    public void setSelectedWeapon(int weapon) {
        this.selectedWeapon = weapon;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * Returns the pod at the stored position if one is still there. Otherwise it returns the first
     * pod in the cube from −8 to +8 on each axis around the controller (17×17×17 = 4,913
     * positions), in betweenClosed order. It returns null when there is no pod or no level.
     */
    public SniperPodBlockEntity getLinkedPod() {
        if (level == null) return null;
        // 如果已记录的位置有效，直接返回
        if (podPos != null && !podPos.equals(BlockPos.ZERO)) {
            BlockEntity be = level.getBlockEntity(podPos);
            if (be instanceof SniperPodBlockEntity) return (SniperPodBlockEntity) be;
        }
        // 附近范围搜索
        for (BlockPos p : BlockPos.betweenClosed(worldPosition.offset(-8, -8, -8), worldPosition.offset(8, 8, 8))) {
            BlockEntity be = level.getBlockEntity(p);
            if (be instanceof SniperPodBlockEntity) {
                // betweenClosed reuses one mutable position while iterating, so it must be copied
                // before it is stored. The found pod then replaces the stale link and is saved and
                // synced.
                this.podPos = p.immutable();
                setChanged();
                if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
                return (SniperPodBlockEntity) be;
            }
        }
        return null;
    }

    /**
     * A duplicate position (equal coordinates) is ignored, and in that case nothing is marked
     * dirty or synced.
     */
    public void addLinkedRack(BlockPos pos) {
        if (!linkedRacks.contains(pos)) {
            linkedRacks.add(pos);
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            }
        }
    }

    public void addLinkedDispenser(BlockPos pos) {
        if (!linkedDispensers.contains(pos)) {
            linkedDispensers.add(pos);
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            }
        }
    }

    /**
     * Edits made through the returned list skip the dirty mark and the block update that
     * addLinkedDispenser performs.
     */
    public java.util.List<BlockPos> getLinkedDispensers() {
        return linkedDispensers;
    }

    public void addLinkedLight(BlockPos pos) {
        if (!linkedLights.contains(pos)) {
            linkedLights.add(pos);
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            }
        }
    }

    public java.util.List<BlockPos> getLinkedLights() {
        return linkedLights;
    }

    public BlockPos getRadarPos() {
        return radarPos;
    }

    public void setRadarPos(BlockPos pos) {
        this.radarPos = pos;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * Same lookup as getLinkedPod, but positions are resolved through SableHelper.findBlockEntity,
     * and a hit must be an ApgRadarBlockEntity.
     */
    public RadarBlockEntity getLinkedRadar() {
        if (level == null) return null;
        // 如果已记录的位置有效，直接返回
        if (radarPos != null && !radarPos.equals(BlockPos.ZERO)) {
            BlockEntity be = com.evnobex.createarms.util.SableHelper.findBlockEntity(level, radarPos);
            if (be instanceof ApgRadarBlockEntity) return (RadarBlockEntity) be;
        }
        // 附近范围搜索
        for (BlockPos p : BlockPos.betweenClosed(worldPosition.offset(-8, -8, -8), worldPosition.offset(8, 8, 8))) {
            BlockEntity be = com.evnobex.createarms.util.SableHelper.findBlockEntity(level, p);
            if (be instanceof ApgRadarBlockEntity radar) {
                this.radarPos = p.immutable();
                setChanged();
                if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
                return radar;
            }
        }
        return null;
    }

    public BlockPos getChinGunPos() {
        return chinGunPos;
    }

    public void setChinGunPos(BlockPos pos) {
        this.chinGunPos = pos;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * Nothing is searched around the controller and nothing is cached: with no stored position the
     * result is null. If the stored position holds a chin gun camera, the first chin gun in the
     * cube around that camera is returned. That position is not written back, so the scan repeats
     * on every call.
     */
    public ChinGunBlockEntity getLinkedChinGun() {
        if (level == null) return null;
        if (chinGunPos != null && !chinGunPos.equals(BlockPos.ZERO)) {
            BlockEntity be = level.getBlockEntity(chinGunPos);
            if (be instanceof ChinGunBlockEntity) return (ChinGunBlockEntity) be;
            
            // 如果连的是机炮相机，在其周围搜寻机炮
            if (be instanceof com.evnobex.createarms.block.ChinGunCameraBlockEntity) {
                for (BlockPos p : BlockPos.betweenClosed(chinGunPos.offset(-8, -8, -8), chinGunPos.offset(8, 8, 8))) {
                    BlockEntity nearby = level.getBlockEntity(p);
                    if (nearby instanceof ChinGunBlockEntity) {
                        return (ChinGunBlockEntity) nearby;
                    }
                }
            }
        }
        return null;
    }

    public BlockPos getJammingPodPos() {
        return jammingPodPos;
    }

    public void setJammingPodPos(BlockPos pos) {
        this.jammingPodPos = pos;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * Same pattern as getLinkedPod: it stores and syncs the first jamming pod found around the
     * controller.
     */
    public com.evnobex.createarms.block.JammingPodBlockEntity getLinkedJammingPod() {
        if (level == null) return null;
        if (jammingPodPos != null && !jammingPodPos.equals(BlockPos.ZERO)) {
            BlockEntity be = level.getBlockEntity(jammingPodPos);
            if (be instanceof com.evnobex.createarms.block.JammingPodBlockEntity) return (com.evnobex.createarms.block.JammingPodBlockEntity) be;
        }
        // 附近范围搜索
        for (BlockPos p : BlockPos.betweenClosed(worldPosition.offset(-8, -8, -8), worldPosition.offset(8, 8, 8))) {
            BlockEntity be = level.getBlockEntity(p);
            if (be instanceof com.evnobex.createarms.block.JammingPodBlockEntity jp) {
                this.jammingPodPos = p.immutable();
                setChanged();
                if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
                return jp;
            }
        }
        return null;
    }

    public java.util.List<BlockPos> getLinkedRacks() {
        return linkedRacks;
    }

    /**
     * Maps the index to an item registry path, then walks linkedRacks in order and returns the
     * first rack whose stored item has that path. Indices 0, 1 and anything above 18 return null
     * before any rack is checked.
     */
    public MunitionRackBlockEntity findLinkedRackForWeapon(int weaponIndex) {
        if (level == null) return null;
        String targetWeapon = "";
        // For example, index 2 gives gbu_38_jdam. Indices 5 and 12 both give ship_missile, so both
        // pick the same rack.
        if (weaponIndex == 2) targetWeapon = "gbu_38_jdam";
        else if (weaponIndex == 3) targetWeapon = "agm_65e_maverick";
        else if (weaponIndex == 4) targetWeapon = "aim_120c_amraam";
        else if (weaponIndex == 5) targetWeapon = "ship_missile";
        else if (weaponIndex == 6) targetWeapon = "dumb_bomb";
        else if (weaponIndex == 7) targetWeapon = "lrasm";
        else if (weaponIndex == 8) targetWeapon = "aim_9_sidewinder";
        else if (weaponIndex == 9) targetWeapon = "agm114k";
        else if (weaponIndex == 10) targetWeapon = "kinzhal";
        else if (weaponIndex == 11) targetWeapon = "agm114l";
        else if (weaponIndex == 12) targetWeapon = "ship_missile";
        else if (weaponIndex == 13) targetWeapon = "torpedo";
        else if (weaponIndex == 14) targetWeapon = "mk46";
        else if (weaponIndex == 15) targetWeapon = "hydra_rocket"; // 特殊标识
        else if (weaponIndex == 16) targetWeapon = "stinger"; // 便携防空
        else if (weaponIndex == 17) targetWeapon = "tv_missile"; // 电视导引导弹
        else if (weaponIndex == 18) targetWeapon = "gbu_39"; // GBU-39
        else return null;

        java.util.List<MunitionRackBlockEntity> matchedRacks = new java.util.ArrayList<>();
        for (BlockPos p : linkedRacks) {
            BlockEntity be = com.evnobex.createarms.util.SableHelper.findBlockEntity(level, p);
            
            // 如果是火箭巢 (HYDRA)，只接受火箭巢
            if (weaponIndex == 15) {
                if (be instanceof RocketPodBlockEntity pod) {
                    return pod;
                }
                continue;
            }
            // 如果是普通导弹架 (需要检查库存里的导弹类型)
            if (be instanceof MunitionRackBlockEntity rack) {
                ItemStack stored = rack.getStoredItem();
                // Positions that no longer hold a rack are skipped, and so are racks whose slot is
                // empty.
                if (!stored.isEmpty()) {
                    // Only the path of the registry key is compared, so the namespace plays no
                    // part in a match.
                    String itemName = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stored.getItem()).getPath();
                    boolean matches = itemName.equals(targetWeapon);
                    // Extra items accepted per index: r73 also satisfies index 8, and r77m also
                    // satisfies index 4, so a rack holding r77m is returned when weapon 4 is
                    // requested.
                    if (weaponIndex == 8 && itemName.equals("r73")) {
                        matches = true;
                    }
                    if (weaponIndex == 4 && itemName.equals("r77m")) {
                        matches = true; // R-77M 作为 AIM-120C AMRAAM 搭载到空空导弹挂架
                    }
                    
                    if (matches) {
                        return rack; // 找到匹配的挂架
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // getInt yields 0 when the key is absent, so a tag without it resets the selection.
        selectedWeapon = tag.getInt("SelectedWeapon");
        // Each position is read only when its X key exists. Without that key the current value
        // stays in place.
        if (tag.contains("PodX")) {
            podPos = new BlockPos(tag.getInt("PodX"), tag.getInt("PodY"), tag.getInt("PodZ"));
        }
        if (tag.contains("RadarX")) {
            radarPos = new BlockPos(tag.getInt("RadarX"), tag.getInt("RadarY"), tag.getInt("RadarZ"));
        }
        if (tag.contains("ChinGunX")) {
            chinGunPos = new BlockPos(tag.getInt("ChinGunX"), tag.getInt("ChinGunY"), tag.getInt("ChinGunZ"));
        }
        if (tag.contains("JammingPodX")) {
            jammingPodPos = new BlockPos(tag.getInt("JammingPodX"), tag.getInt("JammingPodY"), tag.getInt("JammingPodZ"));
        }
        if (tag.contains("LinkedRacks")) {
            // 10 is the NBT compound tag id. A list stored with another element type comes back
            // from getList empty.
            net.minecraft.nbt.ListTag list = tag.getList("LinkedRacks", 10);
            // The list is cleared only when its key is present, so a tag without the key keeps the
            // entries already held.
            linkedRacks.clear();
            for (int i = 0; i < list.size(); i++) {
                CompoundTag posTag = list.getCompound(i);
                linkedRacks.add(new BlockPos(posTag.getInt("X"), posTag.getInt("Y"), posTag.getInt("Z")));
            }
        }
        if (tag.contains("LinkedDispensers")) {
            net.minecraft.nbt.ListTag list = tag.getList("LinkedDispensers", 10);
            linkedDispensers.clear();
            for (int i = 0; i < list.size(); i++) {
                CompoundTag posTag = list.getCompound(i);
                linkedDispensers.add(new BlockPos(posTag.getInt("X"), posTag.getInt("Y"), posTag.getInt("Z")));
            }
        }
        if (tag.contains("LinkedLights")) {
            net.minecraft.nbt.ListTag list = tag.getList("LinkedLights", 10);
            linkedLights.clear();
            for (int i = 0; i < list.size(); i++) {
                CompoundTag posTag = list.getCompound(i);
                linkedLights.add(new BlockPos(posTag.getInt("X"), posTag.getInt("Y"), posTag.getInt("Z")));
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("SelectedWeapon", selectedWeapon);
        // All four positions are written even when they are ZERO, so loading clears an unset link.
        if (podPos != null) {
            tag.putInt("PodX", podPos.getX());
            tag.putInt("PodY", podPos.getY());
            tag.putInt("PodZ", podPos.getZ());
        }
        if (radarPos != null) {
            tag.putInt("RadarX", radarPos.getX());
            tag.putInt("RadarY", radarPos.getY());
            tag.putInt("RadarZ", radarPos.getZ());
        }
        if (chinGunPos != null) {
            tag.putInt("ChinGunX", chinGunPos.getX());
            tag.putInt("ChinGunY", chinGunPos.getY());
            tag.putInt("ChinGunZ", chinGunPos.getZ());
        }
        if (jammingPodPos != null) {
            tag.putInt("JammingPodX", jammingPodPos.getX());
            tag.putInt("JammingPodY", jammingPodPos.getY());
            tag.putInt("JammingPodZ", jammingPodPos.getZ());
        }
        // All three lists are written even when empty, so loading the tag replaces any list held
        // before.
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (BlockPos p : linkedRacks) {
            CompoundTag posTag = new CompoundTag();
            posTag.putInt("X", p.getX());
            posTag.putInt("Y", p.getY());
            posTag.putInt("Z", p.getZ());
            list.add(posTag);
        }
        tag.put("LinkedRacks", list);
        
        net.minecraft.nbt.ListTag dispenserList = new net.minecraft.nbt.ListTag();
        for (BlockPos p : linkedDispensers) {
            CompoundTag posTag = new CompoundTag();
            posTag.putInt("X", p.getX());
            posTag.putInt("Y", p.getY());
            posTag.putInt("Z", p.getZ());
            dispenserList.add(posTag);
        }
        tag.put("LinkedDispensers", dispenserList);
        
        net.minecraft.nbt.ListTag lightList = new net.minecraft.nbt.ListTag();
        for (BlockPos p : linkedLights) {
            CompoundTag posTag = new CompoundTag();
            posTag.putInt("X", p.getX());
            posTag.putInt("Y", p.getY());
            posTag.putInt("Z", p.getZ());
            lightList.add(posTag);
        }
        tag.put("LinkedLights", lightList);
    }
    
    @Override
    public net.minecraft.nbt.CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full save data is added to the base update tag, so a client gets every link and the
        // selected weapon when the chunk is sent.
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket getUpdatePacket() {
        // create(this) builds the packet from getUpdateTag, so each sendBlockUpdated call in the
        // setters carries the same data as the initial chunk sync.
        return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
    }
}
