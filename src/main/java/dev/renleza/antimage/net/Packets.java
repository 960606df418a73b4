/*
 * Defines and registers the mod's network payloads and holds the client's copy of what the server
 * sends. Action carries one integer from client to server; handle maps it onto talent, mastery,
 * ultimate, quest, loadout and cast calls, after gating teaching ids on a nearby sealed statue.
 * State, QuestState and Fx flow the other way. Their handlers replace the static client and quests
 * fields or pass the effect to fxHandler, each on the main thread via enqueueWork. State's
 * accessors bounds-check every index, so HUD code can ask for any art, path or slot.
 */
package dev.renleza.antimage.net;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.content.SealedAntimageEntity;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Loadout;
import dev.renleza.antimage.gameplay.Mastery;
import dev.renleza.antimage.gameplay.NullEnergy;
import dev.renleza.antimage.gameplay.Quests;
import dev.renleza.antimage.gameplay.Talents;
import dev.renleza.antimage.gameplay.Ultimates;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Client↔server messages on a versioned protocol.
 */
public final class Packets {
    /**
     * Version string handed to the registrar in register; any change to a codec's byte layout
     * belongs with a new value.
     */
    public static final String PROTOCOL = "9";

    /** Client button press; {@link #id} is dispatched server-side in {@link #handle}. */
    public record Action(int id) implements CustomPacketPayload {
        public static final Type<Action> TYPE = new Type<>(Renleza.id("action"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC =
                StreamCodec.of((b, p) -> b.writeVarInt(p.id), b -> new Action(b.readVarInt()));

        @Override
        public Type<Action> type() {
            return TYPE;
        }
    }

    /** Server → client HUD state; cooldowns and costs are pushed, not derived client-side. */
    public record State(int energy, int xp, int selected, int parry, int field, boolean active,
            boolean irons, int[] cooldowns, int[] cooldownTotals, int[] costs, int[] talents,
            int bossKills, boolean awakened, int shell, int silenced, int passiveCap,
            int[] mastery, int maxEnergy, int[] loadout) implements CustomPacketPayload {
        public static final Type<State> TYPE = new Type<>(Renleza.id("state"));
        public static final StreamCodec<RegistryFriendlyByteBuf, State> CODEC =
                StreamCodec.of((b, s) -> write(b, s), b -> read(b));

        /**
         * Placeholder used before the first server update: zero-filled arrays sized from the
         * shared counts, a passive cap of 30, the base maximum energy and six empty loadout slots.
         */
        public static State empty() {
            int n = Arts.count();
            return new State(0, 0, 0, 0, 0, false, false, new int[n], new int[n], new int[n],
                    new int[Talents.PATHS], 0, false, 0, 0, 30,
                    new int[Mastery.Stat.values().length], NullEnergy.BASE_MAX,
                    new int[] {-1, -1, -1, -1, -1, -1});
        }

        /**
         * The field order here is the wire format. read must consume exactly the same sequence, so
         * adding a component means editing both methods together.
         */
        private static void write(RegistryFriendlyByteBuf b, State s) {
            b.writeVarInt(s.energy);
            b.writeVarInt(s.xp);
            b.writeVarInt(s.selected);
            b.writeVarInt(s.parry);
            b.writeVarInt(s.field);
            b.writeBoolean(s.active);
            b.writeBoolean(s.irons);
            writeArray(b, s.cooldowns);
            writeArray(b, s.cooldownTotals);
            writeArray(b, s.costs);
            writeArray(b, s.talents);
            b.writeVarInt(s.bossKills);
            b.writeBoolean(s.awakened);
            b.writeVarInt(s.shell);
            b.writeVarInt(s.silenced);
            b.writeVarInt(s.passiveCap);
            writeArray(b, s.mastery);
            b.writeVarInt(s.maxEnergy);
            b.writeVarInt(s.loadout.length);
            for (int v : s.loadout) b.writeVarInt(v + 1); // -1 = empty slot, shifted to stay non-negative
        }

        /**
         * Arguments are read in write's order, which is also the record's component order.
         */
        private static State read(RegistryFriendlyByteBuf b) {
            return new State(b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readVarInt(),
                    b.readVarInt(), b.readBoolean(), b.readBoolean(), readArray(b), readArray(b),
                    readArray(b), readArray(b), b.readVarInt(), b.readBoolean(), b.readVarInt(),
                    b.readVarInt(), b.readVarInt(), readArray(b), b.readVarInt(),
                    readLoadout(b));
        }

        private static int[] readLoadout(RegistryFriendlyByteBuf b) {
            // The declared length is capped at 16 before allocating. Stored values come back
            // shifted by -1, so a sent 0 becomes -1, an empty slot.
            int n = Math.min(16, b.readVarInt());
            int[] out = new int[n];
            for (int i = 0; i < n; i++) out[i] = b.readVarInt() - 1;
            return out;
        }

        /** The art id bound to one loadout slot, or -1 when empty. */
        public int slot(int index) {
            return index >= 0 && index < loadout.length ? loadout[index] : -1;
        }

        public boolean slotted(int art) {
            // Linear scan; passing -1 returns true whenever any slot is empty.
            for (int id : loadout) {
                if (id == art) return true;
            }
            return false;
        }

        public int cooldown(int art) {
            return art >= 0 && art < cooldowns.length ? cooldowns[art] : 0;
        }

        /** The cooldown this art started with, for the fill fraction (>= 1 to dodge /0). */
        public int cooldownTotal(int art) {
            return art >= 0 && art < cooldownTotals.length ? Math.max(1, cooldownTotals[art]) : 1;
        }

        public int cost(int art) {
            return art >= 0 && art < costs.length ? costs[art] : 0;
        }

        public int talent(int path) {
            // The low four bits hold the rank (0-15) and higher bits are variant flags. For 83
            // (binary 1010011) the rank is 3 and bits 16 and 64 are set.
            return path >= 0 && path < talents.length ? talents[path] & 15 : 0;
        }

        /** Variant-B flag at rank 2/4/5. */
        public boolean variantB(int path, int rank) {
            // Rank 2 uses bit 16, rank 4 bit 32 and rank 5 bit 64; any other rank maps to 0 and so
            // returns false. With 83, ranks 2 and 5 are variant B and rank 4 is not.
            int bit = rank == 2 ? 16 : rank == 4 ? 32 : rank == 5 ? 64 : 0;
            return path >= 0 && path < talents.length && (talents[path] & bit) != 0;
        }

        public int mastery(int stat) {
            return stat >= 0 && stat < mastery.length ? mastery[stat] : 0;
        }

        public boolean unlocked(int art) {
            // Needs enough xp for the art's unlock threshold. An ultimate must also match the ult
            // int in the last quest tag received, so the answer can change when a QuestState
            // arrives.
            return xp >= Arts.get(art).unlock
                    && (!Ultimates.ultimate(art)
                            || Packets.quests.getInt("ult") == art);
        }

        @Override
        public Type<State> type() {
            return TYPE;
        }
    }

    public record QuestState(CompoundTag data) implements CustomPacketPayload {
        public static final Type<QuestState> TYPE = new Type<>(Renleza.id("quests"));
        public static final StreamCodec<RegistryFriendlyByteBuf, QuestState> CODEC =
                StreamCodec.of((b, p) -> b.writeNbt(p.data), b -> new QuestState(b.readNbt()));

        @Override
        public Type<QuestState> type() {
            return TYPE;
        }
    }

    /** Server → client one-shot FX order. */
    public record Fx(int kind, double ax, double ay, double az, double bx, double by, double bz,
            int entityA, int entityB, int color, float f1, float f2, int duration)
            implements CustomPacketPayload {
        public static final Type<Fx> TYPE = new Type<>(Renleza.id("fx"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Fx> CODEC = StreamCodec.of(
                (b, p) -> {
                    b.writeVarInt(p.kind);
                    b.writeDouble(p.ax);
                    b.writeDouble(p.ay);
                    b.writeDouble(p.az);
                    b.writeDouble(p.bx);
                    b.writeDouble(p.by);
                    b.writeDouble(p.bz);
                    // Entity ids are shifted by one like loadout slots, so -1 (no entity) goes out
                    // as 0, and the reader subtracts one back.
                    b.writeVarInt(p.entityA + 1);
                    b.writeVarInt(p.entityB + 1);
                    // Colour goes as a fixed four-byte int, because ARGB values with the top alpha
                    // bit set are negative and would take five bytes as a varint.
                    b.writeInt(p.color);
                    b.writeFloat(p.f1);
                    b.writeFloat(p.f2);
                    b.writeVarInt(p.duration);
                },
                b -> new Fx(b.readVarInt(), b.readDouble(), b.readDouble(), b.readDouble(),
                        b.readDouble(), b.readDouble(), b.readDouble(), b.readVarInt() - 1,
                        b.readVarInt() - 1, b.readInt(), b.readFloat(), b.readFloat(), b.readVarInt()));

        @Override
        public Type<Fx> type() {
            return TYPE;
        }
    }

    /**
     * Replaced whole, not mutated, by each State packet's handler on the main thread.
     */
    public static State client = State.empty();

    /**
     * Does nothing until client code installs a handler, so Fx packets that arrive earlier are
     * dropped.
     */
    public static Consumer<Fx> fxHandler = fx -> {};

    /** Last quest state received from the server. */
    public static CompoundTag quests = new CompoundTag();

    private static void writeArray(RegistryFriendlyByteBuf b, int[] values) {
        // The length prefix lets readArray size its result; this helper serves every int array in
        // State except loadout.
        b.writeVarInt(values.length);
        for (int v : values) b.writeVarInt(v);
    }

    private static int[] readArray(RegistryFriendlyByteBuf b) {
        // Allocation is capped at 64 entries regardless of the declared length.
        int n = Math.min(64, b.readVarInt());
        int[] out = new int[n];
        for (int i = 0; i < n; i++) out[i] = b.readVarInt();
        return out;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar reg = event.registrar(PROTOCOL);
        // Action is the only client-to-server payload. Its handler defers to the main thread and
        // acts only when the sender is a ServerPlayer.
        reg.playToServer(Action.TYPE, Action.CODEC,
                (Action msg, IPayloadContext ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer p) handle(p, msg.id());
                }));
        reg.playToClient(State.TYPE, State.CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> Packets.client = msg));
        reg.playToClient(Fx.TYPE, Fx.CODEC,
                (msg, ctx) -> ctx.enqueueWork(() -> fxHandler.accept(msg)));
        reg.playToClient(QuestState.TYPE, QuestState.CODEC, (msg, ctx) -> ctx.enqueueWork(
                () -> Packets.quests = msg.data() == null ? new CompoundTag() : msg.data()));
    }

