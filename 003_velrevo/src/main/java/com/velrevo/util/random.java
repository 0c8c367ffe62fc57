/*
 * Extends Random with a bounded integer draw that rejects values to avoid modulo bias.
 */
package com.velrevo.util;

import java.util.Random;

public class random extends Random {
	static int	index	= 0;

	public random(int i) {
		super(i);

	}

	public random() {
		super();
	}

	/**
	 * v is a non-negative 31-bit value. The sum overflows negative only for v in the final,
	 * incomplete block of size b, and those draws are retried. b must be positive.
	 */
	public int nextint(int b) {

		int v, w;
		while (true) {
			v = next(31);
			w = v % b;
			if (v - w + (b - 1) >= 0)
				return w;

		}

	}

}
