// Stand-in de Minecraft : une source de hasard.
package net.minecraft.util;

import java.util.Random;

/**
 * Three draws only; the game's also offers nextBoolean, nextGaussian and more.
 */
public interface RandomSource {
    float nextFloat();

    double nextDouble();

    int nextInt(int borne);

    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long graine) {
        Random r = new Random(graine);
        return new RandomSource() {
            @Override
            public float nextFloat() {
                return r.nextFloat();
            }

            @Override
            public double nextDouble() {
                return r.nextDouble();
            }

            @Override
            public int nextInt(int borne) {
                return r.nextInt(borne);
            }
        };
    }
}
