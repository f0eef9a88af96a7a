/*
 * Stores one end-of-game result per seat, parsed from a message, and answers questions about it
 * afterwards. handleGameOverCommonData reads the game id, zone id and player count, then one fixed
 * record per player, and stores each record at the seat that gameContext maps the user id to. It
 * then picks display unit strings from whichever value arrays hold a nonzero entry, and
 * getStatScore later compares those strings to choose which array to report. The arrays are
 * allocated only once, so the per-round values accumulate across calls while the totals are
 * overwritten. checkSpring compares remaining hand sizes from the game context with full-hand
 * counts.
 */
package com.obreno.wawapak.game.lord.gameover;

import android.graphics.Bitmap;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.logic.GameContext;
import com.obreno.wawapak.game.lord.model.Player;
import com.obreno.wawapak.game.lord.rule.LordKnowledge;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.Locale;
import com.obreno.wawapak.util.MobileUtil;

public class GameOverCommonData {
    public int[] goverUserID; //所在位置儲存用户 ID
    public int[] goverFortune; //本次财富
    public int[] goverTFortune; //总共增减财富
    public int[] goverScore; //本次积分
    public int[] goverTScore; //总共增减积分
    public int[] goverChip; //本次筹码
    public int[] goverTChip; //总共增减筹码
    public int[] goverPoint; //本关卡点数
    public int[] goverTPoint; //本关卡总共点数
    public int[] goverPointLevel; //点数级别
    public String[] goverMagic; //魔法石信息
    public int[] goverWinFlag; ///输赢位置

    /**
     * Allocated in initData with one slot per player, like the result arrays.
     */
    public Bitmap[] washows;
    public int zongFan;
    public int gover_boomCount;
    public int[] gover_DLWLFlag;

    public String gOverFortuneUnit; //财富的显示单位（包括财富和积分）
    public String gOverJifenUnit; //积分的显示单位（包括做任务的点数）
    public int fortuneBase;
    public int spring;

    public int[] playerVips;
    public String[] playerNickNames;
    public Bitmap head;
    public Bitmap level;

    public GameOverCommonData() {

    }


    /**
     * Allocates only while goverUserID is null, so a later call with a different count keeps the
     * first sizes. head, level and gover_DLWLFlag are never allocated here.
     */
    public void initData(int count) {

        if (goverUserID == null) {
            goverUserID = new int[count];
            goverFortune = new int[count];
            goverTFortune = new int[count];
            goverScore = new int[count];
            goverTScore = new int[count];
            goverChip = new int[count];
            goverTChip = new int[count];
            goverPoint = new int[count];
            goverTPoint = new int[count];
            goverPointLevel = new int[count];
            goverMagic = new String[count];
            goverWinFlag = new int[count];
            washows = new Bitmap[count];
            playerNickNames = new String[count];
            playerVips = new int[count];
        }
    }

    public int[] taskTipsData;
    public int lordSite;
    public int beanCost;
    public int gameId;

    public void handleGameOverCommonData(BytesReader br, GameContext gameContext) {

        gameId = br.readInt();
        // The zone id is read only to move the reader past it.
        int playZoneID = br.readInt();

        // The count is unsigned, so it is 0 to 65535. Zero players skips the loop but still reads
        // beanCost.
        int playerCount = br.readUnsignedShort();
        System.out.println("handleCommGameOver execute playerCount=" + playerCount);

        initData(playerCount);
        int i = 0;
        for (; i < playerCount; i++) {
            int curUserID = br.readInt();

            // Records are stored by seat index, not by read order, so goverUserID lines up with
            // the players array of the context.
            int si = gameContext.getPlayerIndex(curUserID);
            System.out.println("handleCommGameOver execute pos=" + si);
            goverUserID[si] = curUserID;
            // The per-round values use += and build up over repeated calls on the same arrays,
            // while the total values just below are replaced.
            goverFortune[si] += br.readInt();
            goverTFortune[si] = br.readInt();
            goverScore[si] += br.readInt();
            goverTScore[si] = br.readInt();
            goverChip[si] += br.readInt();
            goverTChip[si] = br.readInt();
            goverPoint[si] += br.readInt();
            goverTPoint[si] = br.readInt();
            goverPointLevel[si] = br.readUnsignedShort();
            goverMagic[si] = br.readUTF();
            goverWinFlag[si] = br.readUnsignedShort();
            LogWawa.i(si + " goverUserID = " + goverUserID[si]
                    + " goverPointLevel = " + goverPointLevel[si]
                    + " goverMagic = " + goverMagic[si]
                    + " goverWinFlag = " + goverWinFlag[si]
                    + " goverFortune = " + goverFortune[si]
                    + " goverTFortune = " + goverTFortune[si]
                    + " goverScore = " + goverScore[si]
                    + " goverTScore = " + goverTScore[si]
                    + " goverChip = " + goverChip[si]
                    + " goverTChip = " + goverTChip[si]
                    + " goverPoint = " + goverPoint[si]
                    + " goverTPoint = " + goverTPoint[si]);
        }
        // The bean cost follows the last player record.
        beanCost = br.readInt();

        // Priority is fortune, then score, then chip; the first array with a nonzero entry sets
        // the unit. zoneWinType 5 chooses a different fortune string. If all three are zero, the
        // unit keeps its earlier value, which is null on first use.
        if (checkChange(goverFortune)) {
            if (MainActivity.zoneWinType == 5) {
                gOverFortuneUnit = Locale.get(WaWaSystem.getActivity(), R.string.ID_GOverStatistics_011);
            } else {
                gOverFortuneUnit = Locale.get(WaWaSystem.getActivity(), R.string.ID_GOverStatistics_010);
            }
        } else if (checkChange(goverScore)) {
            gOverFortuneUnit = Locale.get(WaWaSystem.getActivity(), R.string.ID_GOverStatistics_09);
        } else if (checkChange(goverChip)) {
            gOverFortuneUnit = Locale.get(WaWaSystem.getActivity(), R.string.ID_GOverStatistics_03);
        }
        // The point unit is chosen on its own, separate from the fortune unit chain.
        if (checkChange(goverPoint)) {
            gOverJifenUnit = Locale.get(WaWaSystem.getActivity(), R.string.ID_GOverStatistics_02);
        }
        br.printAfterRead(0);
    }

