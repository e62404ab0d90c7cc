package fr.belrotro.town;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Hand-laid building blueprints. Every building is drawn in a small local
 * "plan" space and then rotated into world space.
 *
 * coordinate layout (plan space): the building occupies x in [0,w), z in
 * [0,d), y from 0 up. y=0 is ground level. gaps below the footprint are
 * filled with foundation down to solid ground (at most 8 blocks).
 */
public final class Blueprints {

    private Blueprints() {}

    /** one block to place, in world space. */
    public record Placement(BlockPos pos, BlockState state, Material mat, boolean naturalOnly) {
        /**
         * An air state marks a cell to clear rather than fill.
         */
        public boolean isClearing() { return state.isAir(); }
    }

    /** cheap material lookup, used to cost a placement. */
    public static Material matFor(BlockState s) {
        // Tested before the tags, so anything holding fluid costs nothing, a waterlogged wooden
        // stair as much as a water source.
        if (s.isAir() || !s.getFluidState().isEmpty()) return Material.NONE;
        if (s.is(BlockTags.LOGS) || s.is(BlockTags.PLANKS) || s.is(BlockTags.WOODEN_STAIRS)
                || s.is(BlockTags.WOODEN_SLABS) || s.is(BlockTags.WOODEN_FENCES)
                || s.is(BlockTags.WOODEN_DOORS) || s.is(BlockTags.WOODEN_TRAPDOORS)
                || s.is(BlockTags.BEDS)
                || s.is(Blocks.BARREL) || s.is(Blocks.CHEST) || s.is(Blocks.CRAFTING_TABLE)
                || s.is(Blocks.BOOKSHELF) || s.is(Blocks.LECTERN) || s.is(Blocks.LADDER)
                || s.is(Blocks.COMPOSTER) || s.is(Blocks.OAK_PRESSURE_PLATE)
                || s.is(Blocks.SMITHING_TABLE) || s.is(Blocks.FLETCHING_TABLE)
                || s.is(Blocks.CARTOGRAPHY_TABLE) || s.is(Blocks.LOOM)) return Material.WOOD;
        if (s.is(Blocks.TORCH) || s.is(Blocks.WALL_TORCH) || s.is(Blocks.LANTERN)
                || s.is(Blocks.FARMLAND) || s.is(Blocks.WHEAT) || s.is(Blocks.CARROTS)
                || s.is(Blocks.POTATOES) || s.is(Blocks.BEETROOTS) || s.is(Blocks.HAY_BLOCK)
                || s.is(BlockTags.WOOL) || s.is(BlockTags.WOOL_CARPETS)
                || s.is(BlockTags.FLOWER_POTS) || s.is(BlockTags.FLOWERS) || s.is(Blocks.DIRT_PATH)
                || s.is(Blocks.CARVED_PUMPKIN) || s.is(Blocks.LILY_PAD) || s.is(Blocks.CAKE)
                || s.is(Blocks.CAMPFIRE)
                || s.is(Blocks.LAVA_CAULDRON) || s.is(Blocks.WATER_CAULDRON) || s.is(Blocks.BELL))
            return Material.NONE;
        // Anything not listed costs stone, glass panes, furnaces and bricks among them.
        return Material.STONE;
    }

    /** the drawing surface. collects blocks in plan space, then transforms. */
    private static final class Plan {
        final BlockPos origin;
        final int w, d, rot;
        final Rotation rotation;
        final Palette pal;
        /**
         * Keyed by world position. Putting a key again keeps its first slot in the order. A cell
         * moved between the two maps goes to the end of the other one.
         */
        final Map<BlockPos, Placement> solids = new LinkedHashMap<>();  // stable order
        final Map<BlockPos, Placement> decos = new LinkedHashMap<>();
        int maxY = 0;  // tallest block we place; bounds the clearing pass

        Plan(BlockPos origin, int w, int d, int rot, Palette pal) {
            this.origin = origin;
            this.w = w;
            this.d = d;
            // & 3 maps any int into 0..3, negatives included: -1 becomes 3 and 5 becomes 1.
            this.rot = rot & 3;
            this.pal = pal;
            // Must agree with world(): for rot 1, plan north (-z) maps to world east (+x), which
            // is what CLOCKWISE_90 does to a NORTH facing.
            this.rotation = switch (this.rot) {
                case 1 -> Rotation.CLOCKWISE_90;
                case 2 -> Rotation.CLOCKWISE_180;
                case 3 -> Rotation.COUNTERCLOCKWISE_90;
                default -> Rotation.NONE;
            };
        }

        /** rotate a plan-space column into world space. */
        BlockPos world(int x, int y, int z) {
            // Keeps a w x d footprint in the box that starts at origin. For rot 1 and 3 it spans d
            // along world x and w along world z. With w=7, d=7, rot 1 sends plan (0,0,0) to origin
            // + (6,0,0) and rot 2 to origin + (6,0,6). Cells outside the footprint, such as steps
            // at z=-1 and roof overhangs, map the same way and land just outside the box.
            return switch (rot) {
                case 1 -> origin.offset(d - 1 - z, y, x);
                case 2 -> origin.offset(w - 1 - x, y, d - 1 - z);
                case 3 -> origin.offset(z, y, w - 1 - x);
                default -> origin.offset(x, y, z);
            };
        }

        /** place a solid, rotating the block's own orientation (stairs, doors...) to match. */
        void put(int x, int y, int z, BlockState s) {
            BlockPos p = world(x, y, z);
            // Rotating the state turns its facing, and for a quarter turn swaps a log's X and Z
            // axis.
            BlockState r = s.rotate(rotation);
            // A cell holds either a solid or a decoration, never both; the latest call wins.
            decos.remove(p);
            solids.put(p, new Placement(p, r, matFor(r), false));
            // maxY only grows from 0, so blocks below ground do not lower it.
            maxY = Math.max(maxY, y);
        }

        void put(int x, int y, int z, Block b) { put(x, y, z, b.defaultBlockState()); }

        /** a decoration replaces any solid in its cell. decorations are
         *  emitted after all solids, so they have something to stand on. */
        void deco(int x, int y, int z, BlockState s) {
            BlockPos p = world(x, y, z);
            BlockState r = s.rotate(rotation);
            solids.remove(p);
            decos.put(p, new Placement(p, r, matFor(r), false));
            maxY = Math.max(maxY, y);
        }

        void deco(int x, int y, int z, Block b) { deco(x, y, z, b.defaultBlockState()); }

        /** fill a solid cuboid (inclusive). */
        void fill(int x0, int y0, int z0, int x1, int y1, int z1, Block b) {
            for (int y = y0; y <= y1; y++)
                for (int x = x0; x <= x1; x++)
                    for (int z = z0; z <= z1; z++)
                        put(x, y, z, b);
        }

        /** a rectangular ring of blocks at one height. */
        void ring(int x0, int z0, int x1, int z1, int y, Block b) {
            for (int x = x0; x <= x1; x++)
                for (int z = z0; z <= z1; z++)
                    if (x == x0 || x == x1 || z == z0 || z == z1) put(x, y, z, b);
        }

        /** a block that reads correctly when rotated: logs keep their grain. */
        BlockState axis(Block b, Direction.Axis axis) {
            BlockState s = b.defaultBlockState();
            return s.hasProperty(RotatedPillarBlock.AXIS) ? s.setValue(RotatedPillarBlock.AXIS, axis) : s;
        }

        /**
         * Blocks without HORIZONTAL_FACING come back unchanged in their default state.
         */
        BlockState facing(Block b, Direction f) {
            BlockState s = b.defaultBlockState();
            if (s.hasProperty(BlockStateProperties.HORIZONTAL_FACING))
                s = s.setValue(BlockStateProperties.HORIZONTAL_FACING, f);
            return s;
        }

