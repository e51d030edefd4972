/*
 * Holds one missile item in a vertical launch hatch, checks that six launch cells stand below it,
 * and on launch turns that item into a physics sub-level fired upward out of the hatch. Whether
 * the hatch is open is kept in isHatchOpen on the server and reaches clients through the block
 * entity update tag, where the GeckoLib controller chooses the open or close animation from it.
 * launchAt arms a 20-tick countdown that serverTick runs down, closing the hatch at zero, but only
 * while it is open. The stored item is written to NBT and is also sent to every player in a custom
 * payload whenever it changes.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.network.ModPackets;
import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.register.ModSounds;
import com.evnobex.createarms.util.SableHelper;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Quaterniond;
import org.joml.Vector3d;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class VlsHatchBlockEntity extends BlockEntity implements GeoBlockEntity {

    /**
     * An empty stack means the hatch is unloaded, and launchAt returns null at once in that state.
     */
    private ItemStack storedItem = ItemStack.EMPTY;
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Is true only for the duration of launchAt's call that clears the stored item, and false at
     * all other times.
     */
    public boolean launching = false;
    /**
     * A value of -1 means no countdown is running. launchAt sets it to 20, both trigger methods
     * reset it to -1, and serverTick only counts it down while the hatch is open.
     */
    private int closeDelayTimer = -1;

    // === ПОСИЛАННЯ НА СТАН АНІМАЦІЇ (Сервер -> Рендер) ===
    private boolean isHatchOpen = false;

    public VlsHatchBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.VLS_HATCH_BE.get(), pos, state);
    }

    // === АНІМАЦІЇ ===
    private static final RawAnimation OPEN_ANIM = RawAnimation.begin().thenPlay("vlshatchopen");
    private static final RawAnimation CLOSE_ANIM = RawAnimation.begin().thenPlay("vlshatchclose");

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Створюємо контролер, який змінює анімацію в залежності від змінної isHatchOpen
        controllers.add(new AnimationController<>(this, "hatch_controller", 5, state -> {
            if (isHatchOpen) {
                return state.setAndContinue(OPEN_ANIM);
            }
            return state.setAndContinue(CLOSE_ANIM);
        }));
    }

    public void triggerHatchOpen() {
        if (level != null && !level.isClientSide) {
            this.isHatchOpen = true; // Ставимо TRUE
            // Opening cancels any pending auto-close, so a hatch opened after a launch stays open
            // until it is closed explicitly or another launch re-arms the timer.
            this.closeDelayTimer = -1;
            // On the server this makes the block entity update packet go out, which carries the
            // new isHatchOpen value to clients.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public void triggerHatchClose() {
        if (level != null && !level.isClientSide) {
            this.isHatchOpen = false; // Ставимо FALSE
            this.closeDelayTimer = -1;
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, VlsHatchBlockEntity be) {
        if (level.isClientSide) return;

        // Логіка автоматичного закриття після пуску
        if (be.isHatchOpen && be.closeDelayTimer >= 0) {
            be.closeDelayTimer--;
            if (be.closeDelayTimer <= 0) {
                be.triggerHatchClose();
                // Відправляємо пакет оновлення, щоб клієнт програв анімацію закриття
                level.sendBlockUpdated(pos, state, state, 3);
            }
        }
    }

    /**
     * Only the six positions directly beneath the hatch are checked, one to six blocks down. The
     * first one that is not a VLS cell fails the check, and a missing level fails it as well.
     */
    public boolean isValidVlsStructure() {
        if (level == null) return false;
        for (int i = 1; i <= 6; i++) {
            BlockPos cellPos = worldPosition.below(i);
            BlockState cellState = level.getBlockState(cellPos);
            if (!cellState.is(ModBlocks.VLS_CELL.get())) {
                return false;
            }
        }
        return true;
    }

    // === ІНТЕРФЕЙС GECKOLIB ===
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    public ItemStack getStoredItem() { return storedItem; }

    public void setStoredItem(ItemStack storedItem) {
        this.storedItem = storedItem;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            if (!level.isClientSide) {
                // Uses the full namespaced registry key, while launchAt matches only on the path
                // part.
                String itemName = storedItem.isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(storedItem.getItem()).toString();
                PacketDistributor.sendToAllPlayers(new ModPackets.SyncRackItemPayload(worldPosition, itemName, storedItem.getCount()));
            }
        }
    }

    public UUID launchAt(BlockPos targetPos, UUID targetEntityUUID, int iffCode, Player player) {
        // A launch needs a server level, a loaded item and the full cell column. Failing any of
        // these returns null with nothing changed.
        if (level == null || level.isClientSide || storedItem.isEmpty() || !isValidVlsStructure()) return null;

        if (!(level instanceof ServerLevel serverLevel)) return null;

        // === Визначаємо блок для спавну ===
        ItemStack stored = this.storedItem;
        // The namespace is dropped, so any item whose path matches one of the names below maps to
        // the same missile block.
        String itemName = BuiltInRegistries.ITEM.getKey(stored.getItem()).getPath();
        BlockState missileState = null;

        // Мапінг предметів на блоки
        if (itemName.equals("ship_missile") || itemName.equals("jassm_block")) {
            missileState = ModBlocks.SHIP_MISSILE.get().defaultBlockState();
        } else if (itemName.equals("asroc")) {
            missileState = ModBlocks.ASROC_BLOCK.get().defaultBlockState();
        } else if (itemName.equals("mk46")) {
            missileState = ModBlocks.MK46_BLOCK.get().defaultBlockState();
        } else if (itemName.contains("amraam")) {
            missileState = ModBlocks.AMRAAM_BLOCK.get().defaultBlockState();
        } else if (itemName.contains("sidewinder") || itemName.contains("aim9")) {
            missileState = ModBlocks.AIM9_BLOCK.get().defaultBlockState();
        } else if (itemName.contains("lrasm")) {
            missileState = ModBlocks.LRASM_BLOCK.get().defaultBlockState();
        } else if (itemName.contains("tomahawk")) {
            missileState = ModBlocks.TOMAHAWK_BLOCK.get().defaultBlockState();
        } else if (itemName.contains("patriot")) {
            missileState = ModBlocks.PATRIOT_BLOCK.get().defaultBlockState();
        } else if (itemName.contains("kinzhal")) {
            missileState = ModBlocks.KINZHAL_BLOCK.get().defaultBlockState();
        }

        // Якщо блок не знайдений — виходимо
        if (missileState == null) return null;
        // =======================================

        try {
            BlockPos missilePos = worldPosition.above();
            this.launching = true;
            // The item is cleared, which saves, updates and broadcasts the change, before the
            // missile block is placed above the hatch.
            setStoredItem(ItemStack.EMPTY);
            this.launching = false;

            BlockState hatchState = getBlockState();
            // The missile block gets the hatch's horizontal facing, and the rotation below relies
            // on that same facing.
            if (hatchState.hasProperty(VlsHatchBlock.FACING)) {
                missileState = missileState.setValue(BlockStateProperties.HORIZONTAL_FACING, hatchState.getValue(VlsHatchBlock.FACING));
            }

            serverLevel.setBlock(missilePos, missileState, 3);

            // Збирання ракети в окремий підрівень
            List<BlockPos> blockList = new ArrayList<>();
            blockList.add(missilePos);
            // The bounding box covers only the single missile block, which is also the only entry
            // in blockList.
            BoundingBox3i bboxI = new BoundingBox3i(missilePos.getX(), missilePos.getY(), missilePos.getZ(), missilePos.getX(), missilePos.getY(), missilePos.getZ());

            ServerSubLevel newMissileSubLevel = SubLevelAssemblyHelper.assembleBlocks(serverLevel, missilePos, blockList, bboxI);
            if (newMissileSubLevel == null) return null;

            // Фізика запуску
            var handle = RigidBodyHandle.of(newMissileSubLevel);
            if (handle != null && handle.isValid()) {

                Direction blockFacing = Direction.NORTH;
                if (hatchState.hasProperty(VlsHatchBlock.FACING)) {
                    blockFacing = hatchState.getValue(VlsHatchBlock.FACING);
                }
                // A horizontal unit vector for the facing, for example NORTH gives (0,0,-1).
                Vector3d localForward = new Vector3d(blockFacing.getStepX(), blockFacing.getStepY(), blockFacing.getStepZ());

                // 2. Знаходимо локальний "Вгору" (сторона + 1)
                Vec3 localOrigin = Vec3.atCenterOf(worldPosition);
                Vec3 localUp = localOrigin.add(0, 1, 0);

                // 3. Проєктуємо в світ (Projected World Space)
                Vec3 worldOrigin = SableHelper.projectToWorld(level, localOrigin);
                Vec3 worldUp = SableHelper.projectToWorld(level, localUp);

                // 4. Визначаємо реальний напрямок "Вгору" відносно світу
                Vec3 worldUpVec3 = worldUp.subtract(worldOrigin).normalize();
                Vector3d worldUpVec = new Vector3d(worldUpVec3.x, worldUpVec3.y, worldUpVec3.z);

                // 5. Будуємо обертання від локального напрямку блоку до світового "Вгору"
                Quaterniond targetRot = new Quaterniond().rotationTo(localForward, worldUpVec);

                newMissileSubLevel.logicalPose().orientation().set(targetRot);
                // The sub-level keeps its current position. Only its orientation changes, both in
                // the logical pose and in the physics body.
                handle.teleport(newMissileSubLevel.logicalPose().position(), targetRot);

                // Корекція руху під рух корабля:
                // 1. Отримуємо координати центру VLS блоку
                Vec3 vlsLocalCenter = Vec3.atCenterOf(worldPosition);

                // 2. Отримуємо швидкість корабля у світі (Інерція корабля)
                Vec3 parentVelocity = Vec3.ZERO;
                // If the velocity lookup throws, the missile starts from zero carried velocity.
                try {
                    parentVelocity = SableCompanion.INSTANCE.getVelocity(serverLevel, vlsLocalCenter);
                } catch (Exception ignored) {}

                // 3. Додаємо швидкість запуску у напрямку "Вгору" (вектор worldUpVec3)
                double launchSpeed = 20.0;
                // Example: a carried velocity of (5,0,0) with up equal to (0,1,0) gives an initial
                // velocity of (5,20,0), and no spin is added.
                Vec3 initialVel = parentVelocity.add(worldUpVec3.scale(launchSpeed));

                handle.addLinearAndAngularVelocity(
                        new Vector3d(initialVel.x, initialVel.y, initialVel.z),
                        new Vector3d(0, 0, 0)
                );
            }

            // Активація (ШІ)
            BlockPos centerBlockPos = newMissileSubLevel.getPlot().getCenterBlock();
            // The missile's block entity is looked up at the plot's centre block inside the new
            // sub-level's own level. If nothing of the missile type is there, no activation
            // happens, but the sound still plays and the UUID is still returned.
            BlockEntity missileBeBlockEntity = newMissileSubLevel.getLevel().getBlockEntity(centerBlockPos);

            if (missileBeBlockEntity instanceof AbstractShipMissileBlockEntity missileBe) {
                missileBe.getPersistentData().putBoolean("IsVlsLaunch", true);
                missileBe.setIffCode(iffCode);
                if (player != null) missileBe.setOwnerUUID(player.getUUID());

                Direction facing = Direction.NORTH;
                if (hatchState.hasProperty(VlsHatchBlock.FACING)) {
                    facing = hatchState.getValue(VlsHatchBlock.FACING);
                }

                if (targetEntityUUID != null) {
                    boolean isSubLevel = false;
                    try {
                        // The box spans 100 blocks on each side of the target on every axis, and
                        // the hatch's own level is searched. Any failure during the search counts as
                        // the target not being a sub-level.
                        BoundingBox3d searchBox = new BoundingBox3d(targetPos.getX() - 100, targetPos.getY() - 100, targetPos.getZ() - 100, targetPos.getX() + 100, targetPos.getY() + 100, targetPos.getZ() + 100);
                        for (SubLevelAccess slAccess : SableCompanion.INSTANCE.getAllIntersecting(serverLevel, searchBox)) {
                            if (slAccess.getUniqueId().equals(targetEntityUUID)) { isSubLevel = true; break; }
                        }
                    } catch (Exception ignored) {}

                    // A sub-level target is stored in persistent data, and activate receives a
                    // null entity UUID. Any other UUID is passed to activate as an entity target.
                    if (isSubLevel) {
                        missileBe.getPersistentData().putUUID("TargetSubLevel", targetEntityUUID);
                        missileBe.activate(Vec3.atCenterOf(targetPos), null, facing);
                    } else {
                        missileBe.activate(Vec3.atCenterOf(targetPos), targetEntityUUID, facing);
                    }
                } else {
                    missileBe.activate(Vec3.atCenterOf(targetPos), null, facing);
                }
            }

            SoundEvent launchSound = ModSounds.MISSILE_LAUNCH.get();
            if (launchSound != null) {
                serverLevel.playSound(null, worldPosition, launchSound, SoundSource.BLOCKS, 1.0f, 1.0f);
            }

            // Запускаємо таймер автоматичного закриття
            this.closeDelayTimer = 20;

            // The returned UUID identifies the new missile sub-level.
            return newMissileSubLevel.getUniqueId();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Для початкового завантаження світу (Джерело істини)
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full saved state goes into the update tag, so newly loaded clients get the item, the
        // timer and isHatchOpen.
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider registries) {
        CompoundTag tag = pkt.getTag();
        // A packet without a tag leaves the client state as it is.
        if (tag != null) loadAdditional(tag, registries);
    }

    // === ЗБЕРЕЖЕННЯ СТАНУ ===
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // An empty item is left out of the tag entirely, and loadAdditional reads a missing key as
        // empty.
        if (!storedItem.isEmpty()) {
            CompoundTag itemTag = new CompoundTag();
            storedItem.save(registries, itemTag);
            tag.put("StoredItem", itemTag);
        }

        // === Зберігаємо таймер та стан анімації ===
        tag.putInt("CloseDelayTimer", closeDelayTimer);
        tag.putBoolean("IsHatchOpen", isHatchOpen);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("StoredItem")) {
            storedItem = ItemStack.parse(registries, tag.getCompound("StoredItem")).orElse(ItemStack.EMPTY);
        } else {
            storedItem = ItemStack.EMPTY;
        }

        // === ЗАВАНТАЖЕННЯ СТАНУ ===
        closeDelayTimer = tag.getInt("CloseDelayTimer");
        isHatchOpen = tag.getBoolean("IsHatchOpen");
    }
}
