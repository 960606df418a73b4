/*
 * Checks the Ars Nouveau bridge against a live server player by reaching Ars classes through
 * reflection, setting up state, posting Ars events and passing each outcome to SelfTest.check. The
 * steps run in a fixed order: mana is seeded and drained, cast events are posted under three
 * player states, then the spellbook, wilden, mana regeneration, source jars and recipes are
 * checked. Steps share the player's data tag and silence, so each one undoes its setup (silence
 * ticked out, oath flag removed, hand emptied, block restored) before the next begins. Any
 * reflective failure is rethrown as one IllegalStateException.
 */
package dev.renleza.antimage.gameplay;

import com.mojang.logging.LogUtils;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.compat.ArsCompat;

import java.lang.reflect.Constructor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.capabilities.EntityCapability;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Ars Nouveau bridge tests. The Ars API is reached through reflection so
 * these checks only run when the mod is installed.
 */
final class ArsSelfTest {

    private ArsSelfTest() {}

    /**
     * Needs a player in a server level; returns before touching any Ars class when ArsCompat
     * reports the mod absent.
     */
    static void run(ServerPlayer p) {
        if (!ArsCompat.loaded()) return;
        try {
            SelfTest.check(ArsCompat.isAvailable(), "Ars Nouveau bridge resolves on installed version");

            ServerLevel level = p.serverLevel();
            // The registry field is static, so it is read with a null receiver.
            Object manaCapability = Class.forName("com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry")
                    .getField("MANA_CAPABILITY")
                    .get(null);
            // The capability's type is only known at runtime, hence the unchecked cast; the
            // returned object is used only as the target of reflective calls.
            Object mana = p.getCapability((EntityCapability<Object, Void>) manaCapability);
            Class<?> manaClass = Class.forName("com.hollingsworth.arsnouveau.api.mana.IManaCap");
            manaClass.getMethod("setMaxMana", int.class).invoke(mana, 200);
            manaClass.getMethod("setMana", double.class).invoke(mana, 200.0);
            // Both values are whole numbers that a float holds exactly, so exact equality is used
            // here.
            SelfTest.check(ArsCompat.maxMana(p) == 200.0F
                            && ArsCompat.getMana(p) == 200.0F,
                    "Ars mana readable");
            // Worked numbers: a quarter of the 200 maximum is 50, leaving 150; the returned
            // fraction may be off by 0.01 and the remaining mana by 1.
            float spent = Arts.drainFraction(p, p, 0.25f);
            SelfTest.check(Math.abs(spent - 0.25f) < 0.01f
                            && Math.abs(ArsCompat.getMana(p) - 150.0F) < 1.0F,
                    "Ars percentage drain");
            // 150 of 200 gives a ratio of 0.75.
            SelfTest.check(Math.abs(Arts.resourceRatio(p) - 0.75f) < 0.01f,
                    "Ars mana ratio");

            Class<?> spellClass = Class.forName("com.hollingsworth.arsnouveau.api.spell.Spell");
            Class<?> casterClass = Class.forName("com.hollingsworth.arsnouveau.api.spell.wrapped_caster.IWrappedCaster");
            Class<?> contextClass = Class.forName("com.hollingsworth.arsnouveau.api.spell.SpellContext");
            // One spell, caster and context serve all three cast events; only the player's state
            // changes between posts.
            Object spell = spellClass.getConstructor().newInstance();
            Object caster = Class.forName("com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster")
                    .getConstructor(LivingEntity.class)
                    .newInstance(p);
            Object context = contextClass.getConstructor(Level.class, spellClass, LivingEntity.class, casterClass)
                    .newInstance(level, spell, p, caster);
            Constructor<?> eventCtor = Class.forName("com.hollingsworth.arsnouveau.api.event.SpellCastEvent")
                    .getConstructor(spellClass, contextClass);

            // Each post gets a new event instance, so a cancellation from one check cannot carry
            // into the next.
            Event free = (Event) eventCtor.newInstance(spell, context);
            NeoForge.EVENT_BUS.post(free);
            // Baseline with neither silence nor oath, so the later cancellations can be put down
            // to the state each step adds.
            SelfTest.check(!((ICancellableEvent) free).isCanceled(), "Ars casting allowed for an unsworn mage");

            NullEnergy.silence(p, 40);
            Event silenced = (Event) eventCtor.newInstance(spell, context);
            NeoForge.EVENT_BUS.post(silenced);
            SelfTest.check(((ICancellableEvent) silenced).isCanceled(), "silence cancels Ars casting");
            // Calls tickSilence once for each of the 40 silenced ticks, so the oath check below is
            // not also under silence.
            for (int i = 0; i < 40; i++) NullEnergy.tickSilence(p);

            // The oath is a boolean in the player's Arts data; it is removed again once the
            // spellbook check is done.
            Arts.data(p).putBoolean("NullAntimage", true);
            Event sworn = (Event) eventCtor.newInstance(spell, context);
            NeoForge.EVENT_BUS.post(sworn);
            SelfTest.check(((ICancellableEvent) sworn).isCanceled(), "oath cancels Ars casting");
            Class<?> tool = Class.forName("com.hollingsworth.arsnouveau.api.item.ICasterTool");
            // Takes the first registered item that implements ICasterTool; if none exists,
            // orElseThrow throws an exception that is not reflective and so passes through
            // unwrapped.
            Item book = BuiltInRegistries.ITEM.stream()
                    .filter(tool::isInstance)
                    .findFirst()
                    .orElseThrow();
            p.setItemInHand(InteractionHand.MAIN_HAND, book.getDefaultInstance());
            SelfTest.check(Oath.mage(p) && !Arts.equipped(p), "Ars spellbook forbids the arts");
            p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            Arts.data(p).remove("NullAntimage");

            // If create returns null, the instanceof pattern below is false and the check fails
            // instead of throwing.
            Entity hunter = BuiltInRegistries.ENTITY_TYPE
                    .get(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "wilden_hunter"))
                    .create(level);
            Entity chimera = BuiltInRegistries.ENTITY_TYPE
                    .get(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "wilden_boss"))
                    .create(level);
            SelfTest.check(hunter instanceof LivingEntity h && Arts.magical(h), "wilden are magical");
            // The player's random source is passed in, and the check expects exactly three souls.
            SelfTest.check(chimera instanceof LivingEntity c && Souls.souls(c, p.getRandom()) == 3,
                    "wilden chimera leaves three mage souls");

