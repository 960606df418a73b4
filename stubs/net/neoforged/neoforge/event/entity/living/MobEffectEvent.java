// Stand-in for NeoForge's MobEffectEvent: Applicable decides whether an effect may be added to an entity.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public abstract class MobEffectEvent extends LivingEvent {
    private final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity entity, MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    public MobEffectInstance getEffectInstance() {
        return effectInstance;
    }

    public static class Applicable extends MobEffectEvent {
        private final Entity effectSource;
        private Result result = Result.DEFAULT;

        public Applicable(LivingEntity entity, MobEffectInstance effectInstance, Entity effectSource) {
            super(entity, effectInstance);
            this.effectSource = effectSource;
        }

        public Entity getEffectSource() {
            return effectSource;
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        /**
         * This enum has no APPLY value, unlike NeoForge, whose result can also force the effect
         * on.
         */
        public enum Result {
            DEFAULT, DO_NOT_APPLY
        }
    }
}