        /**
         * Timber-framed shell: a hollow box with posts at the four corners,
         * infill panels between them, and a stripped-log sill around the full
         * perimeter one layer above the top of the walls.
         */
        void frameWalls(int x0, int z0, int x1, int z1, int y0, int y1,
                        Block infill, Block post) {
            for (int y = y0; y <= y1; y++)
                for (int x = x0; x <= x1; x++)
                    for (int z = z0; z <= z1; z++) {
                        boolean border = x == x0 || x == x1 || z == z0 || z == z1;
                        if (!border) continue;
                        boolean corner = (x == x0 || x == x1) && (z == z0 || z == z1);
                        // Corners get the post block, other border cells the infill. The interior
                        // stays empty.
                        put(x, y, z, corner ? post : infill);
                    }
            // a continuous timber sill on every facade, not just the corners
            for (int x = x0; x <= x1; x++) {
                put(x, y1 + 1, z0, axis(pal.stripped(), Direction.Axis.X));
                put(x, y1 + 1, z1, axis(pal.stripped(), Direction.Axis.X));
            }
            // Starts one in from each end, since the corners already hold the X-axis logs of the
            // front and back runs.
            for (int z = z0 + 1; z < z1; z++) {
                put(x0, y1 + 1, z, axis(pal.stripped(), Direction.Axis.Z));
                put(x1, y1 + 1, z, axis(pal.stripped(), Direction.Axis.Z));
            }
        }

        /** a door in a wall: carve the opening and place both halves. */
        void door(int x, int y, int z, Block doorBlock, Direction facing) {
            // Call after the walls, because a later put() at either cell would remove that door
            // half. Both halves are decorations, so each replaces the wall block drawn in its
            // cell.
            BlockState lower = doorBlock.defaultBlockState()
                    .setValue(DoorBlock.FACING, facing)
                    .setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER);
            put(x, y, z, Blocks.AIR.defaultBlockState());   // carve the opening
            solids.remove(world(x, y, z));
            deco(x, y, z, lower);
            deco(x, y + 1, z, lower.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
        }

        /** both halves of a bed: the foot here, the head one step along dir. */
        void bed(int x, int y, int z, Direction dir, Block bed) {
            // The head cell is stepped in plan space before rotation, so dir is a plan direction.
            // A foot at (1,1,4) facing SOUTH puts the head at (1,1,5).
            BlockState foot = bed.defaultBlockState()
                    .setValue(BedBlock.FACING, dir)
                    .setValue(BedBlock.PART, BedPart.FOOT);
            deco(x, y, z, foot);
            deco(x + dir.getStepX(), y, z + dir.getStepZ(),
                    foot.setValue(BedBlock.PART, BedPart.HEAD));
        }

        /** a torch set into a wall. */
        void wallTorch(int x, int y, int z, Direction facing) {
            // facing points away from the supporting block, so the torch needs a block on the
            // opposite side. Facing NORTH at z=5 it hangs on the wall at z=6.
            deco(x, y, z, Blocks.WALL_TORCH.defaultBlockState()
                    .setValue(WallTorchBlock.FACING, facing));
        }

        void hangingLantern(int x, int y, int z) {
            // A hanging lantern needs a block directly above it.
            deco(x, y, z, Blocks.LANTERN.defaultBlockState()
                    .setValue(LanternBlock.HANGING, true));
        }

        void stairs(int x, int y, int z, Block b, Direction facing) {
            put(x, y, z, b.defaultBlockState().setValue(StairBlock.FACING, facing));
        }

        void window(int x, int y, int z) { put(x, y, z, Blocks.GLASS_PANE); }

        /**
         * gable roof over the footprint, ridge on the x axis, overhanging one
         * block on every side.
         */
        void gableRoof(int y0, int depth, int x0, int x1, Block gable) {
            // Each pass raises y by one and moves both slopes one row inward from z=-1 and
            // z=depth, one past the footprint on each side. With depth 7 and y0 4 the stair rows
            // are z=-1/7 at y=4, then 0/6, 1/5 and 2/4, then a full-block ridge at z=3, y=8. Depth
            // 8 ends on the stair pair z=3/4 at y=9, with slabs at y=10 over z=3 only.
            int k = 0;
            // The 20-pass limit reaches a ridge for depths up to 38. Beyond that the roof stops
            // without one.
            while (k < 20) {
                int zf = -1 + k;
                int zb = depth - k;
                int y = y0 + k;
                if (zf > zb) break;
                // Overhangs one column past x0 and x1.
                for (int x = x0 - 1; x <= x1 + 1; x++) {
                    if (zf == zb) {
                        put(x, y, zf, pal.roofFull());
                    } else {
                        stairs(x, y, zf, pal.roofStairs(), Direction.SOUTH);
                        stairs(x, y, zb, pal.roofStairs(), Direction.NORTH);
                    }
                }
                // close both gable ends with boards up under the slopes
                for (int z = zf + 1; z <= zb - 1; z++) {
                    // The first gable row sits at y0. With y0 one above the wall top, it replaces
                    // the sill logs at x0 and x1.
                    put(x0, y, z, gable);
                    put(x1, y, z, gable);
                }
                if (zf == zb || zf + 1 == zb) {
                    // ridge: odd depth ends on one row of full blocks, even
                    // depth on two stair rows side by side capped with slabs
                    if (zf + 1 == zb) {
                        for (int x = x0 - 1; x <= x1 + 1; x++)
                            put(x, y + 1, zf, pal.roofSlab());
                    }
                    break;
                }
                k++;
            }
        }

        /**
         * a built floor: ring the perimeter in foundation and fill the middle
         * with planks, all at ground level 0.
         */
        void floor(int x0, int z0, int x1, int z1) {
            ring(x0, z0, x1, z1, 0, pal.foundation());
            // fill is inclusive. For a footprint two or fewer cells wide the inner range is empty,
            // and the ring alone forms the floor.
            fill(x0 + 1, 0, z0 + 1, x1 - 1, 0, z1 - 1, pal.planks());
        }

        /** a potted flower, the kind picked by i. */
        void flowerPot(int x, int y, int z, int i) {
            Block[] pots = {Blocks.POTTED_POPPY, Blocks.POTTED_DANDELION,
                    Blocks.POTTED_AZURE_BLUET, Blocks.POTTED_CORNFLOWER};
            // floorMod keeps the index in 0..3 for any i: 5 picks the dandelion, -1 the
            // cornflower.
            deco(x, y, z, pots[Math.floorMod(i, pots.length)]);
        }
    }

    // ------------------------------------------------------------------
    //  buildings.
    //
    //  every plan takes only its parameters and the town palette; it never
    //  looks at the world, so the same building always comes out the same.
    // ------------------------------------------------------------------

    /** the classic villager house: 7x7 footprint, closed gable along x. */
    private static void smallHouse(Plan p) {
        Palette pal = p.pal;
        p.floor(0, 0, 6, 6);                        // dry feet at level 0
        p.frameWalls(0, 0, 6, 6, 1, 3, pal.wall(),  // log corner posts,
                pal.log());                         //  wall panels
        p.ring(0, 0, 6, 6, 1, pal.foundation());    // plinth so it sits up
        p.put(0, 1, 0, pal.log());                  // corner posts back over the plinth
        p.put(6, 1, 0, pal.log());
        p.put(0, 1, 6, pal.log());
        p.put(6, 1, 6, pal.log());
        p.window(0, 2, 2);
        p.window(0, 2, 4);
        p.window(6, 2, 2);
        p.window(6, 2, 4);
        p.window(1, 2, 0);                          // light in the front too
        p.window(5, 2, 0);
        p.window(3, 2, 6);                          // ... and in the back
        p.gableRoof(4, 7, 0, 6, pal.planks());
        // Placed after gableRoof, which would otherwise replace them. At y=6 the boards span
        // z=2..4, so z=3 lies in the gable end.
        p.window(0, 6, 3);                          // gable-end windows
        p.window(6, 6, 3);
        // door in the front, centred, with its lower half on solid ground
        p.door(3, 1, 0, pal.door(), Direction.NORTH);
        // Outside the footprint at z=-1 and ground level, rising toward the door at z=0.
        p.put(3, 0, -1, p.facing(pal.foundationStairs(), Direction.SOUTH)); // step up
        // furnishings: bed against the back, two light sources, a worker block
        p.bed(1, 1, 4, Direction.SOUTH, Blocks.BED.red());
        p.put(5, 1, 1, Blocks.CRAFTING_TABLE);
        p.put(5, 1, 5, Blocks.BARREL);
        // Stands on the barrel at (5,1,5).
        p.flowerPot(5, 2, 5, 0);
        p.deco(3, 1, 3, Blocks.CARPET.red());
        p.wallTorch(3, 3, 5, Direction.NORTH);
        p.wallTorch(1, 3, 1, Direction.SOUTH);
        p.put(1, 1, -1, p.facing(pal.trapdoor(), Direction.NORTH));
        p.deco(5, 1, -1, Blocks.POPPY);
    }

