/*
 * Holds the attribute id array for DoubleWaveView and the index of each of its entries.
 */
package com.jalrono;

/**
 * AttrsId Styleable
 */

public final class StyleableIds {

    /**
     * Styleable可引用的属性资源id
     */
    public static final class DoubleWaveViewStyleable {

        public static final int[] DoubleWaveView = new int[]{
                2130771999, 2130772000, 2130772001, 2130772003, 2130772004
        };
        /**
         * Indexes count from zero into DoubleWaveView, so waveHeight = 4 names its fifth and last
         * entry.
         */
        public static final int DoubleWaveView_peakValue = 0;
        public static final int DoubleWaveView_speedOne = 1;
        public static final int DoubleWaveView_speedTwo = 2;
        public static final int DoubleWaveView_waveColor = 3;
        public static final int DoubleWaveView_waveHeight = 4;
    }
}
