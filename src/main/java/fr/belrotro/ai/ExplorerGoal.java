package fr.belrotro.ai;

import fr.belrotro.entity.Citizen;
import fr.belrotro.entity.Job;
import fr.belrotro.town.Town;
import fr.belrotro.town.TownManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Expédition de colonisation : l'explorateur marche vers un point à 70 blocs
 * du centre de la ville, dans la direction choisie par la ville, puis lance
 * l'expédition.
 */
public class ExplorerGoal extends CitizenWorkGoal {

    private BlockPos target;
    private double angle;
    private int walked;

    public ExplorerGoal(Citizen c) {
        super(c, Job.EXPLORER);
    }

    @Override
    protected boolean canStart() {
        Town t = town();
        // An expeditionUntil of 0 is the only state in which a new expedition may start.
        return t != null && t.expeditionUntil == 0L;
    }

    @Override
    public void start() {
        ServerLevel level = level();
        Town t = town();
        angle = TownManager.get().expeditionAngle(level, t);
        BlockPos c = t.center();
        // Angle in radians; for example, angle 0 puts the point 70 blocks toward +x, and its
        // height comes from the surface heightmap.
        BlockPos p = c.offset((int) (Math.cos(angle) * 70), 0, (int) (Math.sin(angle) * 70));
        target = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, p);
        walked = 0;
        citizen.sayTo(level, "Je pars explorer le monde vers le "
                + TownManager.directionName(angle) + " pour fonder une nouvelle colonie !", true);
        citizen.setLastWork("part en expédition vers le " + TownManager.directionName(angle));
    }

    @Override
    public void tick() {
        Town t = town();
        if (t == null || target == null) return;
        walked++;
        boolean arrived = approach(target, 4.0, 0.55);
        // walked counts goal ticks, so 1800 is about 90 seconds; startExpedition is called on
        // every tick that meets a trigger.
        double fromHome = Math.sqrt(t.distSqr(citizen.blockPosition()));
        // lance l'expédition à l'arrivée, ou si assez loin, ou après un long trajet
        if (arrived || fromHome > 56 || walked > 1800) {
            TownManager.get().startExpedition(level(), t, citizen, angle);
        }
    }
}
