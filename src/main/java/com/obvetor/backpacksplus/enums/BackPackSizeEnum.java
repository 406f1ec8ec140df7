/*
 * Names the four backpack sizes that each recipe class passes to BackPackUtil.
 */
package com.obvetor.backpacksplus.enums;

/**
 * 
 * This is a list containing all the backpack size
 *
 */
public enum BackPackSizeEnum {
	
	SMALL, MEDIUM, LARGE, EXTRALARGE;
	
}
