// Stand-in for Mojang's com.mojang.blaze3d.vertex.PoseStack (BelroTro test host): a stack of 4x4 pose matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import com.mojang.math.Axis;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose());
    }

    public void pushPose() {
        stack.push(stack.peek().copy());
    }

    public void popPose() {
        if (stack.size() == 1) throw new IllegalStateException("popPose without pushPose");
        stack.pop();
    }

    /** The current pose (live; use copy() to keep it). */
    public Pose last() {
        return stack.peek();
    }

    public void translate(float x, float y, float z) {
        last().mul(new float[] {1, 0, 0, x, 0, 1, 0, y, 0, 0, 1, z, 0, 0, 0, 1});
    }

    public void scale(float x, float y, float z) {
        last().mul(new float[] {x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0, 0, 0, 0, 1});
    }

    /** Rotates by the given angle (degrees, right-handed) around the axis. */
    public void rotateDegrees(Axis axis, float degrees) {
        double a = Math.toRadians(degrees);
        float c = (float) Math.cos(a), s = (float) Math.sin(a), t = 1 - c;
        float x = axis.x(), y = axis.y(), z = axis.z();
        last().mul(new float[] {
            t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0,
            t * x * y + s * z, t * y * y + c, t * y * z - s * x, 0,
            t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0,
            0, 0, 0, 1});
    }

    /** A 4x4 matrix, row-major, applied to column vectors (p' = M p). */
    public static final class Pose {
        /**
         * Only a position matrix is kept here; Mojang's Pose also carries a normal matrix, which
         * this stub lacks.
         */
        private final float[] m;

        public Pose() {
            m = new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
        }

        private Pose(float[] m) {
            this.m = m.clone();
        }

        public Pose copy() {
            return new Pose(m);
        }

        void mul(float[] b) {
            float[] r = new float[16];
            for (int i = 0; i < 4; i++)
                for (int j = 0; j < 4; j++)
                    for (int k = 0; k < 4; k++) r[i * 4 + j] += m[i * 4 + k] * b[k * 4 + j];
            System.arraycopy(r, 0, m, 0, 16);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("Pose[");
            for (int i = 0; i < 16; i++) sb.append(i == 0 ? "" : i % 4 == 0 ? "; " : ", ").append(m[i]);
            return sb.append(']').toString();
        }
    }
}
