/*
 * Static helpers for the greatest common divisor, the integer mean and the least common multiple
 * of longs. The list forms fold pairwise with the two-argument gcd.
 */
package com.quanerio.ponyleague.common.util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MathUtil {
	/**
	 * Euclid's algorithm, e.g. (12,18) -> (18,12) -> (12,6) -> (6,0), which returns 6.
	 */
	public static long gcd(long u, long v) {
		long gcd = 1;
		long r = 0;
		while(true) {
			if (v == 0) {
				gcd = u;
				break;
			}
			r = (u % v);
			u = v;
			v = r;
		}
		return gcd;
	}
	
	/**
	 * Removes the first two values and appends their gcd until one remains; an empty list throws
	 * at get(0).
	 */
	public static long gcd(List<Long> f) {
		LinkedList<Long> factors = new LinkedList<Long>();
		for (Iterator<Long> i = f.iterator();i.hasNext();) {
			factors.add(i.next());
		}
		while(factors.size() > 1) {
			long a = factors.remove(0);
			long b = factors.remove(0);
			factors.add(gcd(a,b));
		}
		return factors.get(0);
	}
        
        public static long mean(List<Long> f) {
            long total = 0;
            for (Iterator<Long> i = f.iterator();i.hasNext();) {
                total += i.next();
            }
            // Integer division truncates, e.g. the mean of 1 and 2 is 1; an empty list throws
            // ArithmeticException.
            return total/f.size();
        }
	
	public static long lcm(List<Long> f) {
		LinkedList<Long> factors = new LinkedList<Long>();
		for (Iterator<Long> i = f.iterator();i.hasNext();) {
			factors.add(i.next());
		}
		while(factors.size() > 1) {
			long a = factors.remove(0);
			long b = factors.remove(0);
			// lcm(a,b) = a*b/gcd, e.g. 4 and 6 give 24/2 = 12; the product is formed first, so it
			// must fit in a long.
			factors.add(a*b/gcd(a,b));
		}
		return factors.get(0);
	}
}