            NullEnergy.silence(p, 40);
            // With silence active again, a regeneration event with a base of 5.0 is expected to
            // come back with 0.
            Class<?> manaEvent = Class.forName("com.hollingsworth.arsnouveau.api.event.ManaRegenCalcEvent");
            Event regen = (Event) manaEvent.getConstructor(LivingEntity.class, double.class)
                    .newInstance(p, 5.0D);
            NeoForge.EVENT_BUS.post(regen);
            SelfTest.check((double) manaEvent.getMethod("getRegen").invoke(regen) == 0.0D,
                    "silence stops Ars mana regeneration");
            for (int i = 0; i < 40; i++) NullEnergy.tickSilence(p);

            // Two blocks along +x from the player; the block there is saved first and put back
            // after the drain check.
            BlockPos jarPos = p.blockPosition().offset(2, 0, 0);
            Block jarBlock = BuiltInRegistries.BLOCK
                    .get(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "source_jar"));
            BlockState was = level.getBlockState(jarPos);
            level.setBlockAndUpdate(jarPos, jarBlock.defaultBlockState());
            BlockEntity jar = level.getBlockEntity(jarPos);
            Class<?> source = Class.forName("com.hollingsworth.arsnouveau.api.source.ISourceTile");
            SelfTest.check(jar != null && source.isInstance(jar), "source jar placed");
            source.getMethod("setSource", int.class).invoke(jar, 500);
            // Starting from 500, the check expects exactly one jar to be counted and 450 source to
            // remain, that is, 50 drained.
            int jars = ArsCompat.drainSource(p, p.blockPosition(), 5);
            int left = (int) source.getMethod("getSource").invoke(jar);
            SelfTest.check(jars == 1 && left == 450, "null field drains Ars source jars");
            // Puts the old block back so the test leaves the world as it found it.
            level.setBlockAndUpdate(jarPos, was);

            MinecraftServer server = level.getServer();
            // Both recipe ids must be present in the running server's recipe manager.
            SelfTest.check(server.getRecipeManager().byKey(Renleza.id("void_ingot_from_source")).isPresent()
                            && server.getRecipeManager().byKey(Renleza.id("rune_warding_from_abjuration_essence")).isPresent(),
                    "Ars-only recipes load with Ars installed");
            LogUtils.getLogger().info("RENLEZA ARS COMPAT PASSED: mana drain, ratio, silence, oath, spellbook, wilden, souls, regen, source drain, recipes");
        } catch (ReflectiveOperationException e) {
            // Covers any Ars class, field, method or constructor that cannot be resolved or
            // invoked on the installed version.
            throw new IllegalStateException("Ars Nouveau integration regression", e);
        }
    }
}
