/*
 * Bundles a name with two scores, two means, an sd, and RC and CO values as public fields, set
 * once by the constructor.
 */
package com.velrevo.util;

public class plaatjeData {
	
	public String naam;
	public double score1,score2,RC,CO;
	public double mean1,sd,mean2;
	
	
	public plaatjeData(String naam,double score1,double score2,double mean1,double sd,double mean2,double RC,double CO){
		this.naam=naam;
		this.score1=score1;
		this.score2=score2;
		this.mean1=mean1;
		this.mean2=mean2;
		this.sd=sd;
		this.RC=RC;
		this.CO=CO;
		
	}

}
