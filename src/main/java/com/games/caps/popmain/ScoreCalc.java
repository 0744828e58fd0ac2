/*
 * Sums 1000, 1100, 1200 and so on: sumUpTo(3) gives 3300, and a count of zero or less gives 0.
 */
package com.games.caps.popmain;

public class ScoreCalc {
	
	public static int counter=0;
	
	public static int sumUpTo(int count) {
		int res=0;
		
		for (int i=0; i<count; i++) {
			res += 1000+i*100;
		}
		
		return res;
	}

}
