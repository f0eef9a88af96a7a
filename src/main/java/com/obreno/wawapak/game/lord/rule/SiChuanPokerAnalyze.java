/*
 * Adds no overrides, so hands follow the base PokerAnalyze rules unchanged.
 */
package com.obreno.wawapak.game.lord.rule;

import com.obreno.wawapak.game.lord.model.Poker;

import java.util.List;

/**
 * 四川斗地主
 * 
 */
public class SiChuanPokerAnalyze extends PokerAnalyze{

    public SiChuanPokerAnalyze(List<Poker> poker) {
        super(poker);
    }

}
