/*
 * Moves a builder citizen through a town construction site, one step per tick. It takes the site
 * that TownManager assigns to it. When there is none, every third planning round it first tries to
 * reopen a damaged building for repair, and otherwise plans a new site. A cursor kept in
 * TownManager walks the site's placement list and skips positions that already match. The first
 * position that needs work decides whether the builder fetches material from storage or walks over
 * to clear or place a block. When the cursor passes the end, TownManager finishes the building.
 */
package fr.belrotro.ai;

import fr.belrotro.entity.Citizen;
import fr.belrotro.entity.Job;
import fr.belrotro.town.Blueprints;
import fr.belrotro.town.BuildingType;
import fr.belrotro.town.Material;
import fr.belrotro.town.Storage;
import fr.belrotro.town.Town;
import fr.belrotro.town.TownManager;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Bâtit les chantiers de la ville et répare les bâtiments abîmés. */
public class BuilderGoal extends CitizenWorkGoal {

    /**
     * Counts down between planning attempts while the builder has no site; reset to 200, so
     * planning and repair checks happen about once every 201 ticks.
     */
    private int planCooldown;
    /**
     * Ticks spent in reach before acting: 4 for a clearing step, 7 for a placement.
     */
    private int placeTimer;
    /**
     * Throttles the out-of-stock message to one per 601 ticks; it starts at 0, so the first
     * shortage is announced at once.
     */
    private int lackTimer;
    /**
     * Number of planning rounds so far; the ones where it is a multiple of 3 look for a repair
     * first.
     */
    private int repairChecks;

    public BuilderGoal(Citizen c) {
        super(c, Job.BUILDER);
    }

    @Override
    public void start() {
        citizen.setLastWork("prépare un chantier");
    }

    @Override
    public void stop() {
        super.stop();
        // Placing blocks puts the block item in the main hand, so the tool is put back when the
        // goal ends.
        citizen.equipTool();
    }