    private static void bigHouse(Plan p) {
        Palette pal = p.pal;
        p.floor(0, 0, 8, 6);
        p.frameWalls(0, 0, 8, 6, 1, 3, pal.wall(), pal.log());
        p.ring(0, 0, 8, 6, 1, pal.foundation());
        // log pillars along the front read as a timber frame
        for (int x : new int[] {0, 4, 8}) {
            // Front columns x=0, 4 and 8 are logs from y=1 to 3, replacing the plinth and infill
            // there. The door goes at x=5, beside the middle pillar.
            p.put(x, 1, 0, pal.log());
            p.put(x, 2, 0, pal.log());
            p.put(x, 3, 0, pal.log());
        }
        p.window(2, 2, 0);
        p.window(6, 2, 0);
        p.window(0, 2, 3);
        p.window(8, 2, 3);
        p.window(2, 2, 6);
        p.window(6, 2, 6);
        p.gableRoof(4, 7, 0, 8, pal.planks());
        p.window(0, 6, 3);                          // gable-end windows
        p.window(8, 6, 3);
        p.door(5, 1, 0, pal.door(), Direction.NORTH);
        p.put(5, 0, -1, p.facing(pal.foundationStairs(), Direction.SOUTH));
        p.bed(1, 1, 4, Direction.SOUTH, Blocks.BED.lightBlue());
        p.bed(3, 1, 4, Direction.SOUTH, Blocks.BED.yellow());
        p.put(7, 1, 1, Blocks.CRAFTING_TABLE);
        p.put(7, 1, 2, p.facing(Blocks.FURNACE, Direction.WEST));
        p.put(7, 1, 5, Blocks.BOOKSHELF);
        p.put(6, 1, 5, Blocks.BARREL);
        p.flowerPot(6, 2, 5, 1);
        p.deco(4, 1, 3, Blocks.CARPET.green());
        p.deco(5, 1, 3, Blocks.CARPET.green());
        p.wallTorch(4, 3, 5, Direction.NORTH);
        p.wallTorch(2, 3, 1, Direction.SOUTH);
        // side chimney: a brick stack topped with a campfire
        for (int y = 0; y <= 9; y++) p.put(9, y, 4, Blocks.BRICKS);
        // The bricks run from y=0 to 9 at x=9, one column past the floor's last column x=8 and
        // inside the roof overhang. Drawn after the roof, the brick at y=7 replaces the roof stair
        // in (9,7,4).
        p.deco(9, 10, 4, Blocks.CAMPFIRE);          // smokes forever
        p.deco(1, 1, -1, Blocks.POPPY);
        p.deco(3, 1, -1, Blocks.DANDELION);
    }

    private static void farm(Plan p) {
        Palette pal = p.pal;
        // log-bordered field with a row of water down the middle to keep
        // the farmland wet
        for (int x = 0; x <= 8; x++) {
            // Front and back rows, corners included, lie along X. The side columns fill z=1..7
            // only.
            p.put(x, 0, 0, p.axis(pal.log(), Direction.Axis.X));
            p.put(x, 0, 8, p.axis(pal.log(), Direction.Axis.X));
        }
        for (int z = 1; z <= 7; z++) {
            p.put(0, 0, z, p.axis(pal.log(), Direction.Axis.Z));
            p.put(8, 0, z, p.axis(pal.log(), Direction.Axis.Z));
        }
        Block[] crops = {Blocks.WHEAT, Blocks.WHEAT, Blocks.CARROTS, Blocks.POTATOES,
                Blocks.WHEAT, Blocks.BEETROOTS};
        for (int x = 1; x <= 7; x++)
            for (int z = 1; z <= 7; z++) {
                if (z == 4) {
                    // Costs nothing as a fluid, and needsWork counts it done once the cell holds
                    // water of any level.
                    p.put(x, 0, z, Blocks.WATER);
                } else {
                    p.put(x, 0, z, Blocks.FARMLAND);
                    // Rows z=1..3 take entries 0..2 and z=5..7 entries 3..5, skipping the water
                    // row. Every crop row gets one entry and the modulo never wraps: wheat, wheat,
                    // carrots, potatoes, wheat, beetroots.
                    p.deco(x, 1, z, crops[(z < 4 ? z - 1 : z - 2) % crops.length]);
                }
            }
        p.put(0, 1, 0, Blocks.COMPOSTER);           // reads as a working farm
        p.put(8, 1, 8, pal.fence());                // scarecrow pole with hay
        p.put(8, 2, 8, Blocks.HAY_BLOCK);
        p.put(8, 3, 8, p.facing(Blocks.CARVED_PUMPKIN, Direction.NORTH));
        p.put(0, 1, 8, pal.fence());                // corner posts with torches
        p.deco(0, 2, 8, Blocks.TORCH.defaultBlockState());
        p.put(8, 1, 0, pal.fence());
        p.deco(8, 2, 0, Blocks.TORCH.defaultBlockState());
    }

    /** a covered well: a water basin in a stone kerb, four posts and a roof. */
    private static void well(Plan p) {
        Palette pal = p.pal;
        p.ring(0, 0, 4, 4, 0, pal.foundation());            // kerb level with ground
        // At y=-1 these are plan cells, so the foundation fill skips them and keeps scanning
        // below. They do not lower maxY.
        p.fill(1, -1, 1, 3, -1, 3, pal.foundation());       // basin floor under the water
        p.fill(1, 0, 1, 3, 0, 3, Blocks.WATER);
        p.ring(0, 0, 4, 4, 1, pal.foundation());
        // four posts up, roof, hanging lantern: reads as a well
        for (int[] c : new int[][] {{0, 0}, {4, 0}, {0, 4}, {4, 4}}) {
            p.put(c[0], 2, c[1], pal.fence());
            p.put(c[0], 3, c[1], pal.fence());
        }
        for (int x = -1; x <= 5; x++) {
            p.stairs(x, 4, -1, pal.roofStairs(), Direction.SOUTH);
            p.stairs(x, 4, 5, pal.roofStairs(), Direction.NORTH);
        }
        p.fill(0, 4, 0, 4, 4, 4, pal.roofFull());
        p.fill(1, 5, 1, 3, 5, 3, pal.roofSlab());
        // Hangs from the roof layer at y=4.
        p.hangingLantern(2, 3, 2);
        p.put(2, 1, 0, Blocks.AIR.defaultBlockState());
        // The stair takes the place of the y=1 kerb block in the front middle.
        p.put(2, 1, 0, p.facing(pal.foundationStairs(), Direction.SOUTH)); // a step in the kerb
    }

