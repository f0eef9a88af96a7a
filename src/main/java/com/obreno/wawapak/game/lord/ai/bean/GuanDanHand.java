/*
 * Hand variant that reads its trump value from the running game's start data when it is built.
 * GameManager must therefore already hold a game context with start data. It changes how the
 * ranking card of single and pair links is picked.
 */
package com.obreno.wawapak.game.lord.ai.bean;

import com.obreno.wawapak.game.lord.logic.GameManager;

import java.util.List;

public class GuanDanHand extends Hand {

    ///级牌
    private int Trump = 0;
    protected List<Integer> colArray;


    public GuanDanHand(PokerList card, PokerType type) {
        super(card, type);
        Trump = GameManager.getInstance().getGameContext().getGameStartData().trump;
    }

    public GuanDanHand(char[] card, PokerType type) {
        super(card, type);
        Trump = GameManager.getInstance().getGameContext().getGameStartData().trump;
    }


    /**
     * idArray is sorted high to low, so the first card is normally the maximum. When the second
     * card of a single link is 'e', the next card is returned instead. When the third card of a
     * pair link is 'e', the first card of the next pair is returned.
     */
    @Override
    public Character getMaxChar() {
        PokerType type = getType();
        switch (type) {
            case SingleLink:
                if (this.idArray.get(1) == 'e')
                    return this.idArray.get(2);
                break;
            case PairLink:
                if (this.idArray.get(2) == 'e')
                    return this.idArray.get(4);
                break;
        }
        return this.getMaxValue();
    }

    @Override
    public Character getOtherMaxChar() {
        return super.getOtherMaxChar();
    }

    /**
     * Returns a char only when Value equals the trump and lies in 0 to 12; any other input gives
     * 'z'.
     */
    private char transTrumpToChar(int Value) {
        if (Value == Trump) {
            switch (Value) {

                case 0:
                    return '3';
                case 1:
                    return '4';
                case 2:
                    return '5';
                case 3:
                    return '6';
                case 4:
                    return '7';
                case 5:
                    return '8';
                case 6:
                    return '9';
                case 7:
                    return 'a';
                case 8:
                    return 'b';
                case 9:
                    return 'c';
                case 10:
                    return 'd';
                case 11:
                    return 'e';
                case 12:
                    return 'f';
            }
        }
        return 'z';
    }
}