    /**
     * Returns true as soon as any element is nonzero; an empty array gives false.
     */
    public boolean checkChange(int[] fortune) {
        boolean flag = false;
        int length = fortune.length;
        for (int i = 0; i < length; i++) {
            if (fortune[i] > 0 || fortune[i] < 0) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Chooses the array by matching the stored unit text against the same localized strings. For
     * example, all fortunes zero but a score changed sets unit 09, so goverScore[site] is
     * returned. Points are used only while the fortune unit is null. A site of -1 gives 0.
     */
    public int getStatScore(int site) {
        int score = 0;
        if (site != -1) {
            if (gOverFortuneUnit != null) {
                if (gOverFortuneUnit.equals(Locale.get(WaWaSystem.getActivity(), R.string.ID_GOverStatistics_010))) {
                    score = goverFortune[site];
                } else if (gOverFortuneUnit.equals(Locale.get(WaWaSystem.getActivity(), R.string.ID_GOverStatistics_011))) {
                    score = goverFortune[site];
                } else if (gOverFortuneUnit.equals(Locale.get(WaWaSystem.getActivity(), R.string.ID_GOverStatistics_09))) {
                    score = goverScore[site];
                } else if (gOverFortuneUnit.equals(Locale.get(WaWaSystem.getActivity(), R.string.ID_GOverStatistics_03))) {
                    score = goverChip[site];
                }
            } else if (gOverJifenUnit != null) {
                if (gOverJifenUnit.equals(Locale.get(WaWaSystem.getActivity(), R.string.ID_GOverStatistics_02))) {
                    score = goverPoint[site];
                }
            }
        }
        return score;
    }

    public int getResultFlag(int index) {
        // Returns -1 before any results have been parsed.
        return goverWinFlag == null ? -1 : goverWinFlag[index];
    }

    /**
     * A full hand is 20 cards for the lord and 17 for the others, or 33 and 25 in four-player
     * games. With isLoadWin, it is true only if every non-lord seat still holds a full hand.
     * Otherwise the lord's remaining cards plus the cards of the lord's first play must equal the
     * full lord hand; for example, 17 left plus 3 played gives 20.
     */
    public boolean checkSpring(boolean isLoadWin, GameContext gameContext) {

        boolean temp = true;
        int landSpringCardNum = 20;
        int otherSpringCardNum = 17;
        if (LordKnowledge.isFourGuyPoker(MainActivity.lordType)) {
            landSpringCardNum = 33;
            otherSpringCardNum = 25;

        }
        Player[] playrs = gameContext.getPlayers();
        int lordSite = gameContext.getLordSite();

        Player lord = playrs[lordSite];

        // Without parsed results there is nothing to compare, so the answer is false.
        if (null == goverUserID) {
            temp = false;
        } else {
            if (isLoadWin) {
                //地主赢
                int size = gameContext.getPlayerCount();
                for (int i = 0; i < size; i++) {
                    int id = lord.getId();
                    if (id != goverUserID[i]) {
                        // Uses seat i for both arrays, which relies on goverUserID having been
                        // filled by seat.
                        if (playrs[i].getPokers().size() != otherSpringCardNum) {
                            temp = false;
                            break;
                        }
                    }
                }
            } else {
                //地主输
                int index = MobileUtil.findIndexInArray(lord.getId(), goverUserID);
                int allCardNum = playrs[index].getPokers().size() + gameContext.getFirstLordPlayCardNum();
                if (allCardNum != landSpringCardNum) {
                    temp = false;
                }
            }
        }
        return temp;
    }
}
