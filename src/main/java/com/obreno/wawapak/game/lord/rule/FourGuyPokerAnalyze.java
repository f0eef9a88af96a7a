/*
 * PokerAnalyze variant in which a rocket must be exactly four cards numbered 13, 13, 14, 14 at
 * positions 0 to 3, giving type 123, span 1 and big card 14*0; four-with-two and three-with-one
 * never match.
 */
package com.obreno.wawapak.game.lord.rule;

import com.obreno.wawapak.game.lord.model.Poker;

import java.util.List;

public class FourGuyPokerAnalyze extends PokerAnalyze {

	public FourGuyPokerAnalyze(List<Poker> poker) {
		super(poker);
	}

	@Override
	protected boolean isRocket() {
		if (length != 4) {
			return false;
		}

		if (poker.get(0).getPokerNum() == 13 && poker.get(1).getPokerNum() == 13
				&& poker.get(2).getPokerNum() == 14 && poker.get(3).getPokerNum() == 14) {
			bigPoker = new Poker(14, 0);
			type = 123;
			setNumSpan(1);
			return true;
		}

		return false;
	}

	@Override
	protected boolean isFour_Two() {
		return false;
	}
	
	@Override
	protected boolean isThreeTakeOne() {
		return false;
	}

}
