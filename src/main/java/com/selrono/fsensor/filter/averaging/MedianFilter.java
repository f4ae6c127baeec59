package com.selrono.fsensor.filter.averaging;

import java.util.Arrays;

/**
 * Element-wise median of the samples of the last timeConstant seconds.
 */
public class MedianFilter extends AveragingFilter {

    @Override
    protected float combine(float[] column) {
        Arrays.sort(column);
        int middle = column.length / 2;
        return column.length % 2 == 1 ? column[middle] : (column[middle - 1] + column[middle]) / 2;
    }
}
