/*
 * Applies stricter rules on top of PokerAnalyze. The rocket needs four cards, and three-with-one,
 * three-with-two, four-with-two and winged planes are never accepted. Because the base constructor
 * runs analyze, these overrides already apply during super(poker).
 */
package com.obreno.wawapak.game.lord.rule;

import com.obreno.wawapak.game.lord.model.Poker;

import java.util.List;

/**
 * 双扣规则
 * 
 */
public class ShuangKouPokerAnalyze extends PokerAnalyze {
    public ShuangKouPokerAnalyze(List<Poker> poker) {
        super(poker);
    }

    @Override
    protected boolean isRocket() {
        if(length != 4) {
            return false;
        }
        // The sorted cards must read 13,13,14,14. A two-card 13,14 hand is no pair either, so it
        // is rejected.
        if ((this.poker.get(0).getPokerNum() == 13 && this.poker.get(1).getPokerNum() == 13 &&
             this.poker.get(2).getPokerNum() == 14 && this.poker.get(3).getPokerNum() == 14)) {
            bigPoker = new Poker(14,0);
            type = ROCKET;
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


    //少于9张不算飞机
    @Override
    protected boolean isPlaneNoWing() {
        if (length < 9) {
            return false;
        }
        return super.isPlaneNoWing();
    }

    @Override
    protected boolean isPlaneWithWing() {
        return false;
    }

    @Override
    protected boolean isThreeTakeTwo() {
        return false;
    }
}
