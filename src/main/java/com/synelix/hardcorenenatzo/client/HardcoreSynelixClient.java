package com.synelix.hardcorenenatzo.client;

import com.synelix.hardcorenenatzo.HardcoreSynelix;
import com.synelix.hardcorenenatzo.network.DeathCountsSyncPayload;
import com.synelix.hardcorenenatzo.network.LivesSyncPayload;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.StyledFormat;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ReadOnlyScoreInfo;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/**
 * Lo que es visible del lado del cliente.
 *
 * <p>Pinta las vidas del jugador local como corazones en el HUD y muestra, al pulsar el botón de lista
 * de jugadores, una lista de todos los jugadores del servidor con su cabeza y sus
 * muertes.</p>
 */
public class HardcoreSynelixClient implements ClientModInitializer {
    private static final int PANEL_Y = 6;
    private static final int HEART_SIZE = 13;
    private static final int HEART_SPACING = 11;

    private static final Identifier HEART_FULL =
            Identifier.fromNamespaceAndPath("minecraft", "hud/heart/hardcore_full");

    private static final int HEART_COLOR = 0xFFFFFFFF;
    private static final int HEART_LOST_COLOR = 0xFF000000;

    private static final Comparator<PlayerInfo> PLAYER_COMPARATOR = Comparator.<PlayerInfo>comparingInt(playerInfo -> -playerInfo.getTabListOrder())
                    .thenComparingInt(playerInfo -> playerInfo.getGameMode() == GameType.SPECTATOR ? 1 : 0)
                    .thenComparing(playerInfo -> playerInfo.getTeam() != null ? playerInfo.getTeam().getName() : "")
                    .thenComparing(playerInfo -> playerInfo.getProfile().name(), String::compareToIgnoreCase);
    
    /** Desplazamiento superior de la primera boss bar. */
    private static final int BOSS_BAR_TOP = 12;
    /** Altura de cada fila de boss bar. */
    private static final int BOSS_BAR_ROW_HEIGHT = 19;
    /** Espacio mínimo entre el último boss bar y los corazones. */
    private static final int BOSS_BAR_GAP = 4;

    private static Field bossEventsField;
    private static Field tabHeaderField;
    private static Field tabFooterField;

    private static final long BREAK_ANIMATION_DURATION = 1000L;
    private static final long BREAK_GROW_PHASE = 250L;

    static {
        try {
            // The boss overlay keeps its active bars in a private field; if it cannot be found,
            // the field stays null and the hearts are drawn at PANEL_Y.
            bossEventsField = BossHealthOverlay.class.getDeclaredField("events");
            bossEventsField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            HardcoreSynelix.LOGGER.warn("No se pudo acceder a las barras de jefe activas; el HUD de vidas puede superponerse con ellas", e);
        }
        try {
            // The header and footer that the server sets on the tab list are private fields too;
            // if they cannot be found, the rows are taken to start at the top.
            tabHeaderField = PlayerTabOverlay.class.getDeclaredField("header");
            tabHeaderField.setAccessible(true);
            tabFooterField = PlayerTabOverlay.class.getDeclaredField("footer");
            tabFooterField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            HardcoreSynelix.LOGGER.warn("No se pudo acceder a la cabecera de la lista de jugadores; las muertes pueden superponerse con ella", e);
        }
    }

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(LivesSyncPayload.TYPE,
                (payload, context) -> context.client().execute(() -> ClientLivesState.update(payload)));

        ClientPlayNetworking.registerGlobalReceiver(DeathCountsSyncPayload.TYPE,
                (payload, context) -> context.client().execute(() -> ClientDeathCounts.update(payload)));