    private static void lamp(Plan p) {
        Palette pal = p.pal;
        p.put(1, 0, 1, pal.foundation());
        p.put(1, 1, 1, pal.fence());
        p.put(1, 2, 1, pal.fence());
        p.put(1, 3, 1, Blocks.WOOL.black());
        // fences cannot hold torches, so the lights sit on the wool head
        p.wallTorch(0, 3, 1, Direction.WEST);
        p.wallTorch(2, 3, 1, Direction.EAST);
        p.wallTorch(1, 3, 0, Direction.NORTH);
        p.wallTorch(1, 3, 2, Direction.SOUTH);
    }

    /** the chest/barrel spots {x, y, z, isChest} -- one source of truth so
     * the builder and containers() can never disagree. */
    private static final int[][] CONTAINERS = {
            {1, 1, 5, 1}, {1, 2, 5, 0}, {2, 1, 5, 0}, {2, 2, 5, 0},
            {3, 1, 5, 1}, {3, 2, 5, 0}, {4, 1, 5, 0}, {4, 2, 5, 0},
            {5, 1, 5, 1}, {5, 2, 5, 0}, {6, 1, 5, 0}, {6, 2, 5, 0},
            {7, 1, 5, 1}, {7, 2, 5, 0},
            {1, 1, 2, 0}, {7, 1, 2, 0}, {1, 2, 2, 0}, {7, 2, 2, 0},
            {1, 1, 3, 1}, {7, 1, 3, 1}, {1, 2, 3, 0}, {7, 2, 3, 0},
            {1, 1, 4, 0}, {7, 1, 4, 0}, {1, 2, 4, 0}, {7, 2, 4, 0},
    };

    /**
     * world positions of every chest and barrel on a storage -- exactly where
     * the blueprint places them. Any other building has none.
     */
    public static List<BlockPos> containers(Town.Building b) {
        List<BlockPos> out = new ArrayList<>();
        // Any other kind gets a new empty list.
        if (b.kind() != BuildingType.STORAGE) return out;
        Plan p = plan(b, Palette.PLAINS);          // positions only: palette does not matter
        // Uses the same plan() and world() as generate(), so these are the cells where storage()
        // puts its chests and barrels.
        for (int[] c : CONTAINERS) out.add(p.world(c[0], c[1], c[2]));
        return out;
    }

    /** storage: a warehouse with two rows of chests and barrels along the
     * back and side walls. */
    private static void storage(Plan p) {
        Palette pal = p.pal;
        p.floor(0, 0, 8, 6);
        p.frameWalls(0, 0, 8, 6, 1, 3, pal.stripped(), pal.log());
        p.ring(0, 0, 8, 6, 1, pal.foundation());
        p.gableRoof(4, 7, 0, 8, pal.planks());
        p.window(2, 2, 0);
        p.window(6, 2, 0);
        p.window(0, 3, 3);
        p.window(8, 3, 3);
        p.door(4, 1, 0, pal.door(), Direction.NORTH);
        // containers facing into the room: chests where marked, barrels elsewhere
        for (int[] c : CONTAINERS) {
            // The back row z=5 faces north into the room. The side columns face inward: east at
            // x=1, west at x=7.
            Direction face = c[2] == 5 ? Direction.NORTH : (c[0] == 1 ? Direction.EAST : Direction.WEST);
            // 1 is a chest; anything else is a barrel. A barrel's facing is the six-way FACING,
            // which facing() would not set, so it is set directly.
            if (c[3] == 1)
                p.put(c[0], c[1], c[2], p.facing(Blocks.CHEST, face));
            else
                p.put(c[0], c[1], c[2], Blocks.BARREL.defaultBlockState()
                        .setValue(BlockStateProperties.FACING, face));
        }
        p.put(4, 1, 3, Blocks.CRAFTING_TABLE);
        p.hangingLantern(2, 3, 3);
        p.hangingLantern(6, 3, 3);
        p.wallTorch(4, 3, 1, Direction.SOUTH);
    }

    /** forge: an open smithy. hearths and an anvil on flagstone. */
    private static void forge(Plan p) {
        Palette pal = p.pal;
        p.fill(0, 0, 0, 8, 0, 6, Blocks.STONE_BRICKS);  // flagstone floor
        for (int y = 1; y <= 3; y++) {                 // open front, three walls
            for (int x = 0; x <= 8; x++) p.put(x, y, 6, pal.foundation());
            for (int z = 1; z <= 5; z++) { p.put(0, y, z, pal.foundation()); p.put(8, y, z, pal.foundation()); }
            // The front at z=0 stays open between the log posts at x=0, 4 and 8.
            p.put(0, y, 0, pal.log()); p.put(8, y, 0, pal.log()); p.put(4, y, 0, pal.log());
        }
        p.put(1, 1, 0, pal.fence()); p.put(7, 1, 0, pal.fence());
        // gableRoof later replaces the ends of this lintel at x=0 and x=8 with gable blocks.
        for (int x = 0; x <= 8; x++) p.put(x, 4, 0, p.axis(pal.stripped(), Direction.Axis.X));
        p.gableRoof(4, 7, 0, 8, pal.foundation());
        // hearths along the back wall
        p.put(1, 1, 5, p.facing(Blocks.FURNACE, Direction.NORTH));
        p.put(2, 1, 5, p.facing(Blocks.BLAST_FURNACE, Direction.NORTH));
        p.put(3, 1, 5, p.facing(Blocks.FURNACE, Direction.NORTH));
        p.put(6, 1, 5, Blocks.SMITHING_TABLE);
        p.put(7, 1, 5, p.facing(Blocks.CHEST, Direction.NORTH));
        p.put(6, 1, 3, Blocks.ANVIL);
        p.put(2, 1, 3, Blocks.LAVA_CAULDRON);          // keeps metal hot
        p.put(1, 1, 3, Blocks.GRINDSTONE);
        p.hangingLantern(4, 3, 3);
        // a brick chimney out the back with a campfire on top
        for (int y = 4; y <= 9; y++) p.put(1, y, 6, Blocks.BRICKS);
        // The bricks below were drawn after gableRoof, so the one at y=5 replaces the roof stair
        // in that cell. The campfire sits on the top brick at y=9.
        p.deco(1, 10, 6, Blocks.CAMPFIRE);
        p.wallTorch(4, 3, 5, Direction.NORTH);
    }

    /** bakery: smokers at the back, a counter with a cake and stacked hay. */
    private static void bakery(Plan p) {
        Palette pal = p.pal;
        p.floor(0, 0, 6, 6);
        p.frameWalls(0, 0, 6, 6, 1, 3, pal.accent(), pal.log());
        p.ring(0, 0, 6, 6, 1, pal.foundation());
        p.window(1, 2, 0); p.window(5, 2, 0); p.window(0, 2, 3); p.window(6, 2, 3);
        p.gableRoof(4, 7, 0, 6, pal.planks());
        p.door(3, 1, 0, pal.door(), Direction.NORTH);
        // smokers against the back wall
        p.put(1, 1, 5, p.facing(Blocks.SMOKER, Direction.NORTH));
        p.put(2, 1, 5, p.facing(Blocks.SMOKER, Direction.NORTH));
        p.put(3, 1, 5, Blocks.BARREL);
        p.put(4, 1, 5, Blocks.HAY_BLOCK); p.put(5, 1, 5, Blocks.HAY_BLOCK); p.put(5, 2, 5, Blocks.HAY_BLOCK);
        p.put(5, 1, 2, pal.planks());                  // display counter
        p.deco(5, 2, 2, Blocks.CAKE);
        p.put(1, 1, 2, Blocks.COMPOSTER);
        // Drawn after the roof, so the brick at y=5 replaces the roof stair in that cell.
        for (int y = 4; y <= 8; y++) p.put(1, y, 6, Blocks.BRICKS);
        p.deco(1, 9, 6, Blocks.CAMPFIRE);
        p.wallTorch(3, 3, 5, Direction.NORTH);
        p.wallTorch(3, 3, 1, Direction.SOUTH);
        p.deco(1, 1, -1, Blocks.DANDELION); p.deco(5, 1, -1, Blocks.POPPY);
    }

