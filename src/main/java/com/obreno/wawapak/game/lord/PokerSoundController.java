/*
 * Picks the sound id to play when a seat plays cards, from a numeric hand type, the index of its
 * main card and the hand length. getSoundType is the entry point. A lead, or one of its listed
 * types, gets the fixed sound from getPokerSoundIndex. Any other response draws from the follow-up
 * sounds of getJiePaiSounds plus the type sound from getSpecialPokerTypeSound. The static rotation
 * counter is shared by every caller, so response sounds cycle across calls rather than per hand.
 */
package com.obreno.wawapak.game.lord;

import com.galvavio.game.util.LogWawa;

import java.util.ArrayList;
import java.util.List;

public class PokerSoundController {

    /**
     * Shared rotation counter for response sounds; getSoundType pre-increments it on each use, and
     * nothing here resets it.
     */
    private static int soundBuyaoIndex=0;
    private static int soundZhaDanIndex=0;

    /**
     * Indexed by bigPokerNum: indexes 0 to 12 hold the single-card sounds, and 13 and 14 hold
     * Sound_Play_XiaoWang and Sound_Play_DaWang. An index above 14 throws
     * ArrayIndexOutOfBoundsException.
     */
    static int[] OnePokerSounds = new int[]{
            SoundManager.Sound_one_poker_0,
            SoundManager.Sound_one_poker_1,
            SoundManager.Sound_one_poker_2,
            SoundManager.Sound_one_poker_3,
            SoundManager.Sound_one_poker_4,

            SoundManager.Sound_one_poker_5,
            SoundManager.Sound_one_poker_6,
            SoundManager.Sound_one_poker_7,
            SoundManager.Sound_one_poker_8,
            SoundManager.Sound_one_poker_9,

            SoundManager.Sound_one_poker_10,
            SoundManager.Sound_one_poker_11,
            SoundManager.Sound_one_poker_12,
            SoundManager.Sound_Play_XiaoWang,
            SoundManager.Sound_Play_DaWang
    };
    /**
     * Same index layout as OnePokerSounds, used for type 2.
     */
    static int[] TwoPokerSounds = new int[]{
            SoundManager.Sound_two_poker_0,
            SoundManager.Sound_two_poker_1,
            SoundManager.Sound_two_poker_2,
            SoundManager.Sound_two_poker_3,
            SoundManager.Sound_two_poker_4,

            SoundManager.Sound_two_poker_5,
            SoundManager.Sound_two_poker_6,
            SoundManager.Sound_two_poker_7,
            SoundManager.Sound_two_poker_8,
            SoundManager.Sound_two_poker_9,

            SoundManager.Sound_two_poker_10,
            SoundManager.Sound_two_poker_11,
            SoundManager.Sound_two_poker_12,
            // two decks (four seats) give pairs of jokers, which have no pair sound of their own
            SoundManager.Sound_Play_XiaoWang,
            SoundManager.Sound_Play_DaWang
    };
    static int[] ThreePokerSounds = new int[]{
    };


    //获取对应牌型对应主牌的音乐效果
    public static int getSoundType(int pokerType, int bigPokerNum, int length,boolean isFirst) {
        int sound = -1;
        // A lead play, or any of these types, takes the fixed sound from getPokerSoundIndex; every
        // other play picks from the candidate list in the else branch.
        if (isFirst||pokerType==4||
            pokerType==16||
            pokerType==17||
            pokerType==18||
            pokerType==19||
            pokerType==6||
            pokerType==5||
            pokerType==14||
            pokerType==15||
            pokerType==123){
            LogWawa.i();
            sound = getPokerSoundIndex(pokerType, bigPokerNum, length);
        } else {

            // Candidates are the four follow-up sounds, then the type sound when
            // getSpecialPokerTypeSound returns a positive id, so the list holds four or five
            // entries.
            List<Integer> sounds = new ArrayList<>();
            sounds.addAll(getJiePaiSounds());

            double random = Math.random();
            int spSound = getSpecialPokerTypeSound(pokerType, bigPokerNum, length,isFirst);

            if (spSound > 0) {
                sounds.add(spSound);
            }
            LogWawa.i("sounds:"+sounds);

            if (sounds.size()==5) {
                if (random < 1.0 * (0.0)) {
                    sound = sounds.get(0);
                } else if (random < 2.0 * (0.0)) {
                    sound =  sounds.get(1);
                } else if (random < 3.0 * (0.0)) {
                    sound = sounds.get(2);
                } else if (random < 4.0 * (0.0)) {
                    sound = sounds.get(3);
                } else {
                    sound =  sounds.get(4);
                }
            } else {
                LogWawa.i(sounds);
                // Rotates through the candidates. The counter is incremented before use, so with
                // four candidates and the counter at 0 this returns index 1, Sound_Play_YaoLe; the
                // next three calls return indexes 2, 3 and 0.
                sound = sounds.get(++soundBuyaoIndex % sounds.size());
            }
        }
        return  sound;
    }