    @Override
    public void tick() {
        ServerLevel level = level();
        Town t = town();
        if (t == null) return;
        Town.Building b = TownManager.get().siteFor(level, t, citizen);
        if (b == null) {
            // Post-decrement: a cooldown of 0 lets this tick through and the next line rearms it.
            if (planCooldown-- > 0) return;
            planCooldown = 200;
            // de temps en temps, on cherche un bâtiment à réparer ;
            // sinon on planifie le prochain chantier
            if (++repairChecks % 3 == 0) {
                // The building is reopened by clearing done and setting repairing, then this tick
                // returns without planning a new site.
                Town.Building r = TownManager.get().findRepair(level, t);
                if (r != null) {
                    r.done = false;
                    r.repairing = true;
                    TownManager.get().markDirty();
                    citizen.sayTo(level, "Oh non, la " + r.kind().title.toLowerCase()
                            + " est abîmée ! Je vais la réparer.", true);
                    return;
                }
            }
            // Null means no site could be planned; the builder reports looking for free land and
            // retries after the cooldown.
            b = TownManager.get().planNext(level, t);
            if (b == null) {
                citizen.setLastWork("cherche un terrain libre");
                return;
            }
            // The new site is bound to this citizen before any placement happens.
            TownManager.get().claimSite(t, b, citizen);
            citizen.sayTo(level, "Je commence un nouveau chantier : " + b.kind().title + " !", false);
        }

        List<Blueprints.Placement> plan = TownManager.get().plan(level, t, b);
        // The cursor persists between ticks, so each tick resumes where the last one stopped.
        int cursor = TownManager.get().cursor(t, b);
        // Saute ce qui est déjà conforme, 400 positions au plus par tick.
        int scanned = 0;
        // The scan is capped per tick: with 1000 placements of which the first 500 already match,
        // one tick moves the cursor 0→400 and the next tick moves it 400→500.
        while (cursor < plan.size() && scanned < 400) {
            if (Blueprints.needsWork(level, plan.get(cursor))) break;
            cursor++;
            scanned++;
        }
        TownManager.get().setCursor(t, b, cursor);
        // Reached only when every remaining placement was found to match.
        if (cursor >= plan.size()) {
            // Read before finish so the message uses the flag as it stood when the work completed.
            boolean wasRepair = b.repairing;
            TownManager.get().finish(level, t, b);
            String line = wasRepair
                    ? "Voilà, c'est réparé !"
                    : b.kind() == BuildingType.ROAD
                        ? "La route est finie, on peut voyager entre les villes !"
                        : "Et voilà ! " + b.kind().title + " terminée.";
            citizen.sayTo(level, line, true);
            citizen.equipTool();
            return;
        }
        // The scan stopped at the cap rather than at a position needing work, so the position at
        // the cursor is unchecked; the next tick goes on from there.
        if (scanned >= 400) return;
        Blueprints.Placement pl = plan.get(cursor);
        // Integer progress: cursor 250 of 1000 placements gives 25.
        int percent = cursor * 100 / plan.size();
        citizen.setLastWork("construit : " + b.kind().title + " (" + percent + "%)");

        // matériau nécessaire → s'approvisionne à la salle des coffres (batch ×48)
        if (!pl.isClearing() && pl.mat() != Material.NONE && citizen.carried(pl.mat()) <= 0) {
            // Only placements with a real material that the builder is not carrying reach here;
            // clearing needs no material.
            Storage.Res res = Storage.of(pl.mat());
            // With no chest room, material is taken straight from storage without walking
            // anywhere.
            boolean room = Storage.chestRoom(t) != null;
            if (room) {
                citizen.setLastWork("va chercher des matériaux à la salle des coffres");
                // Returns on each tick until the builder is within 3.5 blocks of the deposit
                // position.
                if (!approach(TownManager.get().depositPos(t), 3.5, 0.55)) return;
            }
            // Takes up to 48 of the needed resource; 0 means the stock is empty.
            int got = Storage.take(level, t, res, 48);
            if (got > 0) {
                citizen.addCarried(pl.mat(), got);
                // batch de l'autre matériau (évite les aller-retours constants)
                Material other = pl.mat() == Material.WOOD ? Material.STONE : Material.WOOD;
                // The other material is topped up in the same trip: carrying 10 stone while
                // fetching wood takes up to 32 more stone.
                if (citizen.carried(other) < 16) {
                    citizen.addCarried(other, Storage.take(level, t, Storage.of(other), 32));
                }
                if (room) {
                    level.playSound(null, citizen.blockPosition(), SoundEvents.CHEST_OPEN,
                            SoundSource.BLOCKS, 0.7f, 1f);
                    citizen.sayTo(level, "Je prends " + got
                            + (res == Storage.Res.WOOD ? " bois" : " pierre") + " pour la "
                            + b.kind().title.toLowerCase() + ".", false);
                }
            } else {
                // Post-decrement: lackTimer starts at 0, so the first shortage speaks at once and
                // later ones are 601 ticks apart.
                if (lackTimer-- <= 0) {
                    lackTimer = 600;
                    String what = pl.mat() == Material.WOOD ? "du bois" : "de la pierre";
                    citizen.sayTo(level, "Il n'y a plus " + what + " dans les réserves pour la "
                            + b.kind().title.toLowerCase() + " !", false);
                }
                // With nothing to take, the builder waits in place and the next tick tries again.
                citizen.getNavigation().stop();
            }
            // Fetching takes the whole tick; placement starts on a later tick, once the builder
            // carries the material.
            return;
        }

        // va poser
        if (!approach(pl.pos(), 4.5, 0.5)) return;
        // Looks at the block center during the wait, before the placement happens.
        citizen.getLookControl().setLookAt(pl.pos().getX() + 0.5, pl.pos().getY() + 0.5, pl.pos().getZ() + 0.5);
        if (++placeTimer < (pl.isClearing() ? 4 : 7)) return;
        placeTimer = 0;

        BlockState cur = level.getBlockState(pl.pos());
        if (pl.isClearing()) {
            level.destroyBlock(pl.pos(), false, citizen);   // dégage l'emplacement
        } else {
            // A solid block in the way is removed first; blocks with a negative destroy speed are
            // left alone.
            if (!cur.isAir() && !cur.canBeReplaced() && cur.getDestroySpeed(level, pl.pos()) >= 0) {
                level.destroyBlock(pl.pos(), false, citizen);   // on ne pose JAMAIS dans un bloc
            }
            BlockState s = pl.state();
            // Flag 3 both updates neighbors and sends the change to clients.
            level.setBlock(pl.pos(), s, 3);
            // One unit of the carried material is used per placed block; clearing uses none.
            citizen.addCarried(pl.mat(), -1);
            b.placed++;
            level.playSound(null, pl.pos(), s.getSoundType().getPlaceSound(), SoundSource.BLOCKS, 1f, 0.9f);
            level.sendParticles(ParticleTypes.CLOUD, pl.pos().getX() + 0.5, pl.pos().getY() + 0.5,
                    pl.pos().getZ() + 0.5, 1, 0.2, 0.2, 0.2, 0.01);
            // animation de pose : le constructeur tient le bloc qu'il pose
            ItemStack inHand = new ItemStack(s.getBlock().asItem());
            // Blocks with no item form give an empty stack, which is not put in the hand.
            if (!inHand.isEmpty() && !inHand.is(Items.AIR)) {
                citizen.setItemSlot(EquipmentSlot.MAINHAND, inHand);
            }
            // si le bloc posé a une collision, expulse les entités qui s'y trouvent
            // pour qu'elles ne soient jamais emprisonnées par la construction
            if (!s.getCollisionShape(level, pl.pos()).isEmpty()) {
                // Only blocks with a collision shape can trap an entity.
                pushOut(level, pl.pos());
            }
            TownManager.get().markDirty();
        }
        // The cursor moves past this placement; the scan on the next tick checks it again against
        // the world.
        TownManager.get().setCursor(t, b, cursor + 1);
    }

    /**
     * Téléporte toute entité vivante (villager, joueur…) qui chevauche un bloc
     * construit vers l'emplacement libre le plus proche, pour que la construction
     * ne l'emprisonne pas.
     */
    private void pushOut(ServerLevel level, BlockPos pos) {
        // Goes over every living entity whose bounding box overlaps the block's cube.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(pos))) {
            if (e.isSleeping()) continue;   // ne jamais téléporter un dormeur
            // The search starts from the entity's own block, not from the placed block.
            BlockPos base = e.blockPosition();
            BlockPos found = null;
            // cherche une case debout libre sur anneaux de plus en plus éloignés
            search:
            for (int r = 1; r <= 4; r++) {
                // Each ring r scans the full (2r+1)×(2r+1) square, so inner cells are checked
                // again. Heights go from +1 down to -2, and the first standable cell found wins.
                // An entity with no standable cell within 4 blocks stays where it is.
                for (int dx = -r; dx <= r; dx++)
                    for (int dz = -r; dz <= r; dz++)
                        for (int dy = 1; dy >= -2; dy--) {
                            BlockPos p = base.offset(dx, dy, dz);
                            if (standable(level, p)) { found = p; break search; }
                        }
            }
            if (found != null) {
                e.teleportTo(found.getX() + 0.5, found.getY(), found.getZ() + 0.5);
                e.resetFallDistance();
            }
        }
    }
}