    /** library: bookshelves along the walls, a lectern in the middle. */
    private static void library(Plan p) {
        Palette pal = p.pal;
        p.floor(0, 0, 8, 6);
        p.frameWalls(0, 0, 8, 6, 1, 4, pal.wall(), pal.log());
        p.ring(0, 0, 8, 6, 1, pal.foundation());
        for (int x : new int[]{2, 6}) { p.window(x, 2, 0); p.window(x, 3, 0); p.window(x, 2, 6); p.window(x, 3, 6); }
        p.window(0, 3, 3); p.window(8, 3, 3);
        p.gableRoof(5, 7, 0, 8, pal.planks());
        p.door(4, 1, 0, pal.door(), Direction.NORTH);
        // bookshelves along the back and side walls
        for (int x = 1; x <= 7; x++) if (x != 2 && x != 6) { p.put(x, 1, 5, Blocks.BOOKSHELF); p.put(x, 2, 5, Blocks.BOOKSHELF); }
        // The back row above skips x=2 and x=6, the columns of the back-wall windows. The side
        // rows are one block high.
        for (int z = 1; z <= 4; z++) { p.put(1, 1, z, Blocks.BOOKSHELF); p.put(7, 1, z, Blocks.BOOKSHELF); }
        // central lectern and a reading rug
        p.put(4, 1, 3, p.facing(Blocks.LECTERN, Direction.NORTH));
        for (int x = 2; x <= 6; x++) p.deco(x, 1, 2, Blocks.CARPET.red());
        p.hangingLantern(4, 4, 3);
        p.wallTorch(4, 3, 5, Direction.NORTH);
    }

    /** church: a stone nave with pews and an altar, and a bell tower behind it. */
    private static void church(Plan p) {
        Palette pal = p.pal;
        p.fill(0, 0, 0, 6, 0, 7, pal.foundation());           // deep footprint, open interior
        for (int y = 1; y <= 4; y++) {
            for (int z = 0; z <= 7; z++) { p.put(0, y, z, pal.foundation()); p.put(6, y, z, pal.foundation()); }
            for (int x = 1; x <= 5; x++) { p.put(x, y, 0, pal.foundation()); p.put(x, y, 7, pal.foundation()); }  // front and back walls
        }
        for (int y = 1; y <= 4; y++) { p.put(0, y, 0, Blocks.STONE_BRICKS); p.put(6, y, 0, Blocks.STONE_BRICKS); }
        for (int z : new int[]{2, 5}) { p.window(0, 2, z); p.window(0, 3, z); p.window(6, 2, z); p.window(6, 3, z); }
        p.window(3, 4, 0);
        p.gableRoof(5, 8, 0, 6, pal.foundation());
        p.door(3, 1, 0, pal.door(), Direction.NORTH);          // door in the front wall
        // pews either side of the centre aisle, a carpet runner to the altar
        for (int z : new int[]{2, 4}) { p.stairs(1, 1, z, pal.stairs(), Direction.NORTH); p.stairs(2, 1, z, pal.stairs(), Direction.NORTH);
            p.stairs(4, 1, z, pal.stairs(), Direction.NORTH); p.stairs(5, 1, z, pal.stairs(), Direction.NORTH); }
        p.put(3, 1, 6, Blocks.CHISELED_STONE_BRICKS);          // altar
        p.deco(3, 2, 6, Blocks.BREWING_STAND);
        p.deco(3, 1, 3, Blocks.CARPET.red()); p.deco(3, 1, 4, Blocks.CARPET.red()); p.deco(3, 1, 5, Blocks.CARPET.red());
        p.wallTorch(1, 3, 6, Direction.EAST);
        p.wallTorch(5, 3, 6, Direction.WEST);
        // bell tower: a hollow square tower projecting out the back
        p.fill(1, 0, 8, 5, 0, 10, pal.foundation());
        for (int y = 1; y <= 11; y++) {
            // Every fourth layer, y=4 and y=8, is stone bricks; the rest is foundation.
            p.ring(2, 8, 4, 10, y, y % 4 == 0 ? Blocks.STONE_BRICKS : pal.foundation());
        }
        // open arches on all four sides of the belfry, the bell hung from
        // the block above
        for (int y = 8; y <= 9; y++) {
            // Carved as air solids, so the clearing pass leaves these cells and they are emitted
            // with the other openings, ahead of all blocks.
            p.put(3, y, 8, Blocks.AIR.defaultBlockState());
            p.put(3, y, 10, Blocks.AIR.defaultBlockState());
            p.put(2, y, 9, Blocks.AIR.defaultBlockState());
            p.put(4, y, 9, Blocks.AIR.defaultBlockState());
        }
        // Centre of the tower top at y=11, directly above the bell.
        p.put(3, 11, 9, pal.foundation());
        p.deco(3, 10, 9, Blocks.BELL.defaultBlockState()
                .setValue(BellBlock.ATTACHMENT, BellAttachType.CEILING));
        p.stairs(2, 12, 8, pal.roofStairs(), Direction.SOUTH);
        p.stairs(3, 12, 8, pal.roofStairs(), Direction.SOUTH);
        p.stairs(4, 12, 8, pal.roofStairs(), Direction.SOUTH);
        p.stairs(2, 12, 10, pal.roofStairs(), Direction.NORTH);
        p.stairs(3, 12, 10, pal.roofStairs(), Direction.NORTH);
        p.stairs(4, 12, 10, pal.roofStairs(), Direction.NORTH);
        p.stairs(2, 12, 9, pal.roofStairs(), Direction.EAST);
        p.stairs(4, 12, 9, pal.roofStairs(), Direction.WEST);
        p.put(3, 12, 9, pal.roofFull());
        // fence post + lantern on top of the spire
        p.put(3, 13, 9, pal.fence());
        p.deco(3, 14, 9, Blocks.LANTERN.defaultBlockState());
    }

    /** tavern: the big one -- a bar, tables, and beds in the loft. */
    private static void tavern(Plan p) {
        Palette pal = p.pal;
        p.floor(0, 0, 8, 8);
        p.frameWalls(0, 0, 8, 8, 1, 3, pal.wall(), pal.log());
        p.ring(0, 0, 8, 8, 1, pal.foundation());
        p.fill(1, 4, 1, 7, 4, 7, pal.planks());         // a ceiling, not an open sky
        for (int x : new int[]{2, 6}) p.window(x, 2, 0);
        for (int z : new int[]{2, 6}) { p.window(0, 2, z); p.window(8, 2, z); }
        p.gableRoof(5, 9, 0, 8, pal.planks());
        // Placed after the roof, for the same reason as in the small house. With y0 5 and depth 9,
        // the boards at y=7 span z=2..6.
        p.window(0, 7, 4); p.window(8, 7, 4);           // gable-end windows
        p.door(4, 1, 0, pal.door(), Direction.NORTH);
        // bar counter + barrels along the back wall
        for (int x = 2; x <= 6; x++) p.put(x, 1, 6, pal.planks());
        for (int x = 1; x <= 7; x += 2) { p.put(x, 1, 7, Blocks.BARREL); p.put(x, 2, 7, Blocks.BARREL); }
        p.deco(3, 2, 6, Blocks.BREWING_STAND);
        p.deco(5, 2, 6, Blocks.CAKE);
        // dining area: four fence-and-plate tables with stair seats either side
        for (int[] t : new int[][]{{2, 2}, {6, 2}, {2, 4}, {6, 4}}) {
            // A fence with a pressure plate makes the table. The seat stairs at x-1 and x+1 turn
            // their backs away from it.
            p.put(t[0], 1, t[1], pal.fence());
            p.deco(t[0], 2, t[1], Blocks.OAK_PRESSURE_PLATE);
            p.stairs(t[0] - 1, 1, t[1], pal.stairs(), Direction.WEST);
            p.stairs(t[0] + 1, 1, t[1], pal.stairs(), Direction.EAST);
        }
        p.hangingLantern(2, 3, 3);
        p.hangingLantern(6, 3, 3);
        p.hangingLantern(4, 3, 5);
        // loft of beds under the rafters for the innkeeper and a guest
        p.put(1, 5, 1, Blocks.BARREL);
        p.put(7, 5, 7, Blocks.BARREL);
        p.bed(1, 5, 5, Direction.SOUTH, Blocks.BED.brown());
        p.bed(7, 5, 2, Direction.NORTH, Blocks.BED.green());
        p.put(4, 1, 1, Blocks.AIR.defaultBlockState());
        p.deco(1, 1, -1, Blocks.POPPY); p.deco(7, 1, -1, Blocks.CORNFLOWER);
        // log post in the middle of the east wall
        p.put(8, 3, 4, Blocks.AIR.defaultBlockState());
        p.put(8, 3, 4, pal.log());
    }

