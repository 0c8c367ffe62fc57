package com.velrevo.util;

import java.util.Calendar;

public class math {

	/**
	 * 86,400,000 ms; still fits in int, but multiplying more would overflow.
	 */
	static final long DAGinMS=1000*60*60*24;
	/**
	 * Shared static, set by the last call of getMean, getStdDev or count and read by getN.
	 */
	static int counter=0;
	/**
	 * Bereken het gemiddelde van de lijst.
	 * Waarden kleiner of gelijk aan -1 tellen niet mee.
	 * @param ar can be null
	 * @return -1 als ar null is
	 */
	static public double getMean(double[] ar){
		double som=0;
		counter=0;
		if (ar==null) return -1;
		if (ar.length==0) return 0;
		for (int i=0; i<ar.length;i++){
			// -1 and lower mark missing values; {2, -1, 4} gives 6/2 = 3.
			if (ar[i]>-1){
				som+=ar[i];
				counter++;
			}
		};
		// If all values are -1 or less, counter is 0 and the result is NaN.
		return som/counter;
	}
	static public int getN(){
		return counter;
	}
	/**
	 * Bereken sample standaarddeviatie. Typische afwijking t.o.v. het gemiddelde
	 * Vergelijk dit met de populatie std.deviatie (StdDev)
	 * @param ar
	 * @param m gemiddelde
	 * @return
	 */
	static public double getStdDev(double[] ar, double m){
		double som=0;
		counter=0;
		if (ar==null) return -1;
		if (ar.length==0) return 0;
		for (int i=0; i<ar.length;i++){
			if (ar[i]>-1){
				som+=((ar[i]-m)*(ar[i]-m));
				counter++;
			}	
		};
		// Divides by n-1 (sample deviation); with a single valid value this is 0/0, NaN.
		return Math.sqrt(som/(counter-1));
	}
	/**
	 * Tel hoevaak getal voorkomt in ar[].
	 * -2 betekend: tel elke
	 * @param ar lijst
	 * getal nummer
	 * @return
	 */
	static public int count(int[] ar, int getal){
		int som=0; counter=0;
		if (ar==null) return -1;
		if (ar.length==0) return 0;
		// Here counter ends as the array length, not the number of matches.
		for (counter=0; counter<ar.length;counter++){
			if (ar[counter]==getal|| getal==-2){
				som++;
			}
		};
		return som;
	}
	/**
	 * Bereken het aantal volle dagen tussen 2 Calendars.
	 * Het aantal uren gaat niet mee.
	 * @param start
	 * @param eind
	 * @return -1 als niet bekend.
	 */
	public static double getDiffDays(Calendar start, Calendar eind) {
		if (start==null) throw new IllegalArgumentException("Null 'start' datum.");
		if (eind==null) throw new IllegalArgumentException("Null 'eind' datum.");
		// A time of 0 ms means unknown.
		if (start.getTimeInMillis()==0||eind.getTimeInMillis()==0) return -1;
		// Two-digit years get 2000 added, which changes the caller's Calendar objects.
		if (start.get(Calendar.YEAR)<100) start.add(Calendar.YEAR,2000);
		if (eind.get(Calendar.YEAR)<100) eind.add(Calendar.YEAR,2000);
		// Whole milliseconds divided as long, so partial days are dropped: 36 hours gives 1.
		return ((eind.getTimeInMillis()-start.getTimeInMillis())/DAGinMS);
	}
}