    private static void handle(ServerPlayer p, int id) {
        // All teaching actions require a sealed statue nearby; the gate sits in front of the dispatch.
        boolean teaching = (id >= 200 && id < 206) || (id >= 220 && id < 226) || id == 210
                || (id >= 300 && id < 300 + Mastery.Stat.values().length) || (id >= 500 && id <= 510);
        // Talent learning (200-205, 220-225), reset (210), mastery purchases and ultimate ids
        // 500-510 need the statue within 8 blocks. Cast, selection, loadout and quest ids skip
        // this check.
        if (teaching && !SealedAntimageEntity.near(p, 8.0)) {
            p.displayClientMessage(Component.translatable("message.renleza.need_statue"), true);
            return;
        }

        // 200-205 and 220-225 address the same six paths and differ only in the boolean passed to
        // learn; for example, 223 learns path 3 with true. Loadout ids pack slot and art together,
        // so 1307 equips art 7 into slot 3.
        if (id >= 200 && id < 206) Talents.learn(p, id - 200, false);
        else if (id >= 220 && id < 226) Talents.learn(p, id - 220, true);
        else if (id >= 500 && id < 500 + Ultimates.ALL.length)
            Ultimates.choose(p,
                    Ultimates.ALL[id - 500]);
        else if (id == 510) Ultimates.upgrade(p);
        else if (id >= 300 && id < 300 + Mastery.Stat.values().length) Mastery.buy(p, id - 300);
        else if (id == 210) Talents.reset(p);
        else if (id == 400) Quests.claimStory(p);
        else if (id >= 410 && id < 413) Quests.claimContract(
                p, id - 410);
        else if (id >= 100 && id < 100 + Arts.count()) Arts.select(p, id - 100);
        else if (id >= 1000 && id < 1600) // 1000 + slot*100 + art: drop art onto slot
            Loadout.equip(p, (id - 1000) / 100, (id - 1000) % 100);
        else if (id == 22) {
            // Any negative result from chosen is treated as no ultimate picked, and a message is
            // shown instead of casting.
            int ult = Ultimates.chosen(p);
            if (ult >= 0) Arts.use(p, ult);
            else p.displayClientMessage(Component.translatable("message.renleza.ult_none"), true);
        }
        else if (id == 21) {
            // The wheel selection is cast only when that art also sits in a loadout slot.
            int art = Arts.selected(p);
            if (!Loadout.slotted(p, art))
                p.displayClientMessage(Component.translatable("message.renleza.wheel_empty"), true);
            else Arts.use(p, art);
        }
        else if (id == 2) Arts.use(p, Arts.PARRY);
    }

    private Packets() {}
}
