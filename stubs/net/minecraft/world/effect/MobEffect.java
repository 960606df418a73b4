// Stand-in for Minecraft's MobEffect: category, colour, attribute modifiers scaled by amplifier, and a per-tick action.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private record Template(ResourceLocation id, double amount, AttributeModifier.Operation operation) {
    }

    private final MobEffectCategory category;
    private final Map<Holder<Attribute>, Template> modifiers = new LinkedHashMap<>();

    /**
     * The colour argument is dropped, whereas Minecraft's MobEffect keeps it and returns it from
     * getColor.
     */
    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    public boolean isBeneficial() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount,
            AttributeModifier.Operation operation) {
        modifiers.put(attribute, new Template(id, amount, operation));
        return this;
    }

    public void addAttributeModifiers(AttributeMap map, int amplifier) {
        modifiers.forEach((attribute, t) -> {
            AttributeInstance instance = map.getInstance(attribute);
            if (instance != null) instance.addOrUpdateTransientModifier(
                    new AttributeModifier(t.id(), t.amount() * (amplifier + 1), t.operation()));
        });
    }

    public void removeAttributeModifiers(AttributeMap map) {
        modifiers.forEach((attribute, t) -> {
            AttributeInstance instance = map.getInstance(attribute);
            if (instance != null) instance.removeModifier(t.id());
        });
    }

    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return false;
    }

    /** Returns false when the effect should end now. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        return true;
    }

    public void onEffectStarted(LivingEntity entity, int amplifier) {
    }
}