    /** market: a square with four trader stalls under canvas. */
    private static void market(Plan p) {
        Palette pal = p.pal;
        p.fill(0, 0, 0, 8, 0, 8, pal.path());          // paved square
        p.fill(3, 0, 3, 5, 0, 5, pal.foundation());    // stone centre
        Block[] roofs = {Blocks.WOOL.red(), Blocks.WOOL.yellow(), Blocks.WOOL.blue(), Blocks.WOOL.lime()};
        Block[] goods = {Blocks.HAY_BLOCK, Blocks.BARREL, Blocks.COMPOSTER, Blocks.PUMPKIN};
        int[][] stalls = {{0, 0}, {6, 0}, {0, 6}, {6, 6}};
        for (int i = 0; i < 4; i++) {
            int sx = stalls[i][0], sz = stalls[i][1];
            for (int[] c : new int[][]{{0, 0}, {2, 0}, {0, 2}, {2, 2}}) {
                p.put(sx + c[0], 1, sz + c[1], pal.fence());
                p.put(sx + c[0], 2, sz + c[1], pal.fence());
            }
            // Canvas at y=3 rests on the fence posts at y=1..2.
            p.fill(sx, 3, sz, sx + 2, 3, sz + 2, roofs[i]);     // coloured canvas
            p.put(sx + 1, 1, sz + 1, goods[i]);
            // The barrel goes on the stall edge nearer the middle: z=2 for the front stalls, z=6
            // for the back ones.
            p.put(sx + 1, 1, sz + (sz == 0 ? 2 : 0), Blocks.BARREL);
        }
        p.put(4, 1, 4, pal.fence());
        p.put(4, 2, 4, pal.fence());
        p.put(4, 3, 4, pal.fence());
        p.deco(4, 4, 4, Blocks.LANTERN.defaultBlockState());
    }

    /** barn: a tall timber shell with hay stacked inside and a pen. */
    private static void barn(Plan p) {
        Palette pal = p.pal;
        p.floor(0, 0, 8, 8);
        p.frameWalls(0, 0, 8, 8, 1, 4, pal.planks(), pal.log());
        p.ring(0, 0, 8, 8, 1, pal.foundation());
        for (int y = 1; y <= 4; y++) { p.put(0, y, 4, pal.log()); p.put(8, y, 4, pal.log()); } // centre truss
        p.gableRoof(5, 9, 0, 8, pal.stripped());
        p.door(3, 1, 0, pal.door(), Direction.NORTH);
        p.door(5, 1, 0, pal.door(), Direction.NORTH);
        // Logs replace the plinth block at y=1 and the infill at y=2 between the doors at x=3 and
        // x=5. y=3 stays infill.
        p.put(4, 1, 0, pal.log()); p.put(4, 2, 0, pal.log()); // mullion between the two doors
        p.window(0, 3, 2); p.window(0, 3, 6); p.window(8, 3, 2); p.window(8, 3, 6);
        // hay stacked at one end
        for (int x = 1; x <= 3; x++) { p.put(x, 1, 7, Blocks.HAY_BLOCK); p.put(x, 2, 7, Blocks.HAY_BLOCK); p.put(x, 1, 6, Blocks.HAY_BLOCK); }
        for (int z = 2; z <= 6; z++) p.put(5, 1, z, pal.fence());   // a divider pen wall
        p.put(7, 1, 7, Blocks.COMPOSTER);
        p.put(7, 1, 2, Blocks.WATER_CAULDRON);
        p.hangingLantern(4, 4, 4);
        p.hangingLantern(2, 4, 3);
    }

