/*
 * Iron-tier helmet drawn through GeckoLib, whose visor animation follows client-side state. Its
 * single controller asks ClientVisorHelper whether the visor is down and plays the close or open
 * animation to match. The item gives GeckoLib a provider that builds one HudHelmetArmorRenderer
 * lazily.
 */
package com.evnobex.createarms.item;

import com.evnobex.createarms.client.ClientVisorHelper;
import com.evnobex.createarms.client.renderer.HudHelmetArmorRenderer;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLEnvironment;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class HudHelmetItem extends ArmorItem implements GeoItem {

    /**
     * GeckoLib keeps the animation state here, and getAnimatableInstanceCache must return this
     * same object.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public HudHelmetItem(Properties properties) {
        super(ArmorMaterials.IRON, ArmorItem.Type.HELMET, properties);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The predicate runs again each time it is evaluated. A play-and-hold animation keeps its
        // final pose, so the visor stays closed or open until the state flips.
        controllers.add(new AnimationController<>(this, "visor_controller", state -> {
            boolean visorDown = false;
            // The dist check means ClientVisorHelper is never called on a dedicated server. There
            // visorDown stays false and the open animation is chosen.
            if (FMLEnvironment.dist.isClient()) {
                visorDown = ClientVisorHelper.isVisorDown();
            }
            
            if (visorDown) {
                return state.setAndContinue(RawAnimation.begin().thenPlayAndHold("close"));
            } else {
                return state.setAndContinue(RawAnimation.begin().thenPlayAndHold("open"));
            }
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            // Created on the first request and reused after that by this provider instance.
            private HudHelmetArmorRenderer renderer;
            
            @Override
            public <T extends LivingEntity> HumanoidModel<?> getGeoArmorRenderer(@Nullable T livingEntity, ItemStack itemStack, 
                                                                                  EquipmentSlot equipmentSlot, @Nullable HumanoidModel<T> original) {
                if (renderer == null) {
                    renderer = new HudHelmetArmorRenderer();
                }
                return renderer;
            }
        });
    }
}
