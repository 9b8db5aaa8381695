/*
 * Carries four public String fields with no accessors, read and written directly.
 */
package com.draledex.game.beans;

public class AccountModel {

	public String account_note;
	public String account_card;
	public String take_money;
	public String vcoin_balance;
	
	
	
	
}
