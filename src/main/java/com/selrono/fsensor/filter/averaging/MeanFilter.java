package com.selrono.fsensor.filter.averaging;

/**
 * Element-wise mean of the samples of the last timeConstant seconds.
 */
public class MeanFilter extends AveragingFilter {

    @Override
    protected float combine(float[] column) {
        double sum = 0;
        for (float value : column) sum += value;
        return (float) (sum / column.length);
    }
}
