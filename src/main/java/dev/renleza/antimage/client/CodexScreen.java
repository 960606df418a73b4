/*
 * Draws a two-page book GUI, scaled to fit the window, whose bookmark tabs depend on whether it
 * was opened as the codex item or from the statue. render draws one page pair for the current tab,
 * and mouseClicked repeats the same geometry to find what the click hit. The current tab and each
 * tab's selection sit in static fields, so they carry over when the screen is reopened. Player
 * data is read each frame from Packets.client and Packets.quests, and action buttons send a
 * numbered Packets.Action to the server instead of changing that data here. init must run before
 * render: it sets the scale and origin, fills the arsenal list and lays out the journal pages.
 */
package dev.renleza.antimage.client;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.content.ModEntities;
import dev.renleza.antimage.content.ModItems;
import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Loadout;
import dev.renleza.antimage.gameplay.Mastery;
import dev.renleza.antimage.gameplay.Quests;
import dev.renleza.antimage.gameplay.School;
import dev.renleza.antimage.gameplay.Talents;
import dev.renleza.antimage.gameplay.Ultimates;
import dev.renleza.antimage.net.Packets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.neoforged.neoforge.network.PacketDistributor;

/** The codex book screen. Opened from the statue it shows the talk, talent, ultimate and
 *  mastery pages instead of the book's own. */
public final class CodexScreen extends Screen {

    /**
     * Unscaled book size in book units. All drawing happens in these units and is multiplied by
     * scale, and BOOK_W also puts the bookmarks at the book's right edge.
     */
    private static final int BOOK_W = 384, BOOK_H = 240;
    /**
     * Page origins and sizes in book units: the left page starts at x 16 and the right at x 202,
     * each is 166 wide, content starts 16 from the top, and a talent node is 24 square.
     */
    private static final int LEFT = 16, RIGHT = 202, PAGE_W = 166, TOP = 16, NODE = 24;

    /**
     * Tab ids. They also index TAB_KEYS, so the order of these values and of that array must
     * match. The default branches in render, tabIcon and mouseClicked cover JOURNAL and any id
     * without its own case.
     */
    private static final int ARTS = 0, TALENTS = 1, MASTERY = 2, ARSENAL = 3, BESTIARY = 4, JOURNAL = 5, TALK = 6, ULT = 7;
    /** Tabs of the codex book and of the statue. */
    private static final int[] CODEX_TABS = {ARTS, ARSENAL, BESTIARY, JOURNAL};
    /**
     * Bookmarks shown when opened from the statue, top to bottom; the codex gets CODEX_TABS
     * instead.
     */
    private static final int[] STATUE_TABS = {TALK, TALENTS, ULT, MASTERY};
    /**
     * Last tab per kind of book. Being static, they keep their value when the screen is closed,
     * and the constructor restores from them.
     */
    private static int lastCodex = ARTS, lastStatue = TALK;
    /**
     * This instance's bookmark list, either CODEX_TABS or STATUE_TABS; its order gives each
     * bookmark's vertical slot in drawTabs and mouseClicked.
     */
    private final int[] tabs;
    /** Number of journal chapters; each starts on a new spread. */
    private static final int JOURNAL_CHAPTERS = 6;
    /**
     * Icon key per talent, indexed [path][rank index]. Keys starting with "m:" name a mastery
     * texture and the rest name an art, resolved by artByKey. The talent loops index these with
     * Talents.PATHS and Talents.RANKS, so the table needs at least that many rows and columns.
     */
    private static final String[][] TALENT_ICONS = {
            {"silence", "silence", "field", "chains", "absolute"},
            {"drain", "drain", "execution", "blink", "lance"},
            {"parry", "reflect", "parry", "shell", "severance"},
            {"m:might", "chains", "execution", "m:vitality", "severance"},
            {"m:warding", "m:vitality", "shell", "dispel", "absolute"},
            {"m:swiftness", "blink", "lance", "m:focus", "reflect"},
    };

    /** Icons for the B variant of forked ranks; null where a rank has no fork. */
    private static final String[][] TALENT_ICONS_B = {
            {null, "dispel", null, "field", "m:focus"},
            {null, "m:reservoir", null, "m:reservoir", "drain"},
            {null, "parry", null, "reflect", "reflect"},
            {null, "chains", null, "silence", "execution"},
            {null, "shell", null, "m:warding", "field"},
            {null, "dispel", null, "blink", "blink"},
    };

    /**
     * Shared by all instances and written by setTab and showTab; the constructor overwrites it
     * with the remembered tab for the book being opened.
     */
    private static int tab = ARTS;
    /**
     * -1 means nothing chosen yet; init replaces it with Packets.client.selected(), so the arts
     * page never looks up -1.
     */
    private static int selectedArt = -1;
    /**
     * The talent node shown on the right page: path is the column and rank a zero-based row.
     */
    private static int talentPath = 0, talentRank = 0;
    /**
     * Index into arsenal; the arsenal page clamps it to the list size before using it.
     */
    private static int selectedItem = 0;
    /**
     * Index into Mastery.Stat.values() for the stat shown on the right page.
     */
    private static int masteryStat = 0;
    /**
     * Index into CREATURES; it picks the entity type, icon, translation keys and model size.
     */
    private static int creature = 0;
    /**
     * Clamped to the valid range at the start of every journal frame, so a stale value from an
     * earlier layout cannot point past the last page.
     */
    private static int spread = 0; // current two-page spread of the journal

    /**
     * Each supplier builds its stack from the registry entry when called, so the arsenal page and
     * tooltips work with stacks made at draw time. Filled in init.
     */
    private final List<Supplier<ItemStack>> arsenal = new ArrayList<>();
    /**
     * One preview entity per type, created on first view in bestiaryModel and reused for as long
     * as this screen object lives.
     */
    private final Map<EntityType<?>, LivingEntity> previews = new HashMap<>();
    /**
     * Wrapped text lines per journal page, built by buildJournal; the page count is even, so every
     * spread has two pages.
     */
    private List<List<FormattedCharSequence>> journalPages;
    private List<Integer> journalChapterStart; // which page each chapter starts on

    /**
     * Set in init so the scaled book is centered in the window.
     */
    private int left, top; // screen-space book origin
    /**
     * Book-to-screen factor, at most 1; used by the pose in render, by lx/ly and by
     * bestiaryModel's screen-space viewport.
     */
    private float scale;
    /**
     * Fixed at construction; it picks the tab list, the title and which remembered tab setTab
     * writes.
     */
    private final boolean statue; // opened from the statue rather than the book

    /**
     * The title key names the statue's entity or the codex item, and the starting tab is the one
     * remembered for that kind of book.
     */
    public CodexScreen(boolean statue) {
        super(Component.translatable(statue ? "entity.renleza.sealed_antimage"
                : "item.renleza.codex"));
        this.statue = statue;
        tabs = statue ? STATUE_TABS : CODEX_TABS;
        // The remembered tab can belong to the other book after showTab; mouseClicked switches
        // such a tab to this book's first tab.
        tab = statue ? lastStatue : lastCodex;
    }

    /**
     * Changes the current tab and records it as the last tab of this kind of book, so the next
     * screen of the same kind opens there.
     */
    private void setTab(int t) {
        tab = t;
        if (statue) lastStatue = t; else lastCodex = t;
    }

