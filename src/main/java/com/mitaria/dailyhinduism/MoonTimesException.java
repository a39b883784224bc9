/*
 * Checked exception for moonrise or moonset calculation failures; the no-argument form supplies a
 * default message.
 */
package com.mitaria.dailyhinduism;

public class MoonTimesException extends Exception {
	
	public MoonTimesException(){
		
		super("Problem calculating moonrise/moonset times");
	}
	
	public MoonTimesException(String msg){
		super(msg);
	}

}