        HudElementRegistry.addLast(HardcoreSynelix.id("lives_hud"), HardcoreSynelixClient::renderHud);
        HudElementRegistry.attachElementAfter(
                VanillaHudElements.PLAYER_LIST,
                HardcoreSynelix.id("lives_tab_hud"),
                HardcoreSynelixClient::renderTabListHud
        );
    }

    private static void renderHud(GuiGraphicsExtractor gfx, DeltaTracker deltaTracker) {
        Minecraft client = Minecraft.getInstance();
        // Hidden while the player-list key is held, because renderTabListHud draws the hearts
        // inside the tab panel then, except in single player alone, where it draws nothing.
        if (client.player == null || client.options.keyPlayerList.isDown()
                && !listHidden(client, client.player.connection.getListedOnlinePlayers().size())) {
            return;
        }

        int lives = ClientLivesState.lives();
        int maxLives = ClientLivesState.maxLives();

        // Corazones centrados horizontalmente en la parte superior.
        int rowWidth = maxLives > 0 ? (maxLives - 1) * HEART_SPACING + HEART_SIZE : 0;
        // Example: with 3 lives the row is 2*11+13 = 35 px wide, so it starts 17 px left of the
        // centre.
        int startX = gfx.guiWidth() / 2 - rowWidth / 2;
        int panelY = heartsY(client);

        for (int i = 0; i < maxLives; i++) {
            // Hearts past the current count are tinted black, not removed, so the row keeps its
            // width and position.
            int color = i < lives ? HEART_COLOR : HEART_LOST_COLOR;
            gfx.blitSprite(RenderPipelines.GUI_TEXTURED, HEART_FULL, startX + i * HEART_SPACING, panelY, HEART_SIZE, HEART_SIZE, color);
        }

        renderLifeLostAnimation(gfx);
    }

    /**
     * Número de boss bars activas, leído por reflexión; 0 si no se puede leer.
     */
    private static int activeBossBarCount(Minecraft client) {
        if (bossEventsField == null) {
            return 0;
        }
        try {
            Map<?, ?> events = (Map<?, ?>) bossEventsField.get(client.gui.hud.getBossOverlay());
            return events.size();
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    /**
     * Y en la que se pintará el panel de corazones: justo debajo del último boss bar si hay alguno,
     * y en el top si no.
     */
    private static int heartsY(Minecraft client) {
        int bossBars = activeBossBarCount(client);
        if (bossBars <= 0) {
            return PANEL_Y;
        }
        // Example: two bars give 12 + 2*19 + 4 = 54, so the hearts sit below the second bar.
        return Math.max(PANEL_Y, BOSS_BAR_TOP + bossBars * BOSS_BAR_ROW_HEIGHT + BOSS_BAR_GAP);
    }

    /** En un mundo local con un solo jugador no se dibuja la lista de jugadores. */
    private static boolean listHidden(Minecraft client, int listed) {
        return client.isLocalServer() && listed <= 1;
    }

    /**
     * Alto de la cabecera o el pie de la lista de jugadores: sus líneas y 1 px de separación; 0 si
     * no hay o no se puede leer.
     */
    private static int tabTextHeight(Minecraft client, PlayerTabOverlay tabList, Field field, int maxWidth) {
        if (field == null) {
            return 0;
        }
        try {
            Component text = (Component) field.get(tabList);
            return text == null ? 0 : client.font.split(text, maxWidth).size() * 9 + 1;
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    /**
     * Dibuja un corazón rojo que crece y aparece, y después se encoge, se oscurece hasta negro y
     * se desvanece. Usa el mismo sprite escalado con color+tinte, de forma que la
     * animación no requiere texturas adicionales.
     */
    private static void renderLifeLostAnimation(GuiGraphicsExtractor gfx) {
        long since = ClientLivesState.millisSinceLifeLost();
        // Also returns when no life has been lost, since the sentinel gives Long.MAX_VALUE.
        if (since < 0L || since >= BREAK_ANIMATION_DURATION) {
            return;
        }

        int size;
        float alpha;   // 1 = opaco, 0 = transparente
        int rgb;
        if (since < BREAK_GROW_PHASE) {
            // Crece y aparece.
            float p = since / (float) BREAK_GROW_PHASE;
            // p goes 0 to 1 over the first 250 ms; at since = 125 the heart is 32 px and half
            // opaque.
            size = lerp(18, 46, p);
            alpha = p;
            rgb = 0xFF3333;
        } else {
            // Se rompe, se encoge y se desvanece
            float p = (since - BREAK_GROW_PHASE) / (float) (BREAK_ANIMATION_DURATION - BREAK_GROW_PHASE);
            size = lerp(46, 10, p);
            alpha = 1f - p;
            rgb = lerpColor(0xFF3333, 0x000000, p);
        }

        // The alpha byte is shifted into the top 8 bits; rgb holds only the low 24 bits, so the
        // two never overlap.
        int argb = (Math.round(alpha * 255f) << 24) | rgb;
        int cx = gfx.guiWidth() / 2;
        int cy = gfx.guiHeight() / 2 - 40;
        gfx.blitSprite(RenderPipelines.GUI_TEXTURED, HEART_FULL, cx - size / 2, cy - size / 2, size, size, argb);
    }

    private static int lerp(int from, int to, float progress) {
        // Rounded, not truncated, so the end values are reached exactly when progress is 1.
        return Math.round(from + (to - from) * progress);
    }

    private static int lerpColor(int fromRgb, int toRgb, float progress) {
        // Each channel is unpacked and interpolated on its own; interpolating the packed int would
        // carry between channels.
        int fr = (fromRgb >> 16) & 0xFF;
        int fg = (fromRgb >> 8) & 0xFF;
        int fb = fromRgb & 0xFF;
        int tr = (toRgb >> 16) & 0xFF;
        int tg = (toRgb >> 8) & 0xFF;
        int tb = toRgb & 0xFF;
        int r = lerp(fr, tr, progress);
        int g = lerp(fg, tg, progress);
        int b = lerp(fb, tb, progress);
        return (r << 16) | (g << 8) | b;
    }

    private static void renderTabListHud(GuiGraphicsExtractor gfx, DeltaTracker deltaTracker) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.player.connection == null || !client.options.keyPlayerList.isDown()) {
            return;
        }

        List<PlayerInfo> playerInfos = client.player.connection.getListedOnlinePlayers().stream()
                .sorted(PLAYER_COMPARATOR).limit(80L).toList();
        int slots = playerInfos.size();
        // In single player with only the local player no list is drawn, so the overlay is skipped
        // too.
        if (listHidden(client, slots)) {
            return;
        }

        PlayerTabOverlay tabList = client.gui.hud.getTabList();
        Scoreboard scoreboard = client.level.getScoreboard();
        Objective displayObjective = scoreboard.getDisplayObjective(DisplaySlot.LIST);
        int maxNameWidth = 0;
        int maxScoreWidth = 0;
        int spacerWidth = client.font.width(" ");
        boolean heartsObjective = displayObjective != null && displayObjective.getRenderType() == ObjectiveCriteria.RenderType.HEARTS;

        for (PlayerInfo info : playerInfos) {
            Component name = tabList.getNameForDisplay(info);
            maxNameWidth = Math.max(maxNameWidth, client.font.width(name));
            if (displayObjective != null && !heartsObjective) {
                ReadOnlyScoreInfo scoreInfo = scoreboard.getPlayerScoreInfo(ScoreHolder.fromGameProfile(info.getProfile()), displayObjective);
                if (scoreInfo != null) {
                    int scoreWidth = client.font.width(scoreInfo.formatValue(displayObjective.numberFormatOrDefault(StyledFormat.PLAYER_LIST_DEFAULT)));
                    maxScoreWidth = Math.max(maxScoreWidth, spacerWidth + scoreWidth);
                }
            }
        }

        // Hearts-style objectives use a fixed 90 px column; other objectives use the widest
        // measured score.
        int widthForScore = displayObjective == null ? 0 : heartsObjective ? 90 : maxScoreWidth;
        int rows = slots;
        int cols = 1;
        // Adds columns until no column has more than 20 rows; example: 45 players give 3 columns
        // of 15.
        while (rows > 20) {
            cols++;
            rows = (slots + cols - 1) / cols;
        }

        boolean showHead = client.getConnection() != null && client.getConnection().onlineMode();

        int screenWidth = gfx.guiWidth();
        // Width is capped at the screen width minus 50 and split evenly between columns; the 9 px
        // head and 13 px padding follow the vanilla layout.
        int slotWidth = Math.min(cols * ((showHead ? 9 : 0) + maxNameWidth + widthForScore + 13), screenWidth - 50) / cols;
        int maxLineWidth = slotWidth * cols + (cols - 1) * 5;
        // A header set by the server pushes the rows down, and a footer pushes the band below it.
        int yyo = 10 + tabTextHeight(client, tabList, tabHeaderField, screenWidth - 50);
        int xxo = screenWidth / 2 - maxLineWidth / 2;
        int panelBottom = yyo + rows * 9 + tabTextHeight(client, tabList, tabFooterField, screenWidth - 50);

        for (int i = 0; i < slots; i++) {
            // Fills column by column: entry i goes to column i / rows, row i % rows.
            int col = i / rows;
            int row = i % rows;
            int xo = xxo + col * slotWidth + col * 5;
            int yo = yyo + row * 9;
            PlayerInfo info = playerInfos.get(i);
            // Death counts are drawn just right of each slot, outside the vanilla row width.
            int contentX = xo + slotWidth + 4;
            int deaths = ClientDeathCounts.get(info.getProfile().id());

            PlayerFaceExtractor.extractRenderState(gfx, info.getSkin(), contentX, yo, 8);
            gfx.text(client.font, "x" + deaths, contentX + 10, yo, -5592406);
        }

        int lives = ClientLivesState.lives();
        int maxLives = ClientLivesState.maxLives();
        long remainingMillis = ClientLivesState.millisUntilNextLife();
        String timeText = remainingMillis > 0L ? "Proxima vida: " + formatDuration(remainingMillis) : "Vidas al maximo";
        // Example: 3 lives give a 2*8+9 = 25 px row of 9 px hearts spaced 8 px apart.
        int heartsWidth = maxLives > 0 ? (maxLives - 1) * 8 + 9 : 0;
        int gap = 5;
        int textWidth = client.font.width(timeText);
        // The background band spans the wider of the player list and the hearts plus text, so
        // neither overflows it.
        int rowWidth = Math.max(maxLineWidth, heartsWidth + gap + textWidth);
        int centerX = screenWidth / 2;
        int rowY = panelBottom + 3;
        int rowHeight = 9;
        // Integer.MIN_VALUE is 0x80000000, a half-transparent black fill.
        gfx.fill(centerX - rowWidth / 2 - 1, rowY - 2, centerX + rowWidth / 2 + 1, rowY + rowHeight + 2, Integer.MIN_VALUE);

        int contentWidth = heartsWidth + gap + textWidth;
        int heartsX = centerX - contentWidth / 2;
        for (int i = 0; i < maxLives; i++) {
            int color = i < lives ? HEART_COLOR : HEART_LOST_COLOR;
            gfx.blitSprite(RenderPipelines.GUI_TEXTURED, HEART_FULL, heartsX + i * 8, rowY, 9, 9, color);
        }
        gfx.text(client.font, timeText, heartsX + heartsWidth + gap, rowY + 1, -1);
    }

    /** Formatea milisegundos de cuenta atrás como m:ss o h:mm:ss. */
    private static String formatDuration(long millis) {
        // Truncates to whole seconds; 90500 ms formats as 1:30 and 3725000 ms as 1:02:05.
        long totalSeconds = millis / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }
}
