/*
 * Checks MathUtil's gcd of two numbers and of a list, its lcm of a list, and its mean.
 */
package com.quanerio.ponyleague.common.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class MathUtilTest {

    @Test
    public void gcdOfTwoAndOfAList() {
        assertEquals(6, MathUtil.gcd(12, 18));
        assertEquals(4, MathUtil.gcd(Arrays.asList(8L, 12L, 20L, 28L)));
    }

    @Test
    public void lcmAndMeanOfAList() {
        assertEquals(60, MathUtil.lcm(Arrays.asList(4L, 6L, 10L)));
        // The mean of 1, 2 and 4 is 7/3, about 2.33, which is expected as the whole number 2.
        assertEquals(2, MathUtil.mean(Arrays.asList(1L, 2L, 4L)));
    }
}
