package com.welnotix.kitkatsmsandcall.util;

import java.util.Random;

public class NumberUtils {

	/**
	 * A random whole number from min to max, both ends included.
	 */
	public static int randomInt(int min, int max) {
		// max - min + 1 sets the range: randomInt(1, 3) gives 1, 2 or 3. A max below min makes the
		// bound zero or less, and nextInt throws.
		return min + new Random().nextInt(max - min + 1);
	}
}
