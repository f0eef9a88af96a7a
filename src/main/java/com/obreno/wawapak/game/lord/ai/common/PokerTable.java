/*
 * Stores a hand as counts in a 4-by-15 grid, with rows by color reduced modulo 4 and columns by
 * card number. Hands can be added with merge, subtracted with delete, and rebuilt as Poker objects
 * by getList.
 */
package com.obreno.wawapak.game.lord.ai.common;

import com.obreno.wawapak.game.lord.model.Poker;

import java.util.ArrayList;
import java.util.List;

public class PokerTable {
	private int PokerGroup[][] = new int[4][15];

	public PokerTable(List<Poker> list) {
		for (Poker c : list) {
			// Colors 1 and 5 share row 1, and a number outside 0..14 throws
			// ArrayIndexOutOfBoundsException.
			int color = c.getPokerColor() % 4;
			PokerGroup[color][c.getPokerNum()]++;
		}
	}

	public PokerTable() {
		for (int i = 0; i < 15; i++) {
			for (int j = 0; j < 4; j++) {
				PokerGroup[j][i] = 0;
			}
		}
	}

	public int getItemCount(int color, int number) {
		color = color % 4;
		return PokerGroup[color][number];
	}

	public void merge(PokerTable pokerTable) {
		for (int i = 0; i < 15; i++) {
			for (int j = 0; j < 4; j++) {
				PokerGroup[j][i] += pokerTable.getItemCount(j, i);
			}
		}
	}

	public void delete(PokerTable pokerTable) {
		for (int i = 0; i < 15; i++) {
			for (int j = 0; j < 4; j++) {
				PokerGroup[j][i] -= pokerTable.getItemCount(j, i);
				// Clamped, so removing 3 from a count of 2 leaves 0, not -1.
				if(PokerGroup[j][i]<0){
					PokerGroup[j][i]=0;
				}
			}
		}
	}

	public List<Poker> getList() {
		List<Poker> list = new ArrayList<Poker>();
		// Output is grouped by number ascending, then by row 0..3 within each number.
		for (int i = 0; i < 15; i++) {
			for (int j = 0; j < 4; j++) {
				int size = getItemCount(j, i);
				for (int k = 0; k < size; k++) {
					list.add(new Poker(i, j));
				}
			}
		}
		return list;
	}

	public void setTableItemValue(int color, int number, int value) {
		// There is no modulo here, unlike getItemCount, so color must already be 0..3.
		PokerGroup[color][number] = value;
		
	}

	public void deleteCol(int i) {
		for(int j=0;j<4;j++){
			setTableItemValue(j, i,0);
		}
		
	}
	@Override
	public String toString() {
		return getList().toString();
	}

}
