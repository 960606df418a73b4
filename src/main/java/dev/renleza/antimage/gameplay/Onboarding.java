/*
 * Handles player-facing introduction for the renleza mod. It adds tooltip lines to the mod's
 * items, grants every mod item's recipe key on login, and sends a one-time welcome. It also
 * registers the /renleza command with kit and stats subcommands. The welcome depends on the
 * NullWelcome persistent flag, which NullEvents.onClone also sets.
 */
package dev.renleza.antimage.gameplay;

import dev.renleza.antimage.content.ModComponents;
import dev.renleza.antimage.content.ModItems;
import dev.renleza.antimage.content.RuneType;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * The annotation registers this class on the game event bus for the renleza mod id.
 */
@EventBusSubscriber(modid = "renleza")
public final class Onboarding {
    private Onboarding() {}

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        var id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (!id.getNamespace().equals("renleza")) return;
        RuneType rune = stack.get(ModComponents.RUNE.get());
        if (rune != null)
            event.getToolTip().add(Component.translatable("tip.renleza.engraved",
                            Component.translatable("item.renleza.rune_" + rune.id()))
                    .withStyle(rune.format()));
        String key = "tip.renleza." + id.getPath();
        if (Language.getInstance().has(key))
            event.getToolTip().add(Component.translatable(key).withStyle(ChatFormatting.GRAY));
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Recipe keys are the ids of the mod's registered items, awarded again on every login.
        p.awardRecipesByKey(ModItems.ITEMS.getEntries().stream().map(i -> i.getId()).toList());
        // The flag is written right after the first message, so later logins send nothing.
        if (!p.getPersistentData().getBoolean("NullWelcome")) {
            p.sendSystemMessage(Component.translatable("message.renleza.welcome"));
            p.getPersistentData().putBoolean("NullWelcome", true);
        }
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        // Bare /renleza repeats the welcome. The kit needs permission level 2 and gives one
        // default stack of each item, dropping what doesn't fit. Kit and stats fail when run by
        // anything other than a player.
        event.getDispatcher().register(Commands.literal("renleza")
                .executes(c -> {
                    c.getSource().sendSuccess(() -> Component.translatable("message.renleza.welcome"), false);
                    return 1;
                })
                .then(Commands.literal("kit")
                        .requires(s -> s.hasPermission(2))
                        .executes(c -> {
                            ServerPlayer p = c.getSource().getPlayerOrException();
                            for (var i : ModItems.ITEMS.getEntries()) {
                                ItemStack stack = i.get().getDefaultInstance();
                                if (!p.addItem(stack)) p.drop(stack, false);
                            }
                            return 1;
                        }))
                .then(Commands.literal("stats")
                        .executes(c -> {
                            ServerPlayer p = c.getSource().getPlayerOrException();
                            // The translation receives knowledge, energy, free talents and boss
                            // kills in that order.
                            c.getSource().sendSuccess(() -> Component.translatable("message.renleza.stats",
                                    Arts.knowledge(p), NullEnergy.get(p), Talents.free(p), Talents.bossKills(p)), false);
                            return 1;
                        })));
    }
}
