/*
 * Runs a scripted smoke test driven by the server tick count. At tick 20 it picks dry land and
 * force-loads the area; at 200 it founds a town there with stock and citizens; at 3000 it forces
 * an expedition; every 400 ticks it logs each town; at 7400 it saves and stops the server. The
 * chosen spot is kept in the static base between calls, so the tick-200 step relies on the tick-20
 * step having run first.
 */
package fr.belrotro.town;

import fr.belrotro.BelroTro;
import fr.belrotro.command.CivCommands;
import fr.belrotro.entity.Citizen;
import fr.belrotro.entity.Job;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;

/**
 * Test de fumée : choisit un terrain, y crée une ville avec des citoyens, imprime
 * régulièrement l'état des villes dans le journal puis arrête le serveur.
 */
final class SelfTest {
    private SelfTest() {}

    /**
     * Stays at the origin until tick 20 sets it, and findLand also returns the origin when no site
     * qualifies.
     */
    private static BlockPos base = BlockPos.ZERO;

    private static BlockPos findLand(ServerLevel level) {
        // Searches outward on rings every 64 blocks, up to 2048, in eight directions 45 degrees
        // apart; at r = 0 all eight directions give (0, 0). Around each candidate it checks a 7×7
        // grid spaced 8 blocks apart (49 samples), and accepts the spot once at least 45 samples
        // have a fluid-free block one below the surface, above y 62.
        for (int r = 0; r <= 2048; r += 64) {
            for (int a = 0; a < 8; a++) {
                int x = (int) (Math.cos(a * Math.PI / 4) * r);
                int z = (int) (Math.sin(a * Math.PI / 4) * r);
                int y = Blueprints.surface(level, x, z);
                int land = 0;
                for (int dx = -24; dx <= 24; dx += 8)
                    for (int dz = -24; dz <= 24; dz += 8) {
                        int yy = Blueprints.surface(level, x + dx, z + dz) - 1;
                        if (level.getBlockState(new BlockPos(x + dx, yy, z + dz)).getFluidState().isEmpty() && yy > 62) land++;
                    }
                if (land >= 45) return new BlockPos(x, y, z);
            }
        }
        return BlockPos.ZERO;
    }

    private static void cmd(MinecraftServer srv, String c) {
        srv.getCommands().performPrefixedCommand(srv.createCommandSourceStack(), c);
    }

    static void tick(MinecraftServer srv, long t) {
        ServerLevel level = srv.overworld();
        try {
            if (t == 20) {
                base = findLand(level);
                // Force-loads a square 160 blocks wide, centred on the site, so its chunks stay
                // loaded with no player nearby.
                cmd(srv, "forceload add " + (base.getX() - 80) + " " + (base.getZ() - 80) + " "
                        + (base.getX() + 80) + " " + (base.getZ() + 80));
                cmd(srv, "time set 1000");
                BelroTro.LOGGER.info("[SELFTEST] terrain choisi {}", base);
            }
            if (t == 200) {
                int y = Blueprints.surface(level, base.getX(), base.getZ());
                BlockPos c = new BlockPos(base.getX(), y, base.getZ());
                Town town = TownManager.get().create(level, c, true);
                town.wood = 500;
                town.stone = 500;
                for (Job j : new Job[]{Job.BUILDER, Job.BUILDER, Job.LUMBERJACK, Job.LUMBERJACK,
                        Job.MINER, Job.FARMER, Job.GUARD}) {
                    // Each citizen lands at a random offset of -2 to 2 blocks on x and z from the
                    // centre, since nextInt(5) - 2 spans those five values.
                    CivCommands.spawn(level, c.offset(level.getRandom().nextInt(5) - 2, 0,
                            level.getRandom().nextInt(5) - 2), j, town);
                }
                // 2 villageois vanilla
                EntityTypes.VILLAGER.spawn(level, c.offset(3, 0, 3), EntitySpawnReason.COMMAND);
                EntityTypes.VILLAGER.spawn(level, c.offset(-3, 0, 3), EntitySpawnReason.COMMAND);
                BelroTro.LOGGER.info("[SELFTEST] ville {} créée en {}", town.name, c);
            }
            if (t == 3000) {
                // envoyer des explorateurs (forcer une expédition)
                for (Town town : TownManager.get().towns()) {
                    town.nextExpedition = 0;
                    TownManager.get().forceExplorer(level, town, TownManager.get().citizensOf(level, town));
                }
            }
            // The first report comes at tick 400, after the town exists, and then every 400 ticks
            // up to 7200.
            if (t > 200 && t % 400 == 0) {
                for (Town town : TownManager.get().towns()) {
                    BelroTro.LOGGER.info("[SELFTEST] t={} ville={} style={} bois={} pierre={} nourriture={} fer={} batiments={} mines={} colonies={} expedition={}",
                            t, town.name, town.palette,
                            Storage.available(level, town, Storage.Res.WOOD),
                            Storage.available(level, town, Storage.Res.STONE),
                            Storage.available(level, town, Storage.Res.FOOD),
                            Storage.available(level, town, Storage.Res.IRON),
                            town.buildings.size(), town.mines.size(), town.colonies,
                            town.expeditionUntil);
                    StringBuilder sb = new StringBuilder();
                    // Each building is listed with "(fini)" when done, otherwise with its placed
                    // value in parentheses.
                    for (Town.Building d : town.buildings) sb.append(d.type).append(d.done ? "(fini) " : "(" + d.placed + ") ");
                    BelroTro.LOGGER.info("[SELFTEST]   batiments: {}", sb);
                    for (Citizen ci : TownManager.get().citizensOf(level, town)) {
                        BelroTro.LOGGER.info("[SELFTEST]   {} {} pos={} sac={} occupation='{}' cible={}",
                                ci.getCitizenName(), ci.getJob(), ci.blockPosition(), ci.backpackCount(),
                                ci.getLastWork(), ci.getTarget());
                    }
                }
            }
            if (t == 7400) {
                TownManager.get().save();
                BelroTro.LOGGER.info("[SELFTEST] TERMINE");
                // Saves first so the final town state is written, then halt(false) asks the server
                // to stop without waiting for it.
                srv.halt(false);
            }
        } catch (Throwable e) {
            // Catching Throwable keeps an error in any step from propagating to the tick caller;
            // the error is only logged.
            BelroTro.LOGGER.error("[SELFTEST] ERREUR", e);
        }
    }
}
