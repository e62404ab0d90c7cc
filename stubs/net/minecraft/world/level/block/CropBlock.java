// Stand-in for Minecraft's net.minecraft.world.level.block.CropBlock (BelroTro test host): a crop that ages on farmland.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Grows one age at a fixed 1-in-100 chance per random tick, ignoring light and farmland unlike
 * Minecraft's crops; getStateForAge clamps where Minecraft would throw.
 */
public class CropBlock extends Block {
    public static final Property<Integer> AGE = BlockStateProperties.AGE_7;

    private final Property<Integer> age;

    public CropBlock(Properties props) {
        this(props, AGE);
    }

    /** A crop with another age property (beetroots: 0..3). */
    public CropBlock(Properties props, Property<Integer> age) {
        super(props, age);
        this.age = age;
    }

    public int getMaxAge() {
        return age.getPossibleValues().get(age.getPossibleValues().size() - 1);
    }

    public int getAge(BlockState state) {
        return state.getValue(age);
    }

    public boolean isMaxAge(BlockState state) {
        return getAge(state) >= getMaxAge();
    }

    public BlockState getStateForAge(int a) {
        return defaultBlockState().setValue(age, Math.max(0, Math.min(a, getMaxAge())));
    }

    @Override
    public boolean isRandomlyTicking(BlockState state) {
        return !isMaxAge(state);
    }

    /** One age step with chance 1/100 per call. */
    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!isMaxAge(state) && random.nextInt(100) == 0) level.setBlock(pos, getStateForAge(getAge(state) + 1), 3);
    }
}
