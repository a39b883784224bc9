/*
 * Two yes-or-no questions each implementing bean answers about its kind.
 */
package com.mitaria.dailyhinduism.beans;

public interface Item {
	
	public boolean isSection();
	
	public boolean isReminder();

}
