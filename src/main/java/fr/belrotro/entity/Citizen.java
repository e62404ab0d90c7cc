/*
 * Defines a villager entity tied to a town, which the server drives through Minecraft's goal
 * selectors and a housekeeping step that runs once every 20 ticks. registerGoals wires floating,
 * fighting, fleeing, sleeping, depositing, the job goals and idle wandering. customServerAiStep
 * calls periodic, which joins or creates a town, re-equips tools, eats, chats, forgives players
 * and reacts to the nearest one. Membership is stored only as a town id and resolved through
 * TownManager on each use, so code that needs the town fetches it with town() and treats null as
 * having no town. Town reputation decides fleeing, hostility, trading, gifts and backpack access.
 * The job, town id, name, mine index, carried wood and stone counters and backpack are saved under
 * Civ-prefixed keys.
 */
package fr.belrotro.entity;

import fr.belrotro.ai.BuilderGoal;
import fr.belrotro.ai.CitizenMeleeGoal;
import fr.belrotro.ai.DepositGoal;
import fr.belrotro.ai.ExplorerGoal;
import fr.belrotro.ai.FarmerGoal;
import fr.belrotro.ai.GuardPatrolGoal;
import fr.belrotro.ai.LumberjackGoal;
import fr.belrotro.ai.MinerGoal;
import fr.belrotro.ai.SleepGoal;
import fr.belrotro.ai.StayInTownGoal;
import fr.belrotro.town.Material;
import fr.belrotro.town.Storage;
import fr.belrotro.town.Town;
import fr.belrotro.town.TownManager;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A villager who belongs to a town: holds a job, carries a backpack, is immune to fall damage
 * and reacts to players according to their reputation with his town.
 */
public class Citizen extends Villager {
    /**
     * Twenty-seven slots is exactly the three rows of nine that ChestMenu.threeRows shows in
     * mobInteract, and wantsToDeposit asks for a deposit once BACKPACK_SIZE - 4 = 23 slots are in
     * use.
     */
    public static final int BACKPACK_SIZE = 27;

    /**
     * Decides which job goal, tool, name tag and hostility threshold apply; NONE means no tool
     * and, for adults, no work.
     */
    private Job job = Job.NONE;
    /**
     * A negative id means no town; town() returns null for it, and periodic resets the id to -1
     * when the manager no longer knows the town.
     */
    private int townId = -1;
    /**
     * Empty means no name yet: updateName then does nothing and getCitizenName falls back to
     * "Citoyen".
     */
    private String citizenName = "";
    /**
     * Only stored and saved here; -1 is the default when no mine index has been set.
     */
    private int mineIndex = -1;
    private final SimpleContainer backpack = new SimpleContainer(BACKPACK_SIZE);
    /**
     * Set by requestDeposit and by stash overflow, cleared only by depositAll, and read by
     * wantsToDeposit.
     */
    private boolean depositRequested;
    /**
     * Counted in ticks: sayTo sets it to 200, and periodic takes 20 off on each call, so an
     * unforced line can follow after ten calls.
     */
    private int sayCooldown;
    /**
     * Also counted in ticks; hurtServer sets it to 100 so hurt lines come at most about once every
     * five periodic calls.
     */
    private int hurtSpeechCooldown;
    /**
     * Game time of the last successful hit by a player; starting at -10000 means that at game time
     * 0 the gap is already 10000 > 600, so a citizen who was never hit can forgive at once.
     */
    private long lastHurtByPlayerTick = -10000L;
    /**
     * Shown by showInfo when non-empty; it is not saved, so it starts empty after a reload.
     */
    private String lastWork = "";
    /**
     * Builder materials counted by addCarried and shown in showInfo; both are saved.
     */
    private int carriedWood, carriedStone;
    /**
     * Advanced by 20 on each periodic call and reset by depositAll; it is not saved, so it starts
     * at 0 again after a reload.
     */
    private int ticksSinceDeposit;
    private int airTicks; // anti-void-fall failsafe

    /**
     * Loot pickup is turned off so stacks on the ground never end up in his hands, which equipTool
     * manages.
     */
    public Citizen(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        setCanPickUpLoot(false);
    }