    public static List<Integer> getJiePaiSounds() {
        List<Integer> result = new ArrayList<>();
        result.add(SoundManager.Sound_Play_GuanShang);
        result.add(SoundManager.Sound_Play_YaoLe);
        result.add(SoundManager.Sound_Play_DaNi_2);
        result.add(SoundManager.Sound_Play_DaNi_3);
        return result;
    }

    /**
     * Returns the sound for types 1, 2 and 3, or -1 for any other type. For types 1 and 2,
     * bigPokerNum must be 0 to 14 because it indexes the arrays above.
     */
    public static int getSpecialPokerTypeSound(int pokerType,int bigPokerNum,int length,boolean isfirst){

        int sound=-1;
        switch (pokerType) {
            case 1:
                sound = OnePokerSounds[bigPokerNum];
                // When not leading, a single with bigPokerNum 1 or 12 switches to its separate _t
                // sound instead of the array entry.
                if (!isfirst&&bigPokerNum==1){
                    sound=(SoundManager.Sound_one_poker_1_t);
                }else if (!isfirst&&bigPokerNum==12){
                    sound=(SoundManager.Sound_one_poker_12_t);
                }
                break;
            case 2:
                sound = TwoPokerSounds[bigPokerNum];
                break;
            case 3:
                sound= SoundManager.Sound_Play_3Zhang;
                break;
        }


        return sound;
    }



    /**
     * desc：获取牌型对应的音效
     */
    public static int getPokerSoundIndex(int pokerType, int bigPokerNum, int length) {
        LogWawa.e("pokerType:" + pokerType);

        int type =-1;
        switch (pokerType) {
            case 3:
                type = SoundManager.Sound_Play_3Zhang;
                break;
            case 10:
            case 121:
                // length is the card count: 4 cards give Sound_Play_3Dai1, while 8 cards give
                // Sound_Play_FeiJi.
                if (length > 4) {
                    type = SoundManager.Sound_Play_FeiJi;
                } else {
                    type = SoundManager.Sound_Play_3Dai1;
                }
                break;
            case 11:
            case 122:
                // The threshold is 5 here: 5 cards give Sound_Play_3Dai2 and 10 cards give
                // Sound_Play_FeiJi.
                if (length > 5) {
                    type = SoundManager.Sound_Play_FeiJi;
                } else {
                    type = SoundManager.Sound_Play_3Dai2;
                }
                break;
            case 12:
            case 124:
                type = SoundManager.Sound_Play_4Dai2;
                break;
            case 4:
            case 5:
            case 16:
            case 17:
            case 18:
            case 19:
                type = SoundManager.Sound_Play_ZhaDan_3;
                break;
            case 14:
            case 15:
            case 123:
                type = SoundManager.Sound_Play_Rocket_2;
                break;
            case 1:
            case 2:
                type = getSpecialPokerTypeSound(pokerType,bigPokerNum,length,true);
                break;
            case 8:
                type = SoundManager.Sound_Play_LianDui;
                break;
            case 7:
                type = SoundManager.Sound_Play_Shun;
                break;
            case 9:
            case 125:
                type = SoundManager.Sound_Play_FeiJi;
                break;
            default:
                break;
        }


        LogWawa.e("sound = " + type);

        return type;
    }

}
