/*
 * Wraps a Wallet of four strings (over, total, month, atm) together with an error string.
 */
package com.valrolio.gzdapplication.bean;

public class MineWalletBean {
	public String error;
	public Wallet wallet;

	@Override
	public String toString() {
		// String concatenation calls Wallet.toString, so the output nests as wallet=Wallet
		// [over=..., ...]; a null wallet prints as wallet=null.
		return "MineWalletBean [error=" + error + ", wallet=" + wallet + "]";
	}

	public class Wallet {
		public String over;
		public String total;
		public String month;
		public String atm;
		@Override
		public String toString() {
			return "Wallet [over=" + over + ", total=" + total + ", month="
					+ month + ", atm=" + atm + "]";
		}
		

	}
}