    /** lookout tower: a walled shaft with log corners, a railed platform and a slab roof. */
    private static void tower(Plan p) {
        Palette pal = p.pal;
        p.fill(0, 0, 0, 4, 0, 4, Blocks.STONE_BRICKS);
        // hollow walled shaft
        for (int y = 1; y <= 8; y++) {
            p.ring(0, 0, 4, 4, y, pal.foundation());
        }
        for (int y = 1; y <= 8; y++) {
            p.put(0, y, 0, pal.log()); p.put(4, y, 0, pal.log());
            p.put(0, y, 4, pal.log()); p.put(4, y, 4, pal.log());
        }
        // platform with a rail
        p.fill(-1, 9, -1, 5, 9, 5, pal.planks());
        for (int x = -1; x <= 5; x++) for (int z = -1; z <= 5; z++)
            if (x == -1 || x == 5 || z == -1 || z == 5) p.put(x, 10, z, pal.fence());
        // Corner posts carry the rail up to a plank at y=12 under the roof.
        for (int[] c : new int[][]{{-1, -1}, {5, -1}, {-1, 5}, {5, 5}}) { p.put(c[0], 11, c[1], pal.fence()); p.put(c[0], 12, c[1], pal.planks()); }
        // little roof
        p.fill(-1, 13, -1, 5, 13, 5, pal.roofSlab());
        p.window(2, 5, 0);
        p.window(0, 5, 2);
        p.window(4, 5, 2);
        p.door(2, 1, 0, pal.door(), Direction.NORTH);
        // a vertical ladder on the inside face so villagers can actually reach the top
        for (int y = 1; y <= 9; y++)
            p.deco(2, y, 3, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.NORTH));
        // look-out torches + lantern
        p.wallTorch(1, 3, 2, Direction.EAST);
        p.wallTorch(3, 6, 2, Direction.WEST);
        // Hangs from the slab roof at y=13.
        p.hangingLantern(2, 12, 1);
    }

    /** public square with a bell at its centre and lamp posts at the corners. */
    private static void plaza(Plan p) {
        Palette pal = p.pal;
        p.fill(0, 0, 0, 8, 0, 8, pal.path());
        p.ring(2, 2, 6, 6, 0, pal.foundation());        // bordered centre frame
        p.fill(3, 0, 3, 5, 0, 5, Blocks.STONE_BRICKS);
        p.put(4, 0, 4, Blocks.CHISELED_STONE_BRICKS);   // base under the bell
        // The default bell state stands on the chiseled block below.
        p.deco(4, 1, 4, Blocks.BELL.defaultBlockState());
        for (int[] c : new int[][]{{0, 0}, {8, 0}, {0, 8}, {8, 8}}) {
            p.put(c[0], 1, c[1], pal.fence());
            p.put(c[0], 2, c[1], pal.fence());
            p.deco(c[0], 3, c[1], Blocks.LANTERN.defaultBlockState());
        }
        p.stairs(3, 1, 1, pal.stairs(), Direction.NORTH);
        p.stairs(5, 1, 1, pal.stairs(), Direction.NORTH);
        p.stairs(3, 1, 7, pal.stairs(), Direction.SOUTH);
        p.stairs(5, 1, 7, pal.stairs(), Direction.SOUTH);
    }

    private static Plan plan(Town.Building b, Palette pal) {
        BuildingType t = b.kind();
        // Size comes from the type, rotation from the building. Any palette gives the same world
        // positions.
        return new Plan(b.origin(), t.width, t.depth, b.rot, pal);
    }

    /** the cell just outside the front door, in world space, derived from the
     * same rotation the blueprint used. a road returns its origin. */
    public static BlockPos frontDoor(Town.Building b) {
        BuildingType t = b.kind();
        if (t == BuildingType.ROAD) return b.origin();
        // one step out from the middle of the plan's front (z = -1), at ground
        return plan(b, Palette.PLAINS).world(t.width / 2, 1, -1);
    }

    /** the building's centre at floor level. a road returns its origin. */
    public static BlockPos centerOf(Town.Building b) {
        BuildingType t = b.kind();
        if (t == BuildingType.ROAD) return b.origin();
        // Integer division: a 9 x 7 footprint gives plan cell (4, 1, 3).
        return plan(b, Palette.PLAINS).world(t.width / 2, 1, t.depth / 2);
    }

    /** full blueprint for one building, including site clearing and its path. */
    public static List<Placement> generate(ServerLevel level, Town.Building b, Town town) {
        return generate(level, b, town, false);
    }

    /**
     * Full blueprint for one building. Order matters: clearing first, then
     * solids sorted by y so lower blocks go in first, then decorations.
     * With {@code repair} the clearing, foundation fill and path are skipped
     * and roads produce nothing.
     */
    public static List<Placement> generate(ServerLevel level, Town.Building b, Town town, boolean repair) {
        BuildingType t = b.kind();
        Palette pal = Palette.byId(town.palette);
        if (t == BuildingType.ROAD) {
            // In repair mode a road yields an empty list.
            return repair ? new ArrayList<>()
                    : road(level, b.origin(), new BlockPos(b.tx, 0, b.tz), pal);
        }
        Plan p = plan(b, pal);

        switch (t) {
            case HOUSE -> smallHouse(p);
            case HOUSE_BIG -> bigHouse(p);
            case FARM -> farm(p);
            case WELL -> well(p);
            case LAMP -> lamp(p);
            case STORAGE -> storage(p);
            case FORGE -> forge(p);
            case BAKERY -> bakery(p);
            case LIBRARY -> library(p);
            case CHURCH -> church(p);
            case TAVERN -> tavern(p);
            case MARKET -> market(p);
            case BARN -> barn(p);
            case TOWER -> tower(p);
            case PLAZA -> plaza(p);
            // Any other type draws nothing. Outside repair it still gets the clearing box, the
            // foundation fill and the lane.
            default -> {
            }
        }

        List<Placement> out = new ArrayList<>();

        // The box is walked from the top down, so higher cells come first in the list. A plan
        // whose highest block is at y=8 clears inside columns from y=10 down to 1.
        if (!repair) {
        // clear a box above grade. without this, a tree on the site
        // leaves its trunk standing up through the new house.
        for (int y = p.maxY + 2; y >= 1; y--)
            for (int x = -1; x <= t.width; x++)
                for (int z = -1; z <= t.depth; z++) {
                    BlockPos wp = p.world(x, y, z);
                    boolean inside = x >= 0 && x < t.width && z >= 0 && z < t.depth;
                    // Cells the plan fills itself are skipped, since their own placement replaces
                    // what stands there. Inside the footprint the box reaches maxY + 2; the
                    // one-block ring around it only reaches y=1..3. y=0 is never cleared.
                    if (!p.solids.containsKey(wp) && !p.decos.containsKey(wp) && (inside || y <= 3))
                        out.add(new Placement(wp, Blocks.AIR.defaultBlockState(), Material.NONE, false));
                }

        // fill any gap under the footprint with foundation, down to real
        // ground and at most 8 blocks deep
        for (int x = 0; x < t.width; x++)
            for (int z = 0; z < t.depth; z++)
                for (int y = -1; y >= -8; y--) {
                    BlockPos wp = p.world(x, y, z);
                    // A cell the plan fills itself, like the well's basin floor, is skipped, but
                    // the scan keeps going below it.
                    if (p.solids.containsKey(wp)) continue;
                    // Reads the world as it is now, so the result depends on the terrain when the
                    // list is generated.
                    BlockState s = level.getBlockState(wp);
                    // Stops at the first block that is not air, not replaceable and holds no
                    // fluid. Water, grass tufts and snow layers get filled over. With no such
                    // block within 8, the column gets all 8 foundation blocks.
                    if (!s.isAir() && !s.canBeReplaced() && s.getFluidState().isEmpty()) break; // real ground: stop
                    out.add(new Placement(wp, pal.foundation().defaultBlockState(), Material.STONE, false));
                }
        }

        // carved-out air first, then the structure lowest first
        List<Placement> solids = new ArrayList<>();
        for (Placement pl : p.solids.values()) {
            if (pl.state().isAir()) {
                // Air in the solids map is a carved opening, such as a door or belfry arch; it
                // goes ahead of every real block. In repair mode it is dropped.
                if (!repair) out.add(pl);
            } else solids.add(pl);
        }
        // List.sort is stable, so blocks of one layer keep the order they were drawn in.
        solids.sort((a, bb) -> Integer.compare(a.pos().getY(), bb.pos().getY()));
        out.addAll(solids);
        // Decorations follow all solids in drawing order, not sorted by y.
        out.addAll(p.decos.values());

        // a lane from the front doorstep to the town centre
        if (!repair && t != BuildingType.PLAZA) {
            // Two cells in front of the front face at the middle column. path() reads only x and z
            // of both ends.
            BlockPos from = p.world(t.width / 2, 0, -2);     // the front doorstep
            BlockPos to = town.center();
            path(level, from, to, pal, 1, out, 0);
        }
        return out;
    }

    /**
     * A stepped lane from one point towards another: it walks along x until
     * within 3 blocks, then along z, stopping within 3 blocks of the target.
     * {@code half} is the half-width (1 = a 3-wide lane). Water cells are
     * left alone. {@code lampEvery} is not used.
     */
    private static void path(ServerLevel level, BlockPos from, BlockPos to, Palette pal,
                             int half, List<Placement> out, int lampEvery) {
        int x = from.getX(), z = from.getZ(), guard = 0;
        // Walks x first until within 3, then z, one cell per step. It stops once both are within 3
        // or after 160 steps. From (0,0) to (10,5) it lays lane cells at x=0..6, then at x=7 for
        // z=0 and 1, and stops at z=2.
        while ((Math.abs(x - to.getX()) > 3 || Math.abs(z - to.getZ()) > 3) && guard++ < 160) {
            boolean alongX = Math.abs(x - to.getX()) > 3;
            for (int o = -half; o <= half; o++) {
                // Along x the lane widens in z; along z it widens in x.
                int cx = alongX ? x : x + o, cz = alongX ? z + o : z;
                // Not bridging, so cells over fluid get nothing.
                pathCell(level, cx, cz, pal, out, false);
            }
            if (alongX) x += Integer.signum(to.getX() - x);
            else z += Integer.signum(to.getZ() - z);
        }
    }

    /** lay one path cell on the surface: clear snow and plants, plank over
     * water when bridging, otherwise pave the natural ground. */
    private static void pathCell(ServerLevel level, int x, int z, Palette pal,
                                 List<Placement> out, boolean bridge) {
        // surface() is the first free y, so y is the top block.
        int y = surface(level, x, z) - 1;
        BlockPos p = new BlockPos(x, y, z);
        BlockState s = level.getBlockState(p);
        // A snow layer or a replaceable dry block is cleared, and the cell drops one block. Only
        // one step down is made.
        if (s.is(Blocks.SNOW) || (s.canBeReplaced() && s.getFluidState().isEmpty())) {
            out.add(new Placement(p, Blocks.AIR.defaultBlockState(), Material.NONE, false));
            p = p.below(); s = level.getBlockState(p);
        }
        BlockState above = level.getBlockState(p.above());
        if (!above.isAir() && above.canBeReplaced() && above.getFluidState().isEmpty())
            out.add(new Placement(p.above(), Blocks.AIR.defaultBlockState(), Material.NONE, false));
        // At a fluid surface, planks go in only when bridging; otherwise the cell is left alone.
        if (!s.getFluidState().isEmpty()) {
            if (bridge) out.add(new Placement(p, pal.planks().defaultBlockState(), Material.WOOD, false));
            return;
        }
        // needsWork lets this replace only the listed natural ground.
        out.add(new Placement(p, pal.path().defaultBlockState(), Material.NONE, true));
    }

    /** a straight 3-wide road between two points, bridged with railings
     * over water and lit by a lamp post every 24 blocks on dry ground. */
    private static List<Placement> road(ServerLevel level, BlockPos from, BlockPos to, Palette pal) {
        List<Placement> out = new ArrayList<>();
        double dx = to.getX() - from.getX(), dz = to.getZ() - from.getZ();
        double len = Math.sqrt(dx * dx + dz * dz);
        // Since steps start at i=6, any length up to 6 also yields no cells.
        if (len < 4) return out;                      // too short to build
        double ux = dx / len, uz = dz / len;          // unit step along the chord
        // The lane widens across the minor axis: from (0,0) to (10,3) it spans z-1..z+1.
        boolean alongX = Math.abs(ux) > Math.abs(uz);
        int lastX = Integer.MIN_VALUE, lastZ = Integer.MIN_VALUE;
        for (int i = 6; i < len; i++) {               // start clear of the house
            int x = (int) Math.round(from.getX() + ux * i);
            int z = (int) Math.round(from.getZ() + uz * i);
            // Along a diagonal, rounding can give the same cell for two steps; it is laid once.
            if (x == lastX && z == lastZ) continue;
            lastX = x; lastZ = z;
            boolean water = false;
            for (int o = -1; o <= 1; o++) {           // 3-wide lane
                int cx = alongX ? x : x + o, cz = alongX ? z + o : z;
                int y = surface(level, cx, cz) - 1;
                if (!level.getBlockState(new BlockPos(cx, y, cz)).getFluidState().isEmpty()) water = true;
                pathCell(level, cx, cz, pal, out, true);
            }
            // Railings go only where the cell two out to that side is itself over fluid: a plank
            // at the surface and a fence on it.
            if (water) {
                for (int o : new int[]{-2, 2}) {
                    int cx = alongX ? x : x + o, cz = alongX ? z + o : z;
                    int y = surface(level, cx, cz) - 1;
                    BlockPos bp = new BlockPos(cx, y, cz);
                    if (!level.getBlockState(bp).getFluidState().isEmpty()) {
                        out.add(new Placement(bp, pal.planks().defaultBlockState(), Material.WOOD, false));
                        out.add(new Placement(bp.above(), pal.fence().defaultBlockState(), Material.WOOD, false));
                    }
                }
            } else if (i % 24 == 12) {
                // Only on dry steps at i = 12, 36, 60 and so on, alternating sides: 12 gives +3,
                // 36 gives -3, 60 gives +3.
                int o = ((i / 24) % 2 == 0) ? 3 : -3;
                int cx = alongX ? x : x + o, cz = alongX ? z + o : z;
                // y is the first free cell, so the post stands on the ground. It is skipped when
                // the block beneath holds fluid.
                int y = surface(level, cx, cz);
                BlockPos bp = new BlockPos(cx, y, cz);
                if (level.getBlockState(bp.below()).getFluidState().isEmpty()) {
                    out.add(new Placement(bp, pal.fence().defaultBlockState(), Material.WOOD, false));
                    out.add(new Placement(bp.above(), pal.fence().defaultBlockState(), Material.WOOD, false));
                    out.add(new Placement(bp.above(2), Blocks.LANTERN.defaultBlockState(), Material.NONE, false));
                }
            }
        }
        return out;
    }

    public static int surface(ServerLevel level, int x, int z) {
        // Gets the chunk before the heightmap read.
        level.getChunk(x >> 4, z >> 4);
        // The y just above the highest block that blocks motion or holds fluid, leaves ignored.
        // Ground topping out at 63 gives 64.
        return level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
    }

    /** does this cell still need work? path cells only replace natural
     *  ground, clearings only break what can be broken. */
    public static boolean needsWork(ServerLevel level, Placement pl) {
        BlockState cur = level.getBlockState(pl.pos());
        // Since && binds tighter than ||, the last clause reads (sand or red sand) and a target
        // other than dirt path: sand is ground to pave only when the path block is something else.
        // Any block outside this list, built blocks included, is never pending for a path cell.
        if (pl.naturalOnly()) return !cur.is(pl.state().getBlock())
                && (cur.is(Blocks.GRASS_BLOCK) || cur.is(Blocks.DIRT)
                || cur.is(Blocks.COARSE_DIRT) || cur.is(Blocks.PODZOL)
                || cur.is(Blocks.MYCELIUM) || cur.is(Blocks.ROOTED_DIRT)
                || (cur.is(Blocks.SAND) || cur.is(Blocks.RED_SAND))
                && !pl.state().is(Blocks.DIRT_PATH));
        // A negative destroy speed marks an unbreakable block, so such a cell is never pending.
        if (pl.isClearing()) return !cur.isAir() && cur.getDestroySpeed(level, pl.pos()) >= 0;
        // a water placement is done once the cell holds water
        if (pl.state().getBlock() == Blocks.WATER) return !cur.is(Blocks.WATER);
        // Only the block is compared, not its state: a door facing another way or a stair in
        // another shape counts as done. Likewise any water level satisfies the water check above.
        return !cur.is(pl.state().getBlock());
    }

    /** is this natural terrain or vegetation rather than something built? */
    public static boolean isNatural(BlockState s) {
        // Water and every other replaceable block count as natural here.
        if (s.isAir() || s.canBeReplaced()) return true;    // grass tufts, flowers, doubles
        // Logs and leaves match by tag, so a placed log counts as natural too.
        return s.is(BlockTags.DIRT) || s.is(BlockTags.SAND) || s.is(BlockTags.LOGS)
                || s.is(BlockTags.LEAVES) || s.is(BlockTags.BASE_STONE_OVERWORLD)
                || s.is(Blocks.GRAVEL) || s.is(Blocks.SNOW_BLOCK) || s.is(Blocks.SNOW)
                || s.is(Blocks.CLAY) || s.is(Blocks.GRASS_BLOCK) || s.is(Blocks.SANDSTONE)
                || s.is(BlockTags.FLOWERS) || s.is(BlockTags.SAPLINGS)
                || s.is(Blocks.PUMPKIN) || s.is(Blocks.MELON)
                || s.is(BlockTags.TERRACOTTA) || s.is(Blocks.MOSS_BLOCK)
                || s.is(Blocks.CACTUS) || s.is(Blocks.SUGAR_CANE)
                || s.is(Blocks.SWEET_BERRY_BUSH) || s.is(Blocks.ICE) || s.is(Blocks.PACKED_ICE)
                || s.is(Blocks.MUD) || s.is(Blocks.BROWN_MUSHROOM_BLOCK)
                || s.is(Blocks.RED_MUSHROOM_BLOCK) || s.is(Blocks.MUSHROOM_STEM)
                || s.is(Blocks.BEE_NEST) || s.is(Blocks.VINE) || s.is(Blocks.COCOA);
    }

    /** did a person put this here? anything not natural counts. */
    public static boolean isManMade(BlockState s) { return !isNatural(s); }
}