    @Override
    protected void init() {
        // The book plus its bookmarks and margins needs 410 units across and the book plus footer
        // BOOK_H + 14 down; the smaller ratio wins and is capped at 1. For example, a 300 x 200
        // window gives min(260/410, 170/254) = min(0.634, 0.669) = 0.634.
        scale = Math.min(1f, Math.min((width - 40) / 410f, (height - 30) / (float) (BOOK_H + 14)));
        // Centers 406 units across (book plus bookmarks) and BOOK_H + 12 down (book plus footer).
        // With width 300 and scale 0.634, 406 x 0.634 = 257.4, and (300 - 257.4) / 2 truncates to
        // 21.
        left = (int) ((width - 406f * scale) / 2f);
        top = (int) ((height - (BOOK_H + 12) * scale) / 2f);
        // Only the first opening takes the player's selected art; after that the static selection
        // is kept.
        if (selectedArt < 0) selectedArt = Packets.client.selected();

        // init runs again on every resize, so the list is cleared before refilling to avoid
        // doubled entries.
        arsenal.clear();
        // Every registered mod item goes into the arsenal except those whose id path ends in
        // "spawn_egg".
        for (var e : ModItems.ITEMS.getEntries())
            if (!e.getId().getPath().endsWith("spawn_egg"))
                arsenal.add(() -> e.get().getDefaultInstance());

        // The journal is laid out again here because line wrapping depends on the font, and the
        // font is only available once the screen is initialized.
        buildJournal();
        // Plays the open sound on every init, resizes included.
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.UI_OPEN.get(), 1f));
    }

    /** Mouse → book coordinates (the whole book is drawn at `scale`). */
    private int lx(double mx) {
        // Inverse of the translate and scale applied in render. For example, with left 21 and
        // scale 0.5, mouse x 121 maps to book x 200.
        return (int) ((mx - left) / scale);
    }

    /**
     * Same inverse mapping for y, relative to top.
     */
    private int ly(double my) {
        return (int) ((my - top) / scale);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float dt) {
        // Frame order matters: background, then the scaled book and its page, then the
        // screen-space bestiary model, then the tooltip.
        renderTransparentBackground(g);
        // Cleared every frame; recipe sets it only while the cursor is over an ingredient, so the
        // tooltip follows the hover and never sticks.
        hoverStack = ItemStack.EMPTY;
        // The mouse is converted to book units once per frame, and every page method tests hover
        // with these values.
        int mx = lx(mouseX), my = ly(mouseY);
        // Everything up to popPose is drawn in book units, shifted to the book origin and scaled.
        g.pose().pushPose();
        g.pose().translate(left, top, 0);
        g.pose().scale(scale, scale, 1f);
        // Bookmarks are drawn before the book texture, so the book covers the part of each
        // bookmark that overlaps its edge.
        drawTabs(g, mx, my);
        RunicUI.codex(g, 0, 0, 0, 0, BOOK_W, BOOK_H);
        // One page pair per tab; JOURNAL and any unlisted id use the default branch.
        switch (tab) {
            case ARTS -> arts(g, mx, my);
            case TALENTS -> talents(g, mx, my);
            case ARSENAL -> arsenal(g, mx, my);
            case BESTIARY -> bestiaryText(g, mx, my);
            case TALK -> talk(g, mx, my);
            case MASTERY -> mastery(g, mx, my);
            case ULT -> ultimate(g, mx, my);
            default -> journal(g, mx, my);
        }
        Packets.State s = Packets.client;
        // The footer shows knowledge, energy out of maximum, and the on/off text for the irons
        // flag, just below the book.
        String footer = RunicUI.tr("ui.renleza.footer", s.xp(), s.energy(), s.maxEnergy(),
                RunicUI.tr(s.irons() ? "ui.renleza.irons_on" : "ui.renleza.irons_off"));
        RunicUI.center(g, footer, BOOK_W / 2, BOOK_H + 4, RunicUI.MUTED);
        g.pose().popPose();
        // Gets raw window coordinates because the model viewport is computed in screen pixels.
        if (tab == BESTIARY) bestiaryModel(g, mouseX, mouseY); // true pixels for the viewport
        // Drawn after the pose is popped, so the tooltip appears at normal size at the real
        // cursor.
        if (!hoverStack.isEmpty()) g.renderTooltip(font, hoverStack, mouseX, mouseY);
    }

    /**
     * Translation suffixes for the bookmark labels, indexed by tab id.
     */
    private static final String[] TAB_KEYS = {"arts", "talents", "mastery", "arsenal", "bestiary", "journal", "talk", "ultimate"};

    /**
     * An art cell is 22 square, and cells step 26 apart in cellX.
     */
    private static final int CELL = 22; // art icon cell size
    /**
     * Height of an ultimate card (cards step 60 apart) and of a contract card (cards step 60 apart
     * in cardY).
     */
    private static final int ULT_CARD = 58, CARD_H = 56;

    /** Item shown on each tab's bookmark. */
    private ItemStack tabIcon(int i) {
        // Ids not listed, JOURNAL among them, show the codex item.
        return switch (i) {
            case ARTS -> ModItems.MAGE_SOUL.get().getDefaultInstance();
            case TALENTS -> ModItems.RUNE_WARDING.get().getDefaultInstance();
            case ARSENAL -> ModItems.NULLBLADE.get().getDefaultInstance();
            case BESTIARY -> ModItems.ARCHMAGE_SEAL.get().getDefaultInstance();
            case TALK -> ModItems.SEALED_ANTIMAGE_SPAWN_EGG.get().getDefaultInstance();
            case MASTERY -> ModItems.NULLSTEEL_CHESTPLATE.get().getDefaultInstance();
            case ULT -> ModItems.NULLHEART.get().getDefaultInstance();
            default -> ModItems.CODEX.get().getDefaultInstance();
        };
    }

    /**
     * Bookmark k sits at y = TOP + 2 + 28k, so the third one (k = 2) is at y 74. The active
     * bookmark moves 2 units right and uses the texture at u 28. The hover label is raised to z
     * 400 so that item icons drawn later cannot cover it.
     */
    private void drawTabs(GuiGraphics g, int mx, int my) {
        for (int k = 0; k < tabs.length; k++) {
            int i = tabs[k], y = TOP + 2 + k * 28, active = tab == i ? 2 : 0, ox = BOOK_W - 6 + active;
            RunicUI.codex(g, ox, y, tab == i ? 28 : 0, 256, 28, 22);
            g.renderItem(tabIcon(i), ox + 7, y + 3);
            if (RunicUI.inside(mx, my, ox, y, 28, 22)) {
                g.pose().pushPose();
                g.pose().translate(0, 0, 400);
                String label = RunicUI.tr("ui.renleza.tab." + TAB_KEYS[i]);
                int w = RunicUI.font().width(label) + 8;
                RunicUI.panel(g, ox + 30, y + 3, w, 16, 1);
                RunicUI.text(g, label, ox + 34, y + 7, RunicUI.GOLD);
                g.pose().popPose();
            }
        }
    }

    /**
     * Centers the title on the page at x and draws a divider under it; page content starts below
     * this, at about TOP + 16.
     */
    private void header(GuiGraphics g, int x, String title) {
        RunicUI.center(g, title, x + PAGE_W / 2, TOP + 2, RunicUI.GOLD);
        RunicUI.divider(g, x + PAGE_W / 2, TOP + 13);
    }

    /** One row per school, then the ultimates. */
    private static List<Art> artRowList(int row) {
        // Rows 0 to 2 take the school at that index, so they rely on School having at least three
        // values. Row 3 turns each id in Ultimates.ALL into its Art. arts and mouseClicked both
        // loop over exactly these four rows.
        if (row < 3) return Loadout.school(School.values()[row]);
        return Arrays.stream(Ultimates.ALL).mapToObj(Arts::get).toList();
    }

    /**
     * The left page holds the loadout slots and four rows of art cells; the right page holds
     * details of selectedArt and, for an art that can be slotted, one button per slot.
     */
    private void arts(GuiGraphics g, int mx, int my) {
        Packets.State s = Packets.client;
        header(g, LEFT, RunicUI.tr("ui.renleza.tab.arts"));
        RunicUI.text(g, RunicUI.tr("ui.renleza.loadout"), LEFT + 4, TOP + 17, RunicUI.MUTED);
        // Slots reuse cellX, so slot i lines up with column i of the rows below. An empty slot (id
        // < 0) shows only its frame and number.
        for (int i = 0; i < Loadout.SLOTS; i++) {
            int x = cellX(i), y = TOP + 27;
            // A one-unit border, then the dark cell inside it.
            g.fill(x - 1, y - 1, x + CELL + 1, y + CELL + 1, 0xFF2A2536);
            g.fill(x, y, x + CELL, y + CELL, RunicUI.DARK);
            int id = s.slot(i);
            if (id >= 0) {
                RunicUI.icon(g, Arts.get(id), x + 1, y + 1, 20, false);
                if (id == selectedArt) g.renderOutline(x - 2, y - 2, CELL + 4, CELL + 4, 0xFFF0EBFF);
            }
            // The 1-based slot number in the cell's lower right corner.
            RunicUI.text(g, String.valueOf(i + 1), x + CELL - 5, y + CELL - 7, RunicUI.MUTED);
        }
        for (int row = 0; row < 4; row++) {
            List<Art> list = artRowList(row);
            // Each row's label sits 10 units above its cells.
            int ly = rowY(row) - 10;
            String label = row < 3 ? RunicUI.tr("school.renleza." + School.values()[row].key())
                    : RunicUI.tr("ui.renleza.tab.ultimate");
            RunicUI.text(g, label, LEFT + 4, ly, row < 3 ? School.values()[row].light() : RunicUI.GOLD);
            for (int i = 0; i < list.size(); i++) {
                Art art = list.get(i);
                int x = cellX(i), y = rowY(row);
                // A locked art is drawn dimmed with a lock, and a small cyan square marks any art
                // that is currently in a slot.
                boolean locked = !s.unlocked(art.id);
                boolean hover = RunicUI.inside(mx, my, x, y, CELL, CELL);
                RunicUI.icon(g, art, x, y, 22, locked);
                if (locked) RunicUI.lock(g, x + CELL - 7, y + CELL - 7);
                if (s.slotted(art.id)) g.fill(x + CELL - 4, y, x + CELL, y + 4, RunicUI.CYAN);
                // The selected art gets a larger, brighter outline; otherwise hovering draws a
                // fainter, tighter one.
                if (art.id == selectedArt) g.renderOutline(x - 2, y - 2, CELL + 4, CELL + 4, 0xFFF0EBFF);
                else if (hover) g.renderOutline(x - 1, y - 1, CELL + 2, CELL + 2, 0x80FFFFFF);
            }
        }
        // Right page: large icon, name cut to fit, school, then three stat boxes.
        Art art = Arts.get(selectedArt);
        boolean unlocked = s.unlocked(art.id);
        int x = RIGHT;
        RunicUI.panel(g, x, TOP, 40, 40, 1);
        RunicUI.icon(g, art, x + 4, TOP + 4, 32, !unlocked);
        // The name is cut to the width left beside the 40-unit icon panel.
        RunicUI.text(g, RunicUI.font().plainSubstrByWidth(RunicUI.tr(art.translationKey()), PAGE_W - 48), x + 46, TOP + 8, art.school.light());
        RunicUI.text(g, RunicUI.tr("school.renleza." + art.school.key()), x + 46, TOP + 20, RunicUI.MUTED);
        String[] labels = {RunicUI.tr("ui.renleza.stat0"), RunicUI.tr("ui.renleza.stat1"), RunicUI.tr("ui.renleza.stat2")};
        // The cooldown arrives in ticks and is shown as seconds with one decimal, so 130 ticks
        // shows "6.5". Locale.ROOT keeps the decimal point a dot in every locale.
        String[] values = {String.valueOf(s.cost(art.id)), String.format(Locale.ROOT, "%.1f", s.cooldownTotal(art.id) / 20f), String.valueOf(art.unlock)};
        // Cost · cooldown · unlock.
        for (int i = 0; i < 3; i++) {
            // The three boxes are 52 wide and step 56 apart.
            int bx = x + i * 56;
            RunicUI.panel(g, bx, TOP + 46, 52, 26, 0);
            RunicUI.center(g, labels[i], bx + 26, TOP + 50, RunicUI.MUTED);
            // The unlock value turns red while the art is locked.
            RunicUI.center(g, values[i], bx + 26, TOP + 61, i == 2 && !unlocked ? RunicUI.RED : RunicUI.TEXT);
        }
        g.pose().pushPose();
        // The description is drawn at 0.9 scale, so the wrap width of 180 covers 162 units on the
        // page.
        g.pose().translate(x + 2, TOP + 78, 0);
        g.pose().scale(0.9f, 0.9f, 1f);
        RunicUI.wrap(g, Component.translatable(art.translationKey() + ".desc"), 0, 0, 180, RunicUI.TEXT, 10);
        g.pose().popPose();
        // The lower area shows one of three things: unlock progress, the key for parry or
        // ultimates, or slot buttons.
        if (!unlocked) {
            RunicUI.text(g, RunicUI.tr("hud.renleza.locked", art.unlock), x + 2, TOP + 174, RunicUI.MUTED);
            // Progress is knowledge over the unlock cost, with the cost raised to at least 1 so a
            // zero cost cannot divide by zero. For example, 300 of 1200 fills a quarter of the
            // bar.
            RunicUI.bar(g, x + 2, TOP + 186, PAGE_W - 46, s.xp() / (float) Math.max(1, art.unlock), false);
        } else if (Ultimates.ultimate(art.id) || art.id == Arts.PARRY) {
            String key = (art.id == Arts.PARRY ? ClientEvents.PARRY : ClientEvents.ULT)
                    .getTranslatedKeyMessage().getString();
            RunicUI.wrap(g, Component.translatable(art.id == Arts.PARRY
                    ? "ui.renleza.parry_key" : "ui.renleza.ult_key", key), x + 2, TOP + 174, PAGE_W - 4, RunicUI.MUTED, 10);
        } else {
            RunicUI.text(g, RunicUI.tr("ui.renleza.put_in_slot"), x + 2, TOP + 174, RunicUI.MUTED);
            for (int i = 0; i < Loadout.SLOTS; i++) {
                int bx = slotButtonX(i);
                boolean here = s.slot(i) == art.id;
                // State 2 marks the slot that already holds this art, 1 is hover and 0 is idle;
                // the held slot also gets a cyan underline.
                int state = here ? 2 : RunicUI.inside(mx, my, bx, TOP + 186, 24, 16) ? 1 : 0;
                RunicUI.button(g, bx, TOP + 186, 24, state, String.valueOf(i + 1));
                if (here) g.fill(bx + 2, TOP + 200, bx + 22, TOP + 201, RunicUI.CYAN);
            }
        }
    }

    // Geometry shared between drawing and click handling.
    private static int cellX(int i) {
        // Shared by arts and mouseClicked, so drawing and hit tests agree. Column 3, for example,
        // starts at 16 + 6 + 3 x 26 = 100.
        return LEFT + 6 + i * (CELL + 4);
    }

    private static int rowY(int row) {
        // Art row y: row 0 at 80, each later row 33 lower, so row 3 is at 179.
        return TOP + 64 + row * 33;
    }

    private static int slotButtonX(int i) {
        // Slot button x on the right page: 24 wide, 27 apart, so slot index 2 is at 202 + 2 + 54 =
        // 258.
        return RIGHT + 2 + i * 27;
    }

    private int nodeX(int path) {
        // Talent column x: 20 + 27 per path, so path 5 is at 155.
        return LEFT + 4 + path * 27;
    }

    private int nodeY(int rank) {
        // Talent node y: 60 + 31 per rank, so rank index 4 is at 184 and its node ends at 208.
        return TOP + 44 + rank * 31;
    }

    // Left page: the talent tree, one column per path. Right page: the selected node.
    private void talents(GuiGraphics g, int mx, int my) {
        // The left page is the tree, one column per path with nodes colored by state; the right
        // page shows the selected node, its status, its cost and the learn and respec buttons.
        Packets.State s = Packets.client;
        header(g, LEFT, RunicUI.tr("ui.renleza.tab.talents"));
        // Points come from knowledge, one per 100 and at most 20, plus quest bonus points, with 24
        // overall. For example, 1550 knowledge and 3 bonus give 18, and 2600 knowledge with 4
        // bonus gives min(24, 20 + 4) = 24.
        int earned = Math.min(Talents.MAX_POINTS, Math.min(Talents.KNOWLEDGE_POINTS, s.xp() / 100)
                + Packets.quests.getInt("bonusPoints"));
        // Spent points are the sum of the ranks owned in each path.
        int spent = 0;
        for (int p = 0; p < Talents.PATHS; p++) spent += s.talent(p);
        // Clamped at zero, so the free count never shows as negative even if more has been spent
        // than earned.
        int free = Math.max(0, earned - spent);
        RunicUI.center(g, RunicUI.tr("ui.renleza.points", free, earned, Talents.MAX_POINTS),
                LEFT + PAGE_W / 2, TOP + 21, free > 0 ? RunicUI.GOLD : RunicUI.MUTED);
        for (int p = 0; p < Talents.PATHS; p++) {
            int path = Talents.COLORS[p], cx = nodeX(p) + NODE / 2;
            // A short bar over each column in the path color, drawn with alpha 0x90 for every path
            // but the selected one.
            g.fill(cx - 9, TOP + 34, cx + 9, TOP + 36, p == talentPath ? path : (path & 0xFFFFFF) | 0x90000000);
            int rank = s.talent(p);
            // Connector r runs from the bottom of node r to the top of node r + 1, and it takes
            // the path color only when both nodes are owned. With rank 3 owned, connectors 0 and 1
            // are colored and connector 2, leading to node 3, is not.
            for (int r = 0; r < 4; r++)
                g.fill(cx - 1, nodeY(r) + NODE, cx + 1, nodeY(r + 1) + 1,
                        r + 1 < rank ? path : 0xFF3A3548);
            for (int r = 0; r < Talents.RANKS; r++) {
                int nx = nodeX(p), ny = nodeY(r);
                // Only the next rank in a path can be available, and only with a free point and
                // its boss or awakening requirement met.
                boolean owned = r < rank, available = r == rank && free > 0 && requirementMet(r);
                // Node frame by state: owned, available, locked.
                g.pose().pushPose();
                g.pose().translate(nx, ny, 0);
                // The frame texture is 26 units, scaled down to the 24-unit node.
                g.pose().scale(NODE / 26f, NODE / 26f, 1f);
                // The texture column picks the frame: u 140 for owned, 166 for available, 192 for
                // locked.
                RunicUI.codex(g, 0, 0, owned ? 140 : available ? 166 : 192, 280, 26, 26);
                g.pose().popPose();
                // Owned forks show the icon of the chosen variant.
                boolean b = Talents.forked(r + 1) && owned && s.variantB(p, r + 1);
                // Talents.forked takes a 1-based rank, hence r + 1, while the icon tables use the
                // zero-based index r. The icon is dimmed only when the node is neither owned nor
                // available.
                talentIcon(g, b ? TALENT_ICONS_B[p][r] : TALENT_ICONS[p][r], nx + 4, ny + 4, !owned && !available);
                if (Talents.forked(r + 1)) { // fork marker
                    // Fork corner marks are cyan for an owned A, violet for an owned B and dim
                    // gold while not yet chosen.
                    int fork = owned ? (b ? RunicUI.VIOLET : RunicUI.CYAN) : RunicUI.GOLD_DIM;
                    g.fill(nx + 1, ny + NODE - 3, nx + 4, ny + NODE - 1, fork);
                    g.fill(nx + NODE - 4, ny + NODE - 3, nx + NODE - 1, ny + NODE - 1, fork);
                }
                if (r >= 2) { // requirement marks: boss kill / awakening
                    String mark = r == 2 ? "✦" : "♥";
                    RunicUI.text(g, mark, nx + NODE - 6, ny - 2, r == 2 ? RunicUI.VIOLET : RunicUI.CYAN);
                }
                // The selected node gets a bright outline; a hovered node gets one in its path
                // color at alpha 0xA0.
                if (p == talentPath && r == talentRank) g.renderOutline(nx - 1, ny - 1, NODE + 2, NODE + 2, 0xFFF0EBFF);
                else if (RunicUI.inside(mx, my, nx, ny, NODE, NODE)) g.renderOutline(nx - 1, ny - 1, NODE + 2, NODE + 2, path & 0xFFFFFF | 0xA0000000);
            }
        }
        int x = RIGHT;
        // Base translation key for the selected node; a fork's B variant adds "b" to it.
        String key = "talent.renleza." + talentPath + "." + talentRank;
        int rank = s.talent(talentPath);
        boolean forkedRank = Talents.forked(talentRank + 1);
        // Whether the owned variant of this rank is B.
        boolean ownedB = talentRank < rank && forkedRank && s.variantB(talentPath, talentRank + 1);
        RunicUI.panel(g, x, TOP, PAGE_W, 34, 1);
        // A forked rank shows a generic title, keystone for rank index 4 and fork otherwise,
        // because its two variants carry their own names.
        String title = forkedRank ? RunicUI.tr(talentRank == 4
                ? "ui.renleza.keystone" : "ui.renleza.fork") : RunicUI.tr(key);
        RunicUI.text(g, RunicUI.font().plainSubstrByWidth(title, PAGE_W - 12), x + 8, TOP + 7, RunicUI.GOLD);
        RunicUI.text(g, RunicUI.tr("talent.renleza.path" + talentPath)
                + " · " + RunicUI.tr("ui.renleza.rank", talentRank + 1), x + 8, TOP + 19, Talents.COLORS[talentPath]);
        int y;
        if (forkedRank) {
            // Variant A is marked owned when the rank is learned without B, and dimmed when B was
            // chosen; variant B is the reverse. Each variant starts below the text of the one
            // before it.
            y = variant(g, key, "A", x, TOP + 38, talentRank < rank && !ownedB, talentRank < rank && ownedB);
            y = variant(g, key + "b", "B", x, y + 3, ownedB,
                    talentRank < rank && !ownedB);
        } else {
            y = RunicUI.wrap(g, Component.translatable(key + ".desc"), x + 2, TOP + 42, PAGE_W - 4, RunicUI.TEXT, 10);
        }
        // Checked in order: owned, not the next rank yet, requirement missing, no free point,
        // available. So a node beyond the current rank shows "previous" even when no points are
        // free.
        String status; int statusColor;
        if (talentRank < rank) { status = RunicUI.tr("ui.renleza.talent.owned"); statusColor = RunicUI.CYAN; }
        else if (talentRank > rank) { status = RunicUI.tr("ui.renleza.talent.previous"); statusColor = RunicUI.MUTED; }
        else if (!requirementMet(talentRank)) {
            status = RunicUI.tr(talentRank == 2 ? "ui.renleza.talent.boss" : "ui.renleza.talent.awakening");
            statusColor = RunicUI.RED;
        } else if (free == 0) { status = RunicUI.tr("ui.renleza.talent.nopoints"); statusColor = RunicUI.RED; }
        else { status = RunicUI.tr("ui.renleza.talent.available"); statusColor = RunicUI.GOLD; }
        // Keystone limits: at most two keystones, and none on the opposed path.
        if (talentRank == rank && talentRank == 4 && free > 0 && requirementMet(4)) {
            int keystones = 0;
            // A path counts as a keystone when its rank has reached Talents.RANKS.
            for (int p = 0; p < Talents.PATHS; p++) if (s.talent(p) >= Talents.RANKS) keystones++;
            if (keystones >= Talents.MAX_KEYSTONES) { status = RunicUI.tr("ui.renleza.talent.keystones"); statusColor = RunicUI.RED; }
            else if (s.talent(Talents.OPPOSED[talentPath]) >= Talents.RANKS) {
                status = RunicUI.tr("ui.renleza.talent.opposed",
                        RunicUI.tr("talent.renleza.path" + Talents.OPPOSED[talentPath]));
                statusColor = RunicUI.RED;
            }
        }
        // The status goes below the description, but never higher than a fixed line that sits 10
        // units lower for forks.
        RunicUI.wrap(g, Component.literal(status), x + 2, Math.max(y + 4, TOP + (forkedRank ? 134 : 124)),
                PAGE_W - 4, statusColor, 9);
        // Mage souls needed to learn the gated ranks.
        int souls = talentRank == rank ? (rank == 2 ? 1 : rank >= 3 ? 2 : 0) : 0;
        int carriedSouls = minecraft.player == null ? 0
                : minecraft.player.getInventory().countItem(ModItems.MAGE_SOUL.get());
        if (souls > 0) {
            // Creative mode counts as affording the souls whatever is carried.
            boolean afford = carriedSouls >= souls || minecraft.player != null && minecraft.player.isCreative();
            RunicUI.center(g, RunicUI.tr("ui.renleza.talent.souls", souls, carriedSouls),
                    x + PAGE_W / 2, TOP + 151, afford ? RunicUI.VIOLET : RunicUI.RED);
        }
        // The learn check also fails whenever the status turned red, which brings in the keystone
        // limits worked out above.
        boolean canLearn = talentRank == rank && free > 0 && requirementMet(talentRank) && statusColor != RunicUI.RED;
        if (forkedRank) {
            // At a fork the learn area splits into two half-width buttons, A on the left and B on
            // the right; a state of 2 draws them disabled.
            RunicUI.button(g, x + 2, TOP + 164, PAGE_W / 2 - 4, !canLearn ? 2
                    : RunicUI.inside(mx, my, x + 2, TOP + 164, PAGE_W / 2 - 4, 16) ? 1 : 0, RunicUI.tr("ui.renleza.learn_a"));
            RunicUI.button(g, x + PAGE_W / 2 + 2, TOP + 164, PAGE_W / 2 - 4, !canLearn ? 2
                    : RunicUI.inside(mx, my, x + PAGE_W / 2 + 2, TOP + 164, PAGE_W / 2 - 4, 16) ? 1 : 0, RunicUI.tr("ui.renleza.learn_b"));
        } else {
            int w = PAGE_W - 46;
            RunicUI.button(g, x + (PAGE_W - w) / 2, TOP + 164, w, !canLearn ? 2
                    : RunicUI.inside(mx, my, x + (PAGE_W - w) / 2, TOP + 164, w, 16) ? 1 : 0, RunicUI.tr("ui.renleza.learn"));
        }
        // Respec is disabled until at least one point has been spent.
        RunicUI.button(g, x, TOP + 186, PAGE_W, spent == 0 ? 2 : RunicUI.inside(mx, my, x, TOP + 186, PAGE_W, 16) ? 1 : 0, RunicUI.tr("ui.renleza.respec"));
        // Progress to the next talent point.
        if (earned < Talents.MAX_POINTS) RunicUI.bar(g, LEFT + 23, TOP + 202, PAGE_W - 46, (s.xp() % 100) / 100f, true);
    }

    /** One variant of a forked rank: its name, then its description. Returns the y just
     *  past its text. */
    private int variant(GuiGraphics g, String key, String tag, int x, int y, boolean owned, boolean dimmed) {
        // A name is cyan when owned, muted when dimmed and gold otherwise.
        int nameColor = owned ? RunicUI.CYAN : dimmed ? RunicUI.MUTED : RunicUI.GOLD;
        RunicUI.text(g, RunicUI.font().plainSubstrByWidth(
                tag + " · " + RunicUI.tr(key) + (owned ? "  ✔" : ""), PAGE_W - 4), x + 2, y, nameColor);
        g.pose().pushPose();
        g.pose().translate(x + 2, y + 11, 0);
        g.pose().scale(0.82f, 0.82f, 1f);
        // The wrap width is divided by the 0.82 scale so the scaled text fills PAGE_W - 4 on the
        // page, and the returned height is scaled back. A 40-unit text block, for example, moves
        // the result to y + 11 + 32.
        int h = RunicUI.wrap(g, Component.translatable(key + ".desc"), 0, 0,
                (int) ((PAGE_W - 4) / 0.82f), dimmed ? RunicUI.MUTED : RunicUI.TEXT, 10);
        g.pose().popPose();
        return y + 11 + (int) (h * 0.82f);
    }

    // ── ultimate tab ──

    private void ultimate(GuiGraphics g, int mx, int my) {
        // The quest tag gives the bound ultimate id (negative when none is bound), its rank, and
        // the eligibility and free-swap flags.
        var q = Packets.quests;
        int chosen = q.getInt("ult"), rank = q.getInt("ultRank");
        boolean eligible = q.getBoolean("ultEligible");
        header(g, LEFT, RunicUI.tr("ui.renleza.tab.ultimate"));
        for (int i = 0; i < Ultimates.ALL.length; i++) {
            Art art = Arts.get(Ultimates.ALL[i]);
            // Cards are ULT_CARD tall with a gap of 2, so card 1 starts at 16 + 16 + 60 = 92;
            // ultClick uses the same formula.
            int y = TOP + 16 + i * (ULT_CARD + 2);
            boolean bound = chosen == art.id;
            RunicUI.panel(g, LEFT, y, PAGE_W, ULT_CARD, bound ? 1 : 0);
            // The icon is dimmed for an unbound card only while the player is not eligible.
            RunicUI.icon(g, art, LEFT + 5, y + 5, 16, !bound && !eligible);
            RunicUI.text(g, RunicUI.tr(art.translationKey()), LEFT + 26, y + 5,
                    bound ? RunicUI.CYAN : art.school.light());
            // The base cooldown in ticks is shown in whole seconds, rounded; 1210 ticks, for
            // example, shows 61.
            int seconds = Math.round(Ultimates.baseCooldown(minecraft.player, art.id) / 20f);
            RunicUI.text(g, RunicUI.tr("ui.renleza.ult.cost", Ultimates.baseCost(art.id), seconds),
                    LEFT + 26, y + 15, RunicUI.MUTED);
            g.pose().pushPose();
            g.pose().translate(LEFT + 5, y + 26, 0);
            g.pose().scale(0.8f, 0.8f, 1f);
            RunicUI.wrap(g, Component.translatable("ult.renleza." + art.key + ".short"),
                    0, 0, 125, RunicUI.TEXT, 10);
            g.pose().popPose();
            String label = bound ? RunicUI.tr("ui.renleza.ult.bound")
                    : RunicUI.tr(chosen < 0 ? "ui.renleza.ult.bind" : "ui.renleza.ult.rebind");
            // The bind button works only when eligible and only on cards other than the bound one;
            // its label changes from bind to rebind once any ultimate is bound.
            boolean can = eligible && !bound;
            RunicUI.button(g, LEFT + 108, y + ULT_CARD - 20, 54,
                    can ? (RunicUI.inside(mx, my, LEFT + 108, y + ULT_CARD - 20, 54, 16) ? 1 : 0) : 2, label);
        }
        // The footer checks in order: not eligible, nothing bound yet, free swap, then the soul
        // and shard price of a swap.
        String foot = !eligible ? RunicUI.tr("ui.renleza.ult.locked")
                : chosen < 0 ? RunicUI.tr("ui.renleza.ult.choose")
                : q.getBoolean("ultFree") ? RunicUI.tr("ui.renleza.ult.free_swap")
                : RunicUI.tr("ui.renleza.ult.swap_cost", Ultimates.SWAP_SOULS, Ultimates.SWAP_SHARDS);
        g.pose().pushPose();
        g.pose().translate(LEFT + 2, TOP + 197, 0);
        g.pose().scale(0.8f, 0.8f, 1f);
        RunicUI.wrap(g, Component.literal(foot), 0, 0, 202,
                eligible ? RunicUI.MUTED : RunicUI.RED, 10);
        g.pose().popPose();

        // ── the bound ultimate's ranks and the next upgrade ──
        int x = RIGHT;
        // With nothing bound, the right page explains the rite and the upgrade section is skipped.
        if (chosen < 0) {
            header(g, x, RunicUI.tr("ui.renleza.ult.rite"));
            RunicUI.wrap(g, Component.translatable("ui.renleza.ult.rite_text"),
                    x + 2, TOP + 16, PAGE_W - 4, RunicUI.TEXT, 10);
            return;
        }
        Art art = Arts.get(chosen);
        header(g, x, RunicUI.tr(art.translationKey()));
        int y = TOP + 19;
        // Ranks 1 to 3 are listed, each owned when the stored rank is at least that number, each
        // with a name and a scaled description that push the next rank down.
        for (int r = 1; r <= 3; r++) {
            boolean owned = rank >= r;
            RunicUI.text(g, RunicUI.font().plainSubstrByWidth(
                    RunicUI.tr("ui.renleza.ult.rank", roman(r)) + " · "
                            + RunicUI.tr("ult.renleza." + art.key + "." + r)
                            + (owned ? "  ✔" : ""), PAGE_W - 4), x + 2, y,
                    owned ? RunicUI.CYAN : RunicUI.GOLD);
            g.pose().pushPose();
            g.pose().translate(x + 2, y + 11, 0);
            g.pose().scale(0.82f, 0.82f, 1f);
            int h = RunicUI.wrap(g, Component.translatable("ult.renleza." + art.key + "." + r + ".desc"),
                    0, 0, (int) ((PAGE_W - 4) / 0.82f), owned ? RunicUI.TEXT : RunicUI.MUTED, 10);
            g.pose().popPose();
            y += 14 + (int) (h * 0.82f);
        }
        // Costs for the next rank are indexed by the current rank, so rank 0 reads index 0 for
        // rank I. The coven flag is needed only for the step from rank 2 to rank 3.
        if (rank < 3) {
            int knowledge = Ultimates.RANK_KNOWLEDGE[rank], souls = Ultimates.RANK_SOULS[rank];
            boolean coven = rank < 2 || q.getBoolean("coven");
            int carried = minecraft.player == null ? 0
                    : minecraft.player.getInventory().countItem(ModItems.MAGE_SOUL.get());
            boolean creative = minecraft.player != null && minecraft.player.isCreative();
            // Ready needs the knowledge, the coven flag when it applies, and the souls unless in
            // creative mode.
            boolean ready = Packets.client.xp() >= knowledge && coven && (creative || carried >= souls);
            String req = RunicUI.tr("ui.renleza.ult.req", knowledge, souls)
                    + (rank == 2 ? " · " + RunicUI.tr("ui.renleza.ult.req_coven") : "");
            RunicUI.wrap(g, Component.literal(req), x + 2, Math.max(y + 2, TOP + 160),
                    PAGE_W - 4, ready ? RunicUI.CYAN : RunicUI.RED, 9);
            RunicUI.button(g, x + 23, TOP + 186, PAGE_W - 46,
                    ready ? (RunicUI.inside(mx, my, x + 23, TOP + 186, PAGE_W - 46, 16) ? 1 : 0) : 2,
                    RunicUI.tr("ui.renleza.ult.upgrade", roman(rank + 1)));
        }
    }

    private static String roman(int n) {
        // Any value other than 1 or 2 gives "III"; the callers pass 1 to 3.
        return n == 1 ? "I" : n == 2 ? "II" : "III";
    }

    /**
     * Hit tests copied from ultimate(): card i's button sends 500 + i, so the second card sends
     * 501, and the upgrade button sends 510.
     */
    private boolean ultClick(int mx, int my) {
        for (int i = 0; i < Ultimates.ALL.length; i++) {
            int y = TOP + 16 + i * (ULT_CARD + 2);
            if (RunicUI.inside(mx, my, LEFT + 108, y + ULT_CARD - 20, 54, 16)) {
                PacketDistributor.sendToServer(new Packets.Action(500 + i));
                click();
                return true;
            }
        }
        if (RunicUI.inside(mx, my, RIGHT + 23, TOP + 186, PAGE_W - 46, 16)) {
            PacketDistributor.sendToServer(new Packets.Action(510));
            click();
            return true;
        }
        return false;
    }

    /** Rank index 2 needs a boss kill, higher ranks an awakening. */
    private boolean requirementMet(int rank) {
        Packets.State s = Packets.client;
        // Rank index 2 needs at least one boss kill, and index 3 or higher needs the awakened
        // flag.
        if (rank == 2) return s.bossKills() > 0;
        if (rank >= 3) return s.awakened();
        // Rank indexes 0 and 1 have no requirement.
        return true;
    }

    /**
     * A key with the "m:" prefix draws the 16-pixel mastery texture named by the rest of the key,
     * tinted grey when dimmed and reset to white after. Any other key is drawn as the matching
     * art's icon.
     */
    private static void talentIcon(GuiGraphics g, String key, int x, int y, boolean dim) {
        if (key.startsWith("m:")) { // a mastery icon
            if (dim) g.setColor(0.45f, 0.45f, 0.5f, 1f);
            g.blit(Renleza.id("textures/gui/mastery/" + key.substring(2) + ".png"),
                    x, y, 16, 16, 0, 0, 16, 16, 16, 16);
            if (dim) g.setColor(1f, 1f, 1f, 1f);
        } else RunicUI.icon(g, artByKey(key), x, y, 16, dim);
    }

    private static int cardY(int i) {
        // Contract card y: cards are CARD_H tall with a gap of 4, so card 2 starts at 16 + 16 +
        // 120 = 152.
        return TOP + 16 + i * (CARD_H + 4);
    }

    private static Quests.Goal goal(int ordinal) {
        // floorMod wraps any stored ordinal into range instead of throwing; with n goals, -1 maps
        // to the last one.
        return Quests.Goal.values()[Math.floorMod(ordinal, Quests.Goal.values().length)];
    }

    /** Delivery goals count what the player carries now; other goals use the stored count. */
    private int clientHave(Quests.Goal goal, int stored) {
        if (minecraft.player == null) return stored;
        // For delivery goals the count comes from the player's inventory, so progress matches what
        // can be handed in right now.
        return goal.delivery() ? Quests.carried(minecraft.player, goal) : stored;
    }

    /** The goal as text; kill goals name the target entity, or its raw id if it is unknown. */
    private Component describe(Quests.Goal goal, String target, int need) {
        if (goal == Quests.Goal.KILL) {
            // The target is parsed as an entity id; when the registry has no such type, the raw
            // string is shown instead.
            var type = BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.tryParse(target));
            Component name = type.<Component>map(t -> t.getDescription())
                    .orElse(Component.literal(target));
            return Component.translatable("contract.renleza.kill", need, name);
        }
        // Other goals use a key built from the goal's lower-case name, given only the amount.
        return Component.translatable("contract.renleza." + goal.name().toLowerCase(Locale.ROOT), need);
    }

    /** Story chapter on the left, daily contracts on the right. */
    private void talk(GuiGraphics g, int mx, int my) {
        // The quest tag gives the story chapter index, the stored progress, and the contract list.
        var q = Packets.quests;
        int chapter = q.getInt("story");
        header(g, LEFT, RunicUI.tr("entity.renleza.sealed_antimage"));
        // Once the chapter index reaches the story's length, only the ending text is shown and
        // there is no claim button.
        if (chapter >= Quests.STORY.size()) {
            RunicUI.wrap(g, Component.translatable("story.renleza.end"),
                    LEFT + 2, TOP + 16, PAGE_W - 4, RunicUI.TEXT, 10);
        } else {
            Quests.Chapter ch = Quests.STORY.get(chapter);
            RunicUI.text(g, RunicUI.tr("ui.renleza.chapter", chapter + 1, Quests.STORY.size())
                    + " · " + RunicUI.tr("story.renleza." + chapter + ".title"),
                    LEFT + 2, TOP + 17, RunicUI.VIOLET);
            int y = RunicUI.wrap(g, Component.translatable("story.renleza." + chapter + ".text"),
                    LEFT + 2, TOP + 31, PAGE_W - 4, RunicUI.TEXT, 10);
            // Progress is capped at the amount needed, so carrying 12 of 8 shows 8/8 and a full
            // bar.
            int have = Math.min(ch.need(), clientHave(ch.goal(), q.getInt("have")));
            // The goal block sits under the story text but never higher than TOP + 152.
            int py = Math.max(y + 6, TOP + 152);
            // Story goals are described with an empty target.
            RunicUI.wrap(g, describe(ch.goal(), "", ch.need()), LEFT + 2, py, PAGE_W - 4, RunicUI.MUTED, 10);
            RunicUI.bar(g, LEFT + 2, py + 12, PAGE_W - 40, have / (float) ch.need(), true);
            RunicUI.right(g, have + "/" + ch.need(), LEFT + 164, py + 10, RunicUI.CYAN);
            boolean ready = have >= ch.need();
            int by = TOP + 190;
            // The button label reads give for delivery goals and claim otherwise; it is enabled
            // only once the goal is met.
            RunicUI.button(g, LEFT + 23, by, PAGE_W - 46, ready ? (RunicUI.inside(mx, my, LEFT + 23, by, PAGE_W - 46, 16) ? 1 : 0) : 2,
                    RunicUI.tr(ch.goal().delivery() ? "ui.renleza.story.give" : "ui.renleza.story.claim"));
        }
        int x = RIGHT;
        header(g, x, RunicUI.tr("ui.renleza.contracts"));
        // Type 10 is the NBT compound tag, so the list holds one compound per contract.
        ListTag list = q.getList("contracts", 10);
        // At most three contract cards are drawn; talkClick tests the same three positions.
        for (int i = 0; i < list.size() && i < 3; i++) {
            CompoundTag k = list.getCompound(i);
            Quests.Goal goal = goal(k.getInt("goal"));
            int y = cardY(i);
            // Each card caps its progress at the amount needed, like the story goal.
            int need = k.getInt("need"), have = Math.min(need, clientHave(goal, k.getInt("have")));
            boolean done = k.getBoolean("done");
            RunicUI.panel(g, x, y, PAGE_W, CARD_H, done ? 0 : 1);
            RunicUI.wrap(g, describe(goal, k.getString("target"), need),
                    x + 5, y + 5, PAGE_W - 10, done ? RunicUI.MUTED : RunicUI.TEXT, 10);
            // The reward line adds a mage soul or a trophy only when the contract's flags are set,
            // and it is cut to the card's width.
            String reward = RunicUI.tr("ui.renleza.contract.reward", k.getInt("knowledge"), k.getInt("shards"))
                    + (k.getBoolean("soul") ? " · " + RunicUI.tr("item.renleza.mage_soul") : "")
                    + (k.getBoolean("trophy") ? " · " + RunicUI.tr("ui.renleza.trophy") : "");
            RunicUI.text(g, RunicUI.font().plainSubstrByWidth(reward, PAGE_W - 10), x + 5, y + 27, RunicUI.VIOLET);
            if (done) RunicUI.center(g, RunicUI.tr("ui.renleza.contract.done"), x + PAGE_W / 2, y + 41, RunicUI.CYAN);
            else {
                // The amount needed is raised to at least 1 so an empty contract cannot divide by
                // zero.
                RunicUI.bar(g, x + 5, y + 42, 80, have / (float) Math.max(1, need), true);
                RunicUI.text(g, have + "/" + need, x + 89, y + 40, RunicUI.CYAN);
                boolean ready = have >= need;
                RunicUI.button(g, x + PAGE_W - 58, y + 37, 54, ready
                        ? (RunicUI.inside(mx, my, x + PAGE_W - 58, y + 37, 54, 16) ? 1 : 0) : 2,
                        RunicUI.tr("ui.renleza.contract.claim"));
            }
        }
        RunicUI.center(g, RunicUI.tr("ui.renleza.contracts.daily"),
                x + PAGE_W / 2, TOP + 198, RunicUI.MUTED);
    }

    /**
     * Uses the same geometry as talk: the story button sends 400 while chapters remain, and
     * contract card i sends 410 + i, so the third card sends 412.
     */
    private boolean talkClick(int mx, int my) {
        var q = Packets.quests;
        if (q.getInt("story") < Quests.STORY.size()
                && RunicUI.inside(mx, my, LEFT + 23, TOP + 190, PAGE_W - 46, 16)) {
            PacketDistributor.sendToServer(new Packets.Action(400));
            click();
            return true;
        }
        for (int i = 0; i < 3; i++) {
            if (RunicUI.inside(mx, my, RIGHT + PAGE_W - 58, cardY(i) + 37, 54, 16)) {
                PacketDistributor.sendToServer(new Packets.Action(410 + i));
                click();
                return true;
            }
        }
        return false;
    }

    /** Talent icon keys name arts; unknown keys fall back to the first art. */
    private static Art artByKey(String key) {
        // A linear search of all arts by key; the first match wins.
        for (Art art : Arts.all()) if (art.key.equals(key)) return art;
        return Arts.get(0);
    }

    /**
     * A mastery row is 21 tall on a 22-unit step, leaving a one-unit gap between highlights.
     */
    private static final int MASTERY_ROW = 21, MASTERY_GAP = 22;

    private static int masteryRow(int i) {
        // Mastery row y: 47 + 22 per stat, so stat 2 is at 91.
        return TOP + 31 + i * MASTERY_GAP;
    }

    private static ResourceLocation masteryIcon(Mastery.Stat s) {
        return Renleza.id("textures/gui/mastery/" + s.key() + ".png");
    }

    /**
     * The wallet shows the player's vanilla experience levels and the count of null shards
     * carried, the two currencies for mastery.
     */
    private void mastery(GuiGraphics g, int mx, int my) {
        Packets.State s = Packets.client;
        header(g, LEFT, RunicUI.tr("ui.renleza.tab.mastery"));
        Mastery.Stat[] stats = Mastery.Stat.values();
        LocalPlayer player = minecraft.player;
        int levels = player == null ? 0 : player.experienceLevel;
        int shards = player == null ? 0 : player.getInventory().countItem(ModItems.NULL_SHARD.get());
        boolean creative = player != null && player.isCreative();
        RunicUI.center(g, RunicUI.tr("ui.renleza.mastery.wallet", levels, shards),
                LEFT + PAGE_W / 2, TOP + 20, RunicUI.GOLD);
        for (int i = 0; i < stats.length; i++) {
            int y = masteryRow(i);
            int level = s.mastery(i);
            boolean hover = RunicUI.inside(mx, my, LEFT, y, PAGE_W, MASTERY_ROW);
            // The selected row gets a violet wash; another row under the cursor gets a faint white
            // one.
            if (i == masteryStat) g.fill(LEFT, y, LEFT + PAGE_W, y + MASTERY_ROW, 0x40C9BFF0);
            else if (hover) g.fill(LEFT, y, LEFT + PAGE_W, y + MASTERY_ROW, 0x20FFFFFF);
            g.blit(masteryIcon(stats[i]), LEFT + 2, y + 2, 16, 16, 0, 0, 16, 16, 16, 16);
            RunicUI.text(g, RunicUI.tr("mastery.renleza." + stats[i].key()), LEFT + 22, y + 2,
                    level > 0 ? RunicUI.TEXT : RunicUI.MUTED);
            // Five pips, one per level.
            for (int k = 0; k < Mastery.MAX_LEVEL; k++) {
                int px = LEFT + 22 + k * 9;
                g.fill(px, y + 13, px + 7, y + 17, RunicUI.DARK);
                g.fill(px + 1, y + 14, px + 6, y + 16, k < level ? RunicUI.GOLD : 0xFF2A2536);
            }
            // The bonus text for the current level, or a dash at level 0.
            RunicUI.right(g, level > 0 ? Mastery.bonus(stats[i], level) : "—", LEFT + 146, y + 8, RunicUI.CYAN);
            // Upgrading needs a level below the maximum, and either creative mode or both the
            // level cost and the shard cost for the current level.
            boolean can = level < Mastery.MAX_LEVEL && (creative
                    || (levels >= Mastery.levelCost(level) && shards >= Mastery.shardCost(level)));
            // The plus box sits in the row's top right corner; mouseClicked tests the same 13-unit
            // square.
            int bx = LEFT + PAGE_W - 15, by = y + 4;
            boolean overPlus = RunicUI.inside(mx, my, bx, by, 13, 13), lit = can && overPlus;
            g.fill(bx, by, bx + 13, by + 13, can ? (lit ? RunicUI.GOLD : RunicUI.GOLD_DIM) : 0xFF2A2536);
            g.fill(bx + 1, by + 1, bx + 12, by + 12, RunicUI.INK);
            RunicUI.center(g, "+", bx + 7, by + 3, can ? RunicUI.GOLD : RunicUI.MUTED);
        }
        Mastery.Stat stat = stats[masteryStat];
        int level = s.mastery(masteryStat), x = RIGHT;
        RunicUI.panel(g, x, TOP, 40, 40, 1);
        // The 16-pixel texture is stretched to 32 units for the large icon.
        g.blit(masteryIcon(stat), x + 4, TOP + 4, 32, 32, 0, 0, 16, 16, 16, 16);
        RunicUI.text(g, RunicUI.tr("mastery.renleza." + stat.key()), x + 46, TOP + 8, RunicUI.GOLD);
        RunicUI.text(g, RunicUI.tr("ui.renleza.mastery.level", level, Mastery.MAX_LEVEL),
                x + 46, TOP + 20, RunicUI.MUTED);
        // Current bonus and the bonus at the next level.
        RunicUI.panel(g, x, TOP + 46, 80, 26, 0);
        RunicUI.center(g, RunicUI.tr("ui.renleza.mastery.now"), x + 40, TOP + 50, RunicUI.MUTED);
        RunicUI.center(g, level > 0 ? Mastery.bonus(stat, level) : "—", x + 40, TOP + 61, RunicUI.TEXT);
        RunicUI.panel(g, x + 86, TOP + 46, 80, 26, 0);
        RunicUI.center(g, RunicUI.tr("ui.renleza.mastery.next"), x + 126, TOP + 50, RunicUI.MUTED);
        // At the maximum level the next box shows the max label instead of a bonus.
        RunicUI.center(g, level < Mastery.MAX_LEVEL ? Mastery.bonus(stat, level + 1)
                : RunicUI.tr("ui.renleza.mastery.max"), x + 126, TOP + 61, RunicUI.CYAN);
        RunicUI.wrap(g, Component.translatable("mastery.renleza." + stat.key() + ".desc"),
                x + 2, TOP + 80, PAGE_W - 4, RunicUI.TEXT, 10);
        if (level < Mastery.MAX_LEVEL) {
            boolean afford = creative || (levels >= Mastery.levelCost(level) && shards >= Mastery.shardCost(level));
            RunicUI.center(g, RunicUI.tr("ui.renleza.mastery.price", Mastery.levelCost(level), Mastery.shardCost(level)),
                    x + PAGE_W / 2, TOP + 134, afford ? RunicUI.CYAN : RunicUI.RED);
        }
        RunicUI.wrap(g, Component.translatable("ui.renleza.mastery.hint2"),
                x + 2, TOP + 150, PAGE_W - 4, RunicUI.MUTED, 10);
        // The same check as each row's plus, repeated for the selected stat.
        boolean can = level < Mastery.MAX_LEVEL && (creative
                || (levels >= Mastery.levelCost(level) && shards >= Mastery.shardCost(level)));
        RunicUI.button(g, x + 23, TOP + 190, PAGE_W - 46, can
                ? (RunicUI.inside(mx, my, x + 23, TOP + 190, PAGE_W - 46, 16) ? 1 : 0) : 2,
                RunicUI.tr("ui.renleza.mastery.upgrade"));
    }

    private void upgradeMastery(int index) {
        // Sends 300 plus the stat index, so stat 2 sends 302, and plays the click sound.
        PacketDistributor.sendToServer(new Packets.Action(300 + index));
        click();
    }

    private void arsenal(GuiGraphics g, int mx, int my) {
        header(g, LEFT, RunicUI.tr("ui.renleza.tab.arsenal"));
        for (int i = 0; i < arsenal.size(); i++) {
            // Eight items per row, 21 apart across and 22 down. Item 10, for example, is column 2
            // of row 1, at x 59 and y 54.
            int x = LEFT + 1 + i % 8 * 21, y = TOP + 16 + i / 8 * 22;
            boolean hover = RunicUI.inside(mx, my, x, y, 20, 20);
            RunicUI.codex(g, x, y, i == selectedItem ? 100 : 80, 280, 20, 20);
            if (hover && i != selectedItem) g.fill(x + 2, y + 2, x + 18, y + 18, 0x30FFFFFF);
            g.renderItem(arsenal.get(i).get(), x + 2, y + 2);
        }
        RunicUI.wrap(g, Component.translatable("ui.renleza.gearhint"), LEFT + 2, TOP + 190, PAGE_W - 4, RunicUI.MUTED, 10);
        // The selection is clamped to the last item in case it is past the end of the list.
        ItemStack stack = arsenal.get(Math.min(selectedItem, arsenal.size() - 1)).get();

        int x = RIGHT;
        RunicUI.panel(g, x, TOP, 40, 40, 1);
        g.pose().pushPose();
        g.pose().translate(x + 4, TOP + 4, 0);
        // The item is drawn at double size to fill the 40-unit panel.
        g.pose().scale(2f, 2f, 1f);
        g.renderItem(stack, 0, 0);
        g.pose().popPose();
        RunicUI.wrap(g, stack.getHoverName(), x + 46, TOP + 8, PAGE_W - 48, RunicUI.GOLD, 10);

        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        String descKey = "desc.renleza." + id;
        // A desc.renleza key is used when the language has one; otherwise the text falls back to
        // the tip.renleza key for the same item id.
        Component desc = Language.getInstance().has(descKey)
                ? Component.translatable(descKey)
                : Component.translatable("tip.renleza." + id);
        int y = RunicUI.wrap(g, desc, x + 2, TOP + 46, PAGE_W - 4, RunicUI.TEXT, 10);
        // The recipe goes below the description but never higher than TOP + 114.
        recipe(g, stack, x, Math.max(y + 8, TOP + 114), mx, my);
    }

    /** The first crafting recipe for the item as a 3x3 grid; without one, where it comes from. */
    private void recipe(GuiGraphics g, ItemStack result, int x, int y, int mx, int my) {
        // Without a loaded level there are no recipes, so nothing is drawn.
        if (minecraft.level == null) return;
        RegistryAccess access = minecraft.level.registryAccess();
        for (RecipeHolder<CraftingRecipe> holder : minecraft.level.getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING)) {
            CraftingRecipe recipe = holder.value();
            // The first crafting recipe whose result is the same item is drawn, and then the
            // method returns.
            if (!ItemStack.isSameItem(recipe.getResultItem(access), result)) continue;
            RunicUI.text(g, RunicUI.tr("ui.renleza.recipe"), x + 2, y, RunicUI.MUTED);
            int gx = x + 20, gy = y + 12;
            NonNullList<Ingredient> ingredients = recipe.getIngredients();
            // Shaped recipes give their own width; others are laid out three per row. With width
            // 2, ingredient 3 lands in column 1, row 1.
            int w = recipe instanceof ShapedRecipe shaped ? shaped.getWidth() : 3;
            long tick = System.currentTimeMillis() / 1000L; // cycles through the options once a second
            // All nine cells are framed whatever the recipe's size.
            for (int i = 0; i < 9; i++)
                RunicUI.codex(g, gx + i % 3 * 19, gy + i / 3 * 19, 80, 280, 20, 20);
            for (int i = 0; i < ingredients.size(); i++) {
                ItemStack[] options = ingredients.get(i).getItems();
                // Empty ingredients leave their cell blank.
                if (options.length == 0) continue;
                int cx = gx + i % w * 19, cy = gy + i / w * 19;
                // The second count picks which of an ingredient's options is shown, so a cell with
                // two options alternates each second.
                ItemStack shown = options[(int) (tick % options.length)];
                g.renderItem(shown, cx + 2, cy + 2);
                if (RunicUI.inside(mx, my, cx, cy, 20, 20)) hoverStack = shown;
            }
            RunicUI.codex(g, gx + 62, gy + 23, 230, 280, 12, 12); // arrow
            // The result frame sits to the right of the arrow.
            RunicUI.codex(g, gx + 80, gy + 19, 100, 280, 20, 20);
            g.renderItemDecorations(font, recipe.getResultItem(access), gx + 82, gy + 21);
            g.renderItem(recipe.getResultItem(access), gx + 82, gy + 21);
            g.renderItemDecorations(font, recipe.getResultItem(access), gx + 82, gy + 21);
            return;
        }
        // With no crafting recipe, the text comes from a source.renleza key for the item id.
        RunicUI.wrap(g, Component.translatable("source.renleza." + BuiltInRegistries.ITEM.getKey(result.getItem()).getPath()),
                x + 2, y, PAGE_W - 4, RunicUI.MUTED, 10);
    }

    /** The recipe ingredient under the cursor this frame; render draws its tooltip last. */
    private ItemStack hoverStack = ItemStack.EMPTY;

    /** Bestiary entries, by entity id path. */
    private static final String[] CREATURES = {"archmage", "coven_witch", "sealed_antimage",
            "arcane_construct", "spellbound_knight", "hexcaster", "rift_acolyte",
            "mana_wraith", "mana_leech"};
    /**
     * A creature row is 18 tall, with 16 of that drawn and hit-tested.
     */
    private static final int ROW = 18;

    private EntityType<? extends LivingEntity> creatureType(int i) {
        // Indexes past 7 fall to the default, MANA_LEECH.
        return switch (i) {
            case 0 -> ModEntities.ARCHMAGE.get();
            case 1 -> ModEntities.COVEN_WITCH.get();
            case 2 -> ModEntities.SEALED_ANTIMAGE.get();
            case 3 -> ModEntities.ARCANE_CONSTRUCT.get();
            case 4 -> ModEntities.SPELLBOUND_KNIGHT.get();
            case 5 -> ModEntities.HEXCASTER.get();
            case 6 -> ModEntities.RIFT_ACOLYTE.get();
            case 7 -> ModEntities.MANA_WRAITH.get();
            default -> ModEntities.MANA_LEECH.get();
        };
    }

    private ItemStack creatureIcon(int i) {
        return switch (i) {
            case 0 -> ModItems.ARCHMAGE_SPAWN_EGG.get().getDefaultInstance();
            // Index 1 shows the broken seal item instead of a spawn egg.
            case 1 -> ModItems.BROKEN_SEAL.get().getDefaultInstance();
            case 2 -> ModItems.SEALED_ANTIMAGE_SPAWN_EGG.get().getDefaultInstance();
            case 3 -> ModItems.ARCANE_CONSTRUCT_SPAWN_EGG.get().getDefaultInstance();
            case 4 -> ModItems.SPELLBOUND_KNIGHT_SPAWN_EGG.get().getDefaultInstance();
            case 5 -> ModItems.HEXCASTER_SPAWN_EGG.get().getDefaultInstance();
            case 6 -> ModItems.RIFT_ACOLYTE_SPAWN_EGG.get().getDefaultInstance();
            case 7 -> ModItems.MANA_WRAITH_SPAWN_EGG.get().getDefaultInstance();
            default -> ModItems.MANA_LEECH_SPAWN_EGG.get().getDefaultInstance();
        };
    }

    /** Creature list and lore on the left; name, kind and description on the right. */
    private void bestiaryText(GuiGraphics g, int mx, int my) {
        header(g, LEFT, RunicUI.tr("ui.renleza.tab.bestiary"));
        for (int i = 0; i < CREATURES.length; i++) {
            int y = TOP + 16 + i * ROW;
            // Each row is 16 tall, matching the hit test in mouseClicked.
            boolean hover = RunicUI.inside(mx, my, LEFT, y, PAGE_W, ROW - 2);
            RunicUI.panel(g, LEFT, y, PAGE_W, ROW - 2, creature == i || hover ? 1 : 0);
            g.pose().pushPose();
            g.pose().translate(LEFT + 3, y + 1, 0);
            g.pose().scale(0.9f, 0.9f, 1f);
            g.renderItem(creatureIcon(i), 0, 0);
            g.pose().popPose();
            RunicUI.text(g, RunicUI.font().plainSubstrByWidth(RunicUI.tr("entity.renleza." + CREATURES[i]), PAGE_W - 26),
                    LEFT + 22, y + 5, creature == i ? RunicUI.GOLD : RunicUI.TEXT);
        }
        // The lore starts 3 units below the list: 16 + 16 + 9 x 18 + 3 = 197 with the nine
        // entries.
        int ly = TOP + 16 + CREATURES.length * ROW + 3;
        g.pose().pushPose();
        g.pose().translate(LEFT + 2, ly, 0);
        g.pose().scale(0.85f, 0.85f, 1f);
        // The wrap width is divided by 0.85 so the scaled lore fills PAGE_W - 4 on the page.
        RunicUI.wrap(g, Component.translatable("bestiary.renleza." + CREATURES[creature] + ".lore"),
                0, 0, (int) ((PAGE_W - 4) / 0.85f), RunicUI.MUTED, 10);
        g.pose().popPose();

        // The creature model is drawn into this panel after the book.
        int x = RIGHT;
        // An empty panel 104 tall; bestiaryModel draws the model inside it, in the square from 2
        // to 102 down and 2 to 164 across.
        RunicUI.panel(g, x, TOP, PAGE_W, 104, 0);
        RunicUI.text(g, RunicUI.font().plainSubstrByWidth(RunicUI.tr("entity.renleza." + CREATURES[creature]), PAGE_W - 4), x + 2, TOP + 108, RunicUI.GOLD);
        RunicUI.text(g, RunicUI.font().plainSubstrByWidth(RunicUI.tr("bestiary.renleza." + CREATURES[creature] + ".kind"), PAGE_W - 4), x + 2, TOP + 118, RunicUI.MUTED);
        RunicUI.wrap(g, Component.translatable("bestiary.renleza." + CREATURES[creature] + ".desc"), x + 2, TOP + 130, PAGE_W - 4, RunicUI.TEXT, 9);
    }

    /** Drawn in screen space, after the book's pose has been popped. */
    private void bestiaryModel(GuiGraphics g, int mouseX, int mouseY) {
        if (minecraft.level == null) return;
        EntityType<? extends LivingEntity> type = creatureType(creature);
        // An entity is created once per type and cached. If create returns null, computeIfAbsent
        // stores nothing, so the null check skips the draw and creation is tried again next frame.
        LivingEntity entity = previews.computeIfAbsent(type, t -> (LivingEntity) t.create(minecraft.level));
        if (entity == null) return;
        // Wall-clock time at 50 ms per tick, which is twenty ticks a second, drives the animation
        // even though the preview is never ticked.
        entity.tickCount = (int) (System.currentTimeMillis() / 50L); // let its motions and glyphs animate
        // The panel's corners in book units are converted to screen pixels; with left 21 and scale
        // 0.5, x1 is 21 + 102 = 123.
        int x1 = left + (int) ((RIGHT + 2) * scale), y1 = top + (int) ((TOP + 2) * scale),
                x2 = left + (int) ((RIGHT + 164) * scale), y2 = top + (int) ((TOP + 102) * scale);
        // Model size per creature.
        int size = (int) ((switch (creature) {
            case 0 -> 26;   // archmage
            case 1 -> 32;   // coven witch
            case 3 -> 24;   // construct
            case 8 -> 70;   // leech
            default -> 38;
        }) * scale);
        // The model turns toward the raw cursor position inside the converted box.
        InventoryScreen.renderEntityInInventoryFollowsMouse(g, x1, y1, x2, y2, size, 0.0625f,
                mouseX, mouseY, entity);
    }

    /** Every chapter's pages, laid out once for the whole book. */
    private void buildJournal() {
        // Rebuilt from scratch; journalChapterStart gets one entry per chapter, in ascending page
        // order.
        journalPages = new ArrayList<>();
        journalChapterStart = new ArrayList<>();
        for (int c = 0; c < JOURNAL_CHAPTERS; c++) {
            // The chapter's start is recorded before its pages are added, so it is the index of
            // its first page.
            journalChapterStart.add(journalPages.size());
            // Each chapter's whole text is wrapped to the page width once, and the lines are then
            // cut into pages.
            List<FormattedCharSequence> lines = font.split(Component.translatable("guide.renleza.page" + c), PAGE_W - 4);
            // 19 rows of 10 units fill a page from TOP + 2 to just above the page number.
            int perPage = 19;
            boolean first = true;
            // The first flag makes the loop run at least once, so an empty chapter still gets a
            // page. For example, 40 lines give pages of 17, 19 and 4 lines; that is three pages,
            // so a blank page is added.
            for (int i = 0; i < lines.size() || first; first = false) {
                int cap = first ? perPage - 2 : perPage; // the chapter heading takes two of a page's rows
                journalPages.add(new ArrayList<>(lines.subList(i, Math.min(lines.size(), i + cap))));
                i += cap;
            }
            // Every chapter starts on a new spread.
            if (journalPages.size() % 2 == 1) journalPages.add(new ArrayList<>());
        }
    }

    /**
     * Rounds up, though buildJournal keeps the page count even, so this is exactly half. For
     * example, 8 pages make 4 spreads.
     */
    private int spreads() {
        return (journalPages.size() + 1) / 2;
    }

    private void journal(GuiGraphics g, int mx, int my) {
        // Keeps the spread between 0 and the last spread before any page is indexed.
        spread = Math.max(0, Math.min(spread, spreads() - 1));
        for (int side = 0; side < 2; side++) {
            // The left page of spread n is page 2n and the right page is 2n + 1.
            int pageIndex = spread * 2 + side;
            if (pageIndex >= journalPages.size()) break;
            int x = side == 0 ? LEFT : RIGHT, y = TOP + 2, chapter = chapterOf(pageIndex);
            // A chapter's first page gets its title and starts 20 units lower, which is the two
            // rows held back for it in buildJournal.
            if (journalChapterStart.get(chapter) == pageIndex) {
                header(g, x, RunicUI.tr("guide.renleza.title" + chapter));
                y += 20;
            }
            for (FormattedCharSequence line : journalPages.get(pageIndex)) {
                g.drawString(font, line, x + 2, y, RunicUI.TEXT, false);
                y += 10;
            }
            // Page numbers are shown 1-based.
            RunicUI.center(g, String.valueOf(pageIndex + 1), x + PAGE_W / 2, TOP + 200, RunicUI.MUTED);
        }

        // Arrows only where there is somewhere to turn.
        boolean hasPrev = spread > 0, hasNext = spread < spreads() - 1;
        // The previous and next arrows use texture columns 218 and 230, shifted to row 292 when
        // hovered.
        if (hasPrev) RunicUI.codex(g, 16, TOP + 198, 218, RunicUI.inside(mx, my, 16, TOP + 196, 14, 14) ? 292 : 280, 12, 12);
        if (hasNext) RunicUI.codex(g, 356, TOP + 198, 230, RunicUI.inside(mx, my, 354, TOP + 196, 14, 14) ? 292 : 280, 12, 12);
    }

    /** The chapter a page belongs to. */
    private int chapterOf(int page) {
        // The start pages are ascending, so this returns the last chapter starting at or before
        // the page. With starts 0, 4 and 6, page 5 is in chapter 1.
        int chapter = 0;
        for (int c = 0; c < journalChapterStart.size(); c++)
            if (journalChapterStart.get(c) <= page) chapter = c;
        return chapter;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; other buttons go straight to the base screen.
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);
        int mx = lx(mouseX), my = ly(mouseY);

        // The hit box is 30 wide from BOOK_W - 6, wide enough for the active bookmark's 2-unit
        // shift to the right.
        for (int k = 0; k < tabs.length; k++) {
            int i = tabs[k];
            int y = TOP + 2 + k * 28;
            if (RunicUI.inside(mx, my, BOOK_W - 6, y, 30, 22)) {
                // Clicking the active bookmark is consumed without a sound.
                if (tab != i) {
                    setTab(i);
                    page();
                }
                return true;
            }
        }
        // A tab that this book does not show falls back to its first tab.
        if (Arrays.stream(tabs).noneMatch(t -> t == tab)) setTab(tabs[0]);

        Packets.State s = Packets.client;
        // Talk and ultimate buttons are tested before the switch, and a hit ends the click there.
        if (tab == TALK && talkClick(mx, my)) return true;
        if (tab == ULT && ultClick(mx, my)) return true;
        switch (tab) {
            case ARTS -> {
                // Clicking a filled loadout slot selects the art in it; empty slots are skipped.
                for (int i = 0; i < Loadout.SLOTS; i++)
                    if (RunicUI.inside(mx, my, cellX(i), TOP + 27, CELL, CELL) && s.slot(i) >= 0) {
                        selectedArt = s.slot(i);
                        click();
                        return true;
                    }
                // Clicking any art cell selects it, locked or not.
                for (int row = 0; row < 4; row++) {
                    List<Art> list = artRowList(row);
                    for (int i = 0; i < list.size(); i++)
                        if (RunicUI.inside(mx, my, cellX(i), rowY(row), CELL, CELL)) {
                            selectedArt = list.get(i).id;
                            click();
                            return true;
                        }
                }
                // Slot buttons react only when the selected art is unlocked and can be slotted,
                // matching the buttons drawn on the arts page.
                if (s.unlocked(selectedArt) && Loadout.slottable(selectedArt)) {
                    for (int i = 0; i < Loadout.SLOTS; i++)
                        if (RunicUI.inside(mx, my, slotButtonX(i), TOP + 186, 24, 16)) {
                            // Clicking the slot that already holds the art sends Loadout.CLEAR in
                            // its place. The action is 1000 + 100 per slot index + art id, so art
                            // 7 into slot index 1 sends 1107.
                            int art = s.slot(i) == selectedArt ? Loadout.CLEAR : selectedArt;
                            PacketDistributor.sendToServer(new Packets.Action(1000 + i * 100 + art));
                            click();
                            return true;
                        }
                }
            }
            case TALENTS -> {
                // A node click only selects the node for the right page; it learns nothing.
                for (int p = 0; p < Talents.PATHS; p++) for (int r = 0; r < Talents.RANKS; r++)
                    if (RunicUI.inside(mx, my, nodeX(p), nodeY(r), NODE, NODE)) {
                        talentPath = p;
                        talentRank = r;
                        click();
                        return true;
                    }
                // At a fork, A and B are separate buttons.
                boolean fork = Talents.forked(talentRank + 1);
                // Learn buttons respond only when the selected node is the path's next rank. A
                // single button or fork A sends 200 + path, and fork B sends 220 + path.
                if (talentRank == s.talent(talentPath)) {
                    if (fork ? RunicUI.inside(mx, my, RIGHT + 2, TOP + 164, PAGE_W / 2 - 4, 16)
                             : RunicUI.inside(mx, my, RIGHT + 23, TOP + 164, PAGE_W - 46, 16)) {
                        PacketDistributor.sendToServer(new Packets.Action(200 + talentPath));
                        click();
                        return true;
                    }
                    if (fork && RunicUI.inside(mx, my, RIGHT + PAGE_W / 2 + 2, TOP + 164, PAGE_W / 2 - 4, 16)) {
                        PacketDistributor.sendToServer(new Packets.Action(220 + talentPath));
                        click();
                        return true;
                    }
                }
                // Respec sends 210 and needs no path.
                if (RunicUI.inside(mx, my, RIGHT, TOP + 186, PAGE_W, 16)) {
                    PacketDistributor.sendToServer(new Packets.Action(210));
                    click();
                    return true;
                }
            }
            case MASTERY -> {
                // The plus box is tested before the row because it lies inside the row.
                for (int i = 0; i < Mastery.Stat.values().length; i++) {
                    int y = masteryRow(i);
                    // The plus upgrades the stat; the rest of the row selects it.
                    if (RunicUI.inside(mx, my, LEFT + PAGE_W - 15, y + 4, 13, 13)) {
                        masteryStat = i;
                        upgradeMastery(i);
                        return true;
                    }
                    if (RunicUI.inside(mx, my, LEFT, y, PAGE_W, MASTERY_ROW)) {
                        masteryStat = i;
                        click();
                        return true;
                    }
                }
                // The right page's upgrade button acts on the selected stat.
                if (RunicUI.inside(mx, my, RIGHT + 23, TOP + 190, PAGE_W - 46, 16)) {
                    upgradeMastery(masteryStat);
                    return true;
                }
            }
            case ARSENAL -> {
                for (int i = 0; i < arsenal.size(); i++)
                    if (RunicUI.inside(mx, my, LEFT + 1 + i % 8 * 21, TOP + 16 + i / 8 * 22, 20, 20)) {
                        selectedItem = i;
                        click();
                        return true;
                    }
            }
            case BESTIARY -> {
                for (int i = 0; i < CREATURES.length; i++)
                    if (RunicUI.inside(mx, my, LEFT, TOP + 16 + i * ROW, PAGE_W, ROW - 2)) {
                        creature = i;
                        click();
                        return true;
                    }
            }
            default -> {
                // Page turns only when a spread lies in that direction; each click moves one
                // spread and plays the page sound.
                if (RunicUI.inside(mx, my, LEFT - 2, TOP + 194, 18, 18) && spread > 0) {
                    spread--;
                    page();
                    return true;
                }
                if (RunicUI.inside(mx, my, RIGHT + PAGE_W - 16, TOP + 194, 18, 18) && spread < spreads() - 1) {
                    spread++;
                    page();
                    return true;
                }
            }
        }
        // Anything not handled above goes to the base screen's handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double dx, double dy) {
        if (tab == JOURNAL) {
            int before = spread;
            // The sign of the vertical scroll picks the direction, so scrolling up (positive) goes
            // back one spread, clamped at both ends. Scrolling on the journal is always consumed.
            spread = Math.max(0, Math.min(spreads() - 1, spread - (int) Math.signum(dy)));
            if (before != spread) page();
            return true;
        }
        return super.mouseScrolled(x, y, dx, dy);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // The key bound to GUIDE closes the screen as well as opening it.
        if (ClientEvents.GUIDE.matches(key, scan)) {
            onClose();
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    private void click() {
        // The select sound is played at pitch 1.2 and half volume.
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.UI_SELECT.get(), 1.2f, 0.5f));
    }

    private void page() {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.UI_PAGE.get(), 1f));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** Selects a tab and remembers it for the book (codex or statue) that shows it. */
    public static void showTab(int index) {
        // The stored tab is clamped to the eight ids, 0 to 7.
        tab = Math.max(0, Math.min(7, index));
        // Statue tabs are remembered for the statue and every other id for the codex, so the next
        // screen of that kind opens on this tab.
        if (index == TALENTS || index == MASTERY || index == TALK || index == ULT) lastStatue = tab;
        else lastCodex = tab;
    }

    private static ItemStack fallback() {
        // A new plain vanilla book stack.
        return new ItemStack(Items.BOOK);
    }

}