    /**
     * Starts from the vanilla villager attributes and adds or overrides health, attack damage,
     * armor, follow range and speed, so a citizen can fight and track targets up to 32 blocks
     * away.
     */
    public static AttributeSupplier.Builder createCitizenAttributes() {
        return Villager.createAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.ARMOR, 2.0D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.5D);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win when goals compete, so floating, striking back and fleeing come before
        // sleep, deposit and work, and those before door handling, staying in town, strolling and
        // looking around.
        goalSelector.addGoal(0, new FloatGoal(this));
        // strikes back at his target
        goalSelector.addGoal(1, new CitizenMeleeGoal(this, 0.62D, true));
        // flees hostile mobs while he has no target; guards only flee creepers
        goalSelector.addGoal(2, new AvoidEntityGoal<>(this, Mob.class, 8.0F, 0.55D, 0.65D,
                e -> (e instanceof Enemy) && (this.job != Job.GUARD || e instanceof Creeper)
                      && this.getTarget() == null));
        // keeps away from players he distrusts
        goalSelector.addGoal(2, new AvoidEntityGoal<>(this, Player.class, 10.0F, 0.55D, 0.65D,
                e -> e instanceof Player p && shouldFlee(p)));
        // Sleep sits above depositing and every job goal.
        goalSelector.addGoal(3, new SleepGoal(this));
        // Ranked above the job goals so that a deposit request can pull him away from work.
        goalSelector.addGoal(4, new DepositGoal(this));
        // job goals share the same priority
        goalSelector.addGoal(5, new BuilderGoal(this));
        goalSelector.addGoal(5, new LumberjackGoal(this));
        goalSelector.addGoal(5, new MinerGoal(this));
        goalSelector.addGoal(5, new FarmerGoal(this));
        goalSelector.addGoal(5, new GuardPatrolGoal(this));
        goalSelector.addGoal(5, new ExplorerGoal(this));
        // The true argument makes him close the door behind him.
        goalSelector.addGoal(6, new OpenDoorGoal(this, true));
        goalSelector.addGoal(7, new StayInTownGoal(this));
        // The 0.4 factor scales his movement speed attribute, so idle strolling is slower than
        // fleeing at 0.55 to 0.65.
        goalSelector.addGoal(8, new WaterAvoidingRandomStrollGoal(this, 0.4D));
        // looks at nearby players
        goalSelector.addGoal(9, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(10, new RandomLookAroundGoal(this));

        // fights back and alerts nearby citizens
        targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers(Citizen.class));
        // attacks players he is hostile to
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                (target, level) -> target instanceof Player p && isHostileTo(p)));
        // guards hunt hostile mobs, creepers excepted
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Mob.class, 5, true, false,
                (target, level) -> job == Job.GUARD && target instanceof Enemy && !(target instanceof Creeper)));
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        // Runs every server tick but does its work only on every 20th, which is why every counter
        // in periodic moves in steps of 20.
        if (this.tickCount % 20 != 0) return;
        periodic(level);
    }

    private void periodic(ServerLevel level) {
        // Both cooldowns may drop below zero; every check uses <= 0 or > 0, so a negative value
        // counts as expired.
        if (sayCooldown > 0) sayCooldown -= 20;
        if (hurtSpeechCooldown > 0) hurtSpeechCooldown -= 20;
        Town t = town();
        // Drops an id the manager no longer resolves, so town() stops looking it up.
        if (t == null && townId >= 0) townId = -1;

        // findOrCreate may return null; t then stays null and every town-dependent step below is
        // skipped this call.
        if (t == null && !level.isClientSide()) {
            Town found = TownManager.get().findOrCreate(level, blockPosition());
            if (found != null) forceTown(found);
            t = found;
        }
        // re-equip regularly so tool upgrades take effect
        if (this.tickCount % 100 == 0) equipTool();

        // Worked example: after 120 calls, 2400 ticks, the next call makes it 2420 > 2400, so a
        // miner or lumberjack with at least 16 items asks to deposit even though the backpack is
        // not full.
        ticksSinceDeposit += 20;
        if ((job == Job.MINER || job == Job.LUMBERJACK) && ticksSinceDeposit > 2400 && backpackCount() >= 16)
            requestDeposit();

        // Periodic only runs on multiples of 20, so this fires on every fifth call.
        if (this.tickCount % 100 == 0 && t != null) eatIfHurt(level, t);

        // Runs on every call, with or without a town.
        skyWatchdog(level);

        // The 1 in 90 draw gives about one line every 90 calls, roughly every 1800 ticks; children
        // never chatter.
        if (t != null && !isBaby() && this.tickCount % 20 == 0 && this.getRandom().nextInt(90) == 0) chatter(level, t);

        // forgiveness: a player target is dropped once he is no longer hostile and hasn't struck for 600 ticks
        LivingEntity target = this.getTarget();
        // Only player targets are reconsidered here; mob targets are left to the target goals.
        if (target instanceof Player p) {
            // Both conditions must hold: for example a player whose reputation rose above the
            // hostility threshold is still kept as a target until 601 ticks have passed since his
            // last hit.
            boolean forgiven = !isHostileTo(p) && level.getGameTime() - lastHurtByPlayerTick > 600;
            // Clearing the last attacker as well keeps HurtByTargetGoal from picking the same
            // player again right away.
            if (p.isCreative() || p.isSpectator() || forgiven) { setTarget(null); setLastHurtByMob(null); }
        }
        // On every other call, and never for children.
        if (this.tickCount % 40 == 0 && t != null && !isBaby()) recognize(level, t);
    }

    /** If the villager stays airborne well above the ground, he is teleported down to the surface. */
    private void skyWatchdog(ServerLevel level) {
        // Standing, swimming, sleeping or riding ends the airborne streak.
        if (this.onGround() || this.isInWater() || this.isSleeping() || this.isPassenger()) { airTicks = 0; return; }
        airTicks += 20;
        // The heightmap ignores leaves, so the surface found is the ground under a tree crown, and
        // the returned y is the first free block, where he can stand.
        int ground = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, getBlockX(), getBlockZ());
        // Returns before teleporting but after the airborne count was raised, so the streak keeps
        // growing over the void.
        if (ground <= level.getMinY() + 1) return; // void, no ground: nothing to be done
        // Worked example: with ground at 64, a citizen at y 71 is more than six blocks up, and
        // after two airborne calls (airTicks 40) he is moved to y 64; above the build limit he is
        // moved at once.
        if ((getY() > ground + 6 && airTicks >= 40) || getY() > level.getMaxY()) {
            this.teleportTo(getX(), ground, getZ());
            // Velocity, fall distance and path are cleared so he does not keep falling, take
            // damage from the drop or walk back along the old path.
            setDeltaMovement(0, 0, 0);
            this.resetFallDistance();
            this.getNavigation().stop();
            airTicks = 0;
        }
    }

    /** Wounded: eats a bread from the town stores; while fighting, only once his health is low. */
    private void eatIfHurt(ServerLevel level, Town t) {
        // Worked example with 30 max health: at 28 he is within 2 of full and skips eating, at 27
        // he eats; with a target he only eats at 8 health or less.
        if (getHealth() >= getMaxHealth() - 2 || (getTarget() != null && getHealth() > 8)) return;
        // Nothing happens when the town stores hand out no food.
        if (Storage.take(level, t, Storage.Res.FOOD, 1) <= 0) return;
        // One bread heals 6 points.
        heal(6);
        playSound(SoundEvents.GENERIC_EAT.value(), 0.8f, 1f);
        level.sendParticles(new ItemParticleOption(
                ParticleTypes.ITEM, Items.BREAD),
                getX(), getY() + 1.5, getZ(), 6, 0.2, 0.1, 0.2, 0.05);
        // Marks town data as changed after the stores were drawn from.
        TownManager.get().markDirty();
    }

    /** The occasional line tailored to job and situation (only if a player is near). */
    private void chatter(ServerLevel level, Town t) {
        // Only speaks when a player is within 12 blocks to hear it.
        if (level.getNearestPlayer(this, 12) == null) return;
        Town.Building b = t.currentBuilding();
        // One draw serves both the two-way job lines (below 3) and the 1 in 6 housing line
        // (exactly 0).
        int r = this.getRandom().nextInt(6);
        String line;
        // A builder with a current building asks lumberjacks for wood when fewer than 8 units are
        // available, and otherwise reports progress.
        if (job == Job.BUILDER && b != null && Storage.available(level, t, Storage.Res.WOOD) < 8)
            line = "Les bûcherons, il me faut du bois pour la " + b.kind().title.toLowerCase() + " !";
        else if (job == Job.BUILDER && b != null)
            line = "La " + b.kind().title.toLowerCase() + " avance bien !";
        else if (job == Job.FARMER && Storage.available(level, t, Storage.Res.FOOD) < 20)
            line = "Les réserves de nourriture sont basses, je dois récolter plus.";
        else if (job == Job.MINER && t.ironAge)
            line = "Avec ces outils en fer, je creuse deux fois plus vite !";
        else if (job == Job.MINER && !t.ironAge)
            line = "Si je trouve assez de fer, la forge nous fera de meilleurs outils.";
        else if (job == Job.LUMBERJACK) line = r < 3 ? "Je replante toujours un arbre quand j'en coupe un." : "Bon bois aujourd'hui !";
        else if (job == Job.GUARD) line = r < 3 ? "Rien à signaler." : "Je veille sur " + t.name + ".";
        else if (job == Job.EXPLORER) line = "Un jour, je fonderai ma propre colonie...";
        else return;
        // a housing shortage sometimes replaces the line
        if (t.lastPopulation >= t.housing() && r == 0) line = "On manque de place, il faudrait plus de maisons.";
        // Not forced, so it is dropped while sayCooldown is still running.
        sayTo(level, line, false);
    }

    /**
     * Reaction to the nearest visible player: greets friends, shouts at distrusted players and murderers,
     * targets hostile ones and lets guards raise the alarm.
     */
    private void recognize(ServerLevel level, Town t) {
        // Only the single nearest player within 14 blocks is considered, and he must be visible.
        Player p = level.getNearestPlayer(this, 14.0D);
        if (p == null || p.isSpectator() || p.isCreative() || !this.hasLineOfSight(p)) return;
        int rep = t.getRep(p.getUUID());
        var murders = t.murdersOf(p.getUUID());
        // Any recorded murder, or reputation -20 or lower, marks the player as bad.
        boolean bad = !murders.isEmpty() || rep <= -20;
        if (bad) {
            // shouting is rate-limited by the town manager
            if (TownManager.get().canShout(t, p, level.getGameTime())) {
                String line;
                if (!murders.isEmpty()) {
                    // The last entry of the list is the one named in the line.
                    String victim = murders.get(murders.size() - 1);
                    line = murders.size() > 1
                            ? "C'est l'assassin ! " + murders.size() + " des nôtres sont morts à cause de toi, dont " + victim + " !"
                            : "C'est toi qui as tué " + victim + " !! Gardes, à l'aide !";
                } else {
                    line = "Toi... on sait ce que tu as fait. Va-t'en !";
                }
                // Forced past his own cooldown, since canShout already throttles shouting for the
                // whole town.
                sayTo(level, line, true);
                level.playSound(null, blockPosition(), SoundEvents.VILLAGER_NO, SoundSource.NEUTRAL, 1.0f, 0.8f);
            }
            // targets a hostile player; a guard also rings the town alarm
            if (getTarget() == null && isHostileTo(p)) {
                // For a child this does nothing, because setTarget ignores combat targets for
                // babies.
                setTarget(p);
                // The alarm only rings again after the previous one has run out, and each lasts
                // 1200 ticks.
                if (job == Job.GUARD && level.getGameTime() > t.alarmUntil) {
                    t.alarmUntil = level.getGameTime() + 1200;
                    level.playSound(null, t.center(), SoundEvents.BELL_BLOCK, SoundSource.NEUTRAL, 3.0f, 1.0f);
                    // The chat message goes out within 96 blocks of the town center, not of the
                    // guard.
                    TownManager.broadcast(level, t.center(), 96,
                            Component.literal("🔔 Les gardes de " + t.name + " sonnent l'alarme ! "
                                    + p.getPlainTextName() + " est un ennemi !")
                                    .withStyle(ChatFormatting.RED));
                }
            }
        } else if (rep >= 50 && sayCooldown <= 0 && this.getRandom().nextInt(6) == 0) {
            // Greeting needs reputation 50 or more, a spent cooldown and a 1 in 6 draw; 100 or
            // more earns the hero greeting.
            sayTo(level, rep >= 100 ? "Notre héros ! Bonjour " + p.getPlainTextName() + " !"
                    : "Salut " + p.getPlainTextName() + ", mon ami !", false);
        }
    }

    /** Hostile to this player? Children never are; guards turn hostile sooner. */
    public boolean isHostileTo(Player p) {
        // Creative and spectator players are never targets.
        if (isBaby() || p.isCreative() || p.isSpectator()) return false;
        Town t = town();
        if (t == null) return false;
        int rep = t.getRep(p.getUUID());
        // Worked example: at reputation -30 a guard is hostile, while other citizens only turn
        // hostile at -60 or lower.
        if (job == Job.GUARD) return rep <= -20;
        return rep <= -60;
    }

    /** Children flee distrusted players; other non-guards keep their distance until they turn hostile. */
    private boolean shouldFlee(Player p) {
        if (p.isCreative() || p.isSpectator()) return false;
        // Children flee from any player at -20 or lower, with no lower bound and whether or not
        // they have a target.
        if (isBaby()) return isHostileTo(p) || (town() != null && town().getRep(p.getUUID()) <= -20);
        Town t = town();
        if (t == null || job == Job.GUARD) return false;
        int rep = t.getRep(p.getUUID());
        // keeps away from -20, turns hostile at -60
        return getTarget() == null && rep <= -20 && rep > -60;
    }

    @Override
    public void setTarget(LivingEntity target) {
        // children never take a combat target
        if (isBaby() && target != null) return;
        // Clearing the target with null is still allowed for children.
        super.setTarget(target);
    }

    /** Work hours are the daylight hours. */
    public boolean isWorkTime() {
        // Depends only on daylight in his level, not on the town.
        return level().isBrightOutside();
    }

    /**
     * The order matters: the name is set first, the town is joined before the job is chosen so
     * neededJob can count its citizens, and fromVanilla grants the town one more housing slot.
     */
    public void initCitizen(ServerLevel level, Job forced, boolean fromVanilla) {
        if (citizenName.isEmpty()) citizenName = Names.citizen(getRandom());
        Town t = town();
        if (t == null) {
            t = TownManager.get().findOrCreate(level, blockPosition());
            if (t != null) forceTown(t);
        }
        if (fromVanilla && t != null) {
            // Worked example: at 23 base housing it becomes 24, and at 24 it stays 24.
            t.baseHousing = Math.min(t.baseHousing + 1, 24); // +1 housing, capped at 24
            TownManager.get().markDirty();
        }
        if (forced != null) {
            setJob(forced);
        } else if (!isBaby()) {
            // A missing profession key becomes null, which the fallbacks below then handle.
            Job mapped = Job.fromProfession(getVillagerData().profession().unwrapKey().orElse(null));
            // Without a mapped profession, the town's neededJob fills the gap, and LUMBERJACK is
            // used when even that gives nothing.
            if (mapped == null && t != null)
                mapped = TownManager.get().neededJob(TownManager.get().citizensOf(level, t));
            setJob(mapped != null ? mapped : Job.LUMBERJACK);
        } else {
            setJob(Job.NONE);
        }
        // Keeps him from despawning like an ordinary mob.
        setPersistenceRequired();
        updateName();
    }

    /**
     * Only the stored id changes; the name is then refreshed.
     */
    public void forceTown(Town t) {
        this.townId = t.id;
        updateName();
    }

    public void setJob(Job j) {
        this.job = j;
        // Profession changes only on the server, and a switch to NONE leaves the current
        // profession in place.
        if (!level().isClientSide() && j != Job.NONE) {
            // a villager without profession (or a nitwit) takes the job's vanilla profession
            Holder<VillagerProfession> prof = getVillagerData().profession();
            if (prof.is(VillagerProfession.NONE) || prof.is(VillagerProfession.NITWIT)) {
                // A villager who already has a real profession keeps it, even if it differs from
                // the new job's.
                setVillagerData(getVillagerData().withProfession(level().registryAccess(), j.profession));
            }
        }
        // Both calls depend on job, so they come after it is set; equipTool does nothing on the
        // client.
        equipTool();
        updateName();
    }

    public void equipTool() {
        if (level().isClientSide()) return;
        Town t = town();
        // Iron tools are used only once the town has reached its iron age.
        boolean iron = t != null && t.ironAge;
        // the builder keeps the blocks he's about to use in his hand
        if (job == Job.BUILDER && !getMainHandItem().isEmpty() && getMainHandItem().getItem() instanceof BlockItem) {
            // keep
        } else {
            // A citizen without a job is given an empty hand.
            ItemStack tool = job == Job.NONE ? ItemStack.EMPTY : new ItemStack(job.tool(iron));
            // Compares item types only, so an existing tool of the same type is left in hand
            // instead of being replaced on every call.
            if (!ItemStack.isSameItem(getMainHandItem(), tool)) setItemSlot(EquipmentSlot.MAINHAND, tool);
        }
        // A shield is only added to an empty offhand, so something already held there stays.
        if (job == Job.GUARD && getOffhandItem().isEmpty()) setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        // never drops what he holds
        setDropChance(EquipmentSlot.MAINHAND, 0f);
        setDropChance(EquipmentSlot.OFFHAND, 0f);
    }

    public void updateName() {
        if (citizenName.isEmpty()) return;
        MutableComponent n = Component.literal(citizenName).withStyle(ChatFormatting.WHITE);
        // The job tag takes the job's color; the child tag only shows when there is no job.
        if (job != Job.NONE) n.append(Component.literal(" [" + job.title + "]").withStyle(job.color));
        else if (isBaby()) n.append(Component.literal(" [Enfant]").withStyle(ChatFormatting.LIGHT_PURPLE));
        setCustomName(n);
        setCustomNameVisible(false); // name tag only shown when looked at
    }

    @Override
    protected void ageBoundaryReached() {
        super.ageBoundaryReached();
        if (!isBaby() && level() instanceof ServerLevel sl) {
            if (job == Job.NONE) {
                Town t = town();
                // Without a town no job is assigned, and the line below still uses the current
                // job's title.
                if (t != null) setJob(TownManager.get().neededJob(TownManager.get().citizensOf(sl, t)));
                sayTo(sl, "J'ai grandi ! Je serai " + job.title.toLowerCase() + ".", false);
            }
        }
    }

    public Job getJob() { return job; }
    public int getTownId() { return townId; }
    /**
     * Resolves the town on each call, so a town the manager no longer has gives null.
     */
    public Town town() { return townId < 0 ? null : TownManager.get().byId(townId); }
    public String getCitizenName() { return citizenName.isEmpty() ? "Citoyen" : citizenName; }
    public void setCitizenName(String n) { this.citizenName = n; updateName(); }
    public SimpleContainer getBackpack() { return backpack; }
    public int getMineIndex() { return mineIndex; }
    public void setMineIndex(int i) { this.mineIndex = i; }
    public String getLastWork() { return lastWork; }
    public void setLastWork(String s) { this.lastWork = s; }

    /**
     * Counts items, not slots: two stacks of 64 give 128.
     */
    public int backpackCount() {
        int n = 0;
        for (int i = 0; i < backpack.getContainerSize(); i++) n += backpack.getItem(i).getCount();
        return n;
    }

    /**
     * Counts occupied slots regardless of how full each stack is.
     */
    public int backpackSlotsUsed() {
        int n = 0;
        for (int i = 0; i < backpack.getContainerSize(); i++) if (!backpack.getItem(i).isEmpty()) n++;
        return n;
    }

    public boolean wantsToDeposit() {
        // the builder keeps what he carries for his construction
        if (job == Job.BUILDER) return false;
        // Worked example: 192 items is three full stacks of 64; a deposit is also wanted once 23
        // of the 27 slots are in use, or whenever one was requested.
        return depositRequested || backpackCount() >= 192 || backpackSlotsUsed() >= BACKPACK_SIZE - 4;
    }

    /**
     * Only stone and wood are tracked; any other material reports 999.
     */
    public int carried(Material m) { return m == Material.STONE ? carriedStone : m == Material.WOOD ? carriedWood : 999; }
    /**
     * Amounts for any material other than stone or wood are ignored.
     */
    public void addCarried(Material m, int n) {
        if (m == Material.STONE) carriedStone += n; else if (m == Material.WOOD) carriedWood += n;
    }
    public void requestDeposit() { depositRequested = true; }

    /** Puts the stack in the backpack; overflow is dropped at his feet and a deposit is requested. */
    public void stash(ServerLevel level, ItemStack stack) {
        // addItem hands back whatever did not fit.
        ItemStack rest = backpack.addItem(stack);
        if (!rest.isEmpty()) { spawnAtLocation(level, rest); depositRequested = true; }
    }

    /**
     * Clears the request even when there is no town, so a citizen without a town stops asking and
     * keeps his items.
     */
    public void depositAll(ServerLevel level) {
        Town t = town();
        depositRequested = false;
        if (t == null) return;
        ticksSinceDeposit = 0;
        boolean useful = false;
        // with room in a chest, goods go into storage; otherwise they go to the town through the manager
        boolean store = Storage.chestRoom(t) != null;
        for (int i = 0; i < backpack.getContainerSize(); i++) {
            ItemStack s = backpack.getItem(i);
            if (s.isEmpty()) continue;
            // Only stacks Storage recognises as a resource are stored or deposited.
            if (Storage.resOf(s) != null) {
                useful = true;
                if (store) Storage.store(level, t, s); else TownManager.deposit(t, s);
            }
            // Each slot is emptied whether or not its stack was recognised.
            backpack.setItem(i, ItemStack.EMPTY);
        }
        // The barrel sound only plays when goods went into chests.
        if (useful && store) level.playSound(null, blockPosition(), SoundEvents.BARREL_OPEN, SoundSource.BLOCKS, 0.7f, 1.0f);
        if (useful) {
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    getX(), getY() + 1.8, getZ(), 6, 0.4, 0.3, 0.4, 0.0);
            level.playSound(null, blockPosition(), SoundEvents.VILLAGER_WORK_FLETCHER, SoundSource.NEUTRAL, 0.8f, 1.0f);
        }
    }

    public void sayTo(ServerLevel level, String text, boolean force) {
        if (!force && sayCooldown > 0) return;
        // The cooldown restarts even for a forced line, which also delays the next unforced one.
        sayCooldown = 200;
        Component msg = Component.literal("<").withStyle(ChatFormatting.GRAY)
                .append(getCustomName() != null ? getCustomName().copy() : Component.literal(getCitizenName()))
                .append(Component.literal("> ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(text).withStyle(ChatFormatting.WHITE));
        // A squared distance of 400 means players within 20 blocks receive the line.
        for (ServerPlayer p : level.players())
            if (p.distanceToSqr(this) < 400.0D) p.sendSystemMessage(msg);
    }

    // ---- combat, fall, death, interactions ----

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Fall damage is refused before the vanilla handling runs, so it never counts as a hit.
        if (source.is(DamageTypeTags.IS_FALL)) return false; // immune to fall damage
        // Only damage with an entity source wakes him.
        if (this.isSleeping() && source.getEntity() != null) this.stopSleeping();
        Entity attacker = source.getEntity();
        boolean result = super.hurtServer(level, source, amount);
        // Reputation and speech only follow damage that was actually applied by a non-creative
        // player.
        if (result && attacker instanceof Player p && !p.isCreative()) {
            lastHurtByPlayerTick = level.getGameTime();
            TownManager.get().onCitizenHurtByPlayer(level, this, p);
            if (hurtSpeechCooldown <= 0 && isAlive()) {
                // Set before speaking so several hits in a row produce one line.
                hurtSpeechCooldown = 100;
                String[] lines = isBaby()
                        ? new String[]{"Aïe ! Maman !!", "Méchant !", "Au secours !"}
                        : job == Job.GUARD
                        ? new String[]{"Tu vas le regretter !", "À l'attaque !", "Personne ne touche à notre ville !"}
                        : new String[]{"Aïe ! Pourquoi tu me frappes ?!", "Tu vas voir !",
                                "À l'aide, on m'attaque !", "Arrête ça tout de suite !"};
                sayTo(level, lines[this.getRandom().nextInt(lines.length)], true);
            }
        } else if (result && attacker instanceof Player p) {
            lastHurtByPlayerTick = level.getGameTime(); // a creative attacker still resets the forgiveness delay
        }
        return result;
    }

    @Override
    public void die(DamageSource source) {
        // All bookkeeping is server-only; on the client only the vanilla death runs.
        if (level() instanceof ServerLevel sl) {
            Entity killer = source.getEntity();
            if (killer instanceof Player p) {
                // A player kill is handed to the manager; other deaths are announced within 64
                // blocks when he belongs to a town.
                TownManager.get().onCitizenKilled(sl, this, p);
            } else {
                Town t = town();
                if (t != null)
                    TownManager.broadcast(sl, blockPosition(), 64,
                            Component.literal("✝ " + getCitizenName() + " de " + t.name + " est mort.")
                                    .withStyle(ChatFormatting.GRAY));
            }
            // His bed is freed before the rest of the death handling.
            TownManager.get().releaseBed(this);
            // drops the backpack contents
            for (int i = 0; i < backpack.getContainerSize(); i++) {
                ItemStack s = backpack.getItem(i);
                if (!s.isEmpty()) spawnAtLocation(sl, s);
            }
            // Emptied after dropping so the same stacks cannot be handed out a second time.
            backpack.clearContent();
        }
        super.die(source);
    }

    /** Right-click = trade; sneak-click with an item = gift; sneak-click empty-handed = info and backpack (if he trusts you). */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // main hand only, so the interaction isn't handled twice
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // The client answers sneak-clicks itself so they do not open the vanilla trade screen
        // there; other clicks follow vanilla.
        if (level().isClientSide()) return player.isShiftKeyDown() ? InteractionResult.SUCCESS : super.mobInteract(player, hand);
        ServerLevel sl = (ServerLevel) level();
        Town t = town();
        // Without a town reputation counts as 0, which allows both trading and backpack access.
        int rep = t == null ? 0 : t.getRep(player.getUUID());
        if (t != null) TownManager.get().rememberName(t, player);
        ItemStack held = player.getItemInHand(hand);

        if (player.isShiftKeyDown()) {
            if (!held.isEmpty()) { // offering a gift
                // A gift always consumes the click, even when it is refused.
                gift(sl, player, held, t);
                return InteractionResult.SUCCESS;
            }
            showInfo(player, t, rep);
            // Reputation 0 or higher opens his backpack as a chest menu, so the player can take or
            // add items directly.
            if (rep >= 0) {
                player.openMenu(new SimpleMenuProvider(
                        (id, inv, pl) -> ChestMenu.threeRows(id, inv, backpack),
                        Component.literal("Sac à dos de " + getCitizenName())));
            } else {
                sayTo(sl, "Ne touche pas à mes affaires !", true);
            }
            return InteractionResult.SUCCESS;
        }
        // distrusted players can't trade
        if (rep <= -20 && !player.isCreative()) {
            // Creative players are let through; others at -20 or lower are refused, with a harsher
            // line when the town has a murder recorded against them.
            sayTo(sl, t != null && !t.murdersOf(player.getUUID()).isEmpty()
                    ? "Je ne fais pas affaire avec un assassin !"
                    : "Je ne commerce pas avec toi. Va-t'en.", true);
            // The unhappy counter makes him shake his head as vanilla villagers do.
            setUnhappyCounter(40);
            playSound(SoundEvents.VILLAGER_NO, 1.0f, 1.0f);
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand); // vanilla trading
    }

    private void showInfo(Player player, Town t, int rep) {
        player.sendSystemMessage(Component.literal("=== " + getCitizenName() + " ===")
                .withStyle(ChatFormatting.GOLD));
        player.sendSystemMessage(Component.literal("Métier : ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(job.title).withStyle(job.color)));
        if (t != null) {
            player.sendSystemMessage(Component.literal("Ville : ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(t.name).withStyle(ChatFormatting.YELLOW)));
            player.sendSystemMessage(Component.literal("Ce qu'il pense de toi : ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(Town.repTitle(rep) + " (" + rep + ")")
                            .withStyle(rep >= 0 ? ChatFormatting.GREEN : ChatFormatting.RED)));
        }
        if (!lastWork.isEmpty())
            player.sendSystemMessage(Component.literal("Occupation : " + lastWork).withStyle(ChatFormatting.GRAY));
        player.sendSystemMessage(Component.literal("Sac à dos : " + backpackCount() + " objets")
                .withStyle(ChatFormatting.GRAY));
        if (job == Job.BUILDER) player.sendSystemMessage(Component.literal(
                "Matériaux portés : " + carriedWood + " bois, " + carriedStone + " pierre").withStyle(ChatFormatting.GRAY));
    }

    /** Gift system: the reputation gained depends on what he receives, his reply on the giver's reputation. */
    private void gift(ServerLevel level, Player player, ItemStack held, Town t) {
        // Without a town nothing happens and the player keeps the item.
        if (t == null) return;
        int repGain;
        boolean whole = true;
        // Valuables take one item and give fixed reputation: an emerald gives 6, a diamond 15.
        if (held.is(Items.EMERALD)) { repGain = 6; whole = false; }
        else if (held.is(Items.DIAMOND)) { repGain = 15; whole = false; }
        else if (held.is(Items.GOLD_INGOT)) { repGain = 4; whole = false; }
        else if (held.is(Items.IRON_INGOT)) { repGain = 3; whole = false; t.iron++; }
        else if (held.is(Items.CAKE)) { repGain = 10; whole = false; }
        else {
            // other objects go into the town stores, if the town accepts them
            ItemStack copy = held.copy();
            // A copy is passed so the held stack is only changed below, once the gift has been
            // accepted.
            if (TownManager.deposit(t, copy)) {
                // Worked example: the whole stack goes; 40 items give 40 / 16 = 2 reputation, and
                // 5 items still give the minimum of 1.
                repGain = Math.max(1, held.getCount() / 16);
            } else {
                sayTo(level, "Je n'ai pas besoin de ça, merci.", true);
                return;
            }
        }
        // Creative players keep what they offered.
        if (!player.isCreative()) { if (whole) held.setCount(0); else held.shrink(1); }
        t.addRep(player.getUUID(), repGain);
        TownManager.get().markDirty();
        level.sendParticles(ParticleTypes.HEART,
                getX(), getY() + 2.0, getZ(), 3, 0.3, 0.2, 0.3, 0.0);
        playSound(SoundEvents.VILLAGER_YES, 1.0f, 1.0f);
        // Read after the gain, so the reply reflects the new reputation.
        int rep = t.getRep(player.getUUID());
        sayTo(level, rep >= 50 ? "Merci infiniment, l'ami !"
                : rep >= 0 ? "Merci beaucoup !" : "Hmm... merci. Ça ne ramènera pas les morts.", true);
    }

    /** Each trade earns the trading player reputation with the town. */
    @Override
    protected void rewardTradeXp(MerchantOffer offer) {
        // Each trade adds 1 reputation for the trading player when both that player and the town
        // exist.
        super.rewardTradeXp(offer);
        Player p = getTradingPlayer();
        Town t = town();
        if (p != null && t != null) {
            t.addRep(p.getUUID(), 1);
            TownManager.get().markDirty();
        }
    }

    // vanilla breeding disabled; never despawns
    @Override public boolean canBreed() { return false; }
    /**
     * Returning false means he is never removed for being far from players.
     */
    @Override public boolean removeWhenFarAway(double d) { return false; }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // The job is saved by its enum constant name.
        out.putString("CivJob", job.name());
        out.putInt("CivTown", townId);
        out.putString("CivName", citizenName);
        out.putInt("CivMine", mineIndex);
        out.putInt("CivWood", carriedWood);
        out.putInt("CivStone", carriedStone);
        // Only the backpack's stacks are written; unsaved fields such as lastWork,
        // depositRequested and the cooldowns start fresh after loading.
        backpack.storeAsItemList(out.list("CivBackpack", ItemStack.CODEC));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // The defaults match the field initialisers, so an entity saved without these keys loads
        // with no job, no town and no name.
        job = Job.byName(in.getStringOr("CivJob", "NONE"));
        townId = in.getIntOr("CivTown", -1);
        citizenName = in.getStringOr("CivName", "");
        mineIndex = in.getIntOr("CivMine", -1);
        carriedWood = in.getIntOr("CivWood", 0);
        carriedStone = in.getIntOr("CivStone", 0);
        backpack.fromItemList(in.listOrEmpty("CivBackpack", ItemStack.CODEC));
    }

    // ---- services for the goals ----

    public BlockPos homeOrCenter() {
        // Without a town his own position is returned, so callers always get a position.
        Town t = town();
        return t == null ? blockPosition() : t.center();
    }
}
