/*
 * Playing card with a number from 0 to 14 and a color from 0 to 4, plus an extra value that plays
 * no part in ordering, equality or hashing. compareTo sorts ascending by number and then by color,
 * and DescPokerComparator gives the reverse order.
 */
package com.obreno.wawapak.game.lord.model;

import com.obreno.wawapak.game.lord.util.LogUitl;

import java.util.Comparator;

public class Poker implements Comparable<Poker> 
{
	// 牌面的值
	private int pokerNum;
	// 牌值的颜色
	private int pokerColor;
	private int extra=0;

	/**
	 * A color of -1 is accepted and stored as 0; any other out-of-range number or color is logged
	 * and then rejected with a RuntimeException. The setters skip these checks.
	 */
	public Poker(int num, int col) {
		if(num>14||num<0){
			LogUitl.i("Poker num", num+"");
			throw new RuntimeException("poker num error");
		}
		if (col == -1) {
			col = 0;
		}
		if(col>4||col<0){
			LogUitl.i("Poker color", col+"");
			throw new RuntimeException("poker color error");
		}
		this.pokerNum = num;
		this.pokerColor = col;
	}

	public void setPokerNum(int pokerNum) {
		this.pokerNum = pokerNum;
	}

	public int getPokerNum() {
		return pokerNum;
	}

	public void setPokerColor(int pokerColor) {
		this.pokerColor = pokerColor;
	}

	public int getPokerColor() {
		return pokerColor;
	}

	public void setExtra(int extra) {
		this.extra = extra;
	}

	public int getExtra() {
		return extra;
	}

	@Override
	public int compareTo(Poker another) {
		// Number decides first and color breaks ties: 5*1 against 5*3 gives -2, and 6*0 against
		// 5*3 gives 1.
		return (pokerNum - another.getPokerNum() == 0) ? pokerColor
				- another.getPokerColor() : pokerNum - another.getPokerNum();
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result;
		if(obj == this){
			result = true;
		}
		else if(obj == null || obj.getClass() != Poker.class){
			result = false;
		}
		else{
			Poker p = (Poker)obj;
			if(p.getPokerNum() == this.pokerNum && p.getPokerColor() == this.pokerColor)
				result = true;
			else
				result = false;
		}
		return result;
	}
	/**使得扑克牌可以放入HashMap**/
	@Override
	public int hashCode() {
		// For number 3 and color 1: 37*17+3 = 632, then 37*632+1 = 23385; cards that are equal
		// hash alike because both methods use only these two fields.
		final int prime = 37;
		int result = 17;
		result = prime * result + pokerNum;
		result = prime * result + pokerColor;
		return result;
	}
	
	@Override
	public String toString() {
		return pokerNum+"*"+pokerColor;
	}
	
	public static class DescPokerComparator implements Comparator<Poker>{
		@Override
		public int compare(Poker p1,Poker p2){
			int result;
			if((p2.getPokerNum() - p1.getPokerNum())==0)
				result = (p2.getPokerColor() - p1.getPokerColor());
			else
				result =  p2.getPokerNum() - p1.getPokerNum();
			
			return result;
		}
	}
	
}
