/*
 * Keeps an ordered multiset of card ids with per-id counts and optional color lists. Every
 * mutation ends in sortAndCount, which sorts idArray high to low and rebuilds counter. Readers
 * such as getMaxValue, getMinValue and contains rely on that call having run. The id set used for
 * counting, and so the keys of counter, comes from lordType, read from the game context when the
 * list is built. color is filled only by add(char[], int[]) and add(char, int), and is not updated
 * by remove, clear or add(PokerList).
 */
package com.obreno.wawapak.game.lord.ai.bean;

import com.obreno.wawapak.game.lord.logic.GameContext;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.model.Poker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class PokerList {
    protected GameContext.GameStartData gsd = GameManager.getInstance().getGameContext().new GameStartData();
    /**
     * Fixed at construction; the value 98 makes sortAndCount use GUANDAN_ALL_POKERS as its id set.
     */
    protected int lordType = GameManager.getInstance().getGameContext().getLordType();


    protected Vector<Character> idArray;
    /**
     * Rebuilt by each sortAndCount with one entry per id of the active id set, zero for ids not
     * held; ids outside that set get no entry.
     */
    protected Map<Character, Integer> counter;
    protected Map<Character, List<Integer>> color;

    public PokerList() {
        idArray = new Vector<>();
        counter = new java.util.HashMap<>();
        color = new HashMap<>();
    }

    public PokerList(char[] PokerIds) {
        idArray = new Vector<>();
        counter = new java.util.HashMap<>();
        color = new HashMap<>();
        add(PokerIds);
    }

    public List<Character> getList() {
        return idArray;
    }

    public void add(char[] PokerIds) {
        for (char PokerId : PokerIds) {
            idArray.add(PokerId);
        }
        sortAndCount();
    }

    /**
     * col must be at least as long as PokerIds, or ArrayIndexOutOfBoundsException is thrown.
     */
    public void add(char[] PokerIds, int[] col) {

        List<Integer> c = new ArrayList<>();
        for (int i = 0; i < PokerIds.length; i++) {
            idArray.add(PokerIds[i]);
            // A new list starts each run and holds the colors of all its cards. A later run of the
            // same id replaces the mapping.
            if (i == 0 || PokerIds[i - 1] != PokerIds[i]) {
                c = new ArrayList<>();
            }
            c.add(col[i]);
            color.put(PokerIds[i], c);
        }

        sortAndCount();
    }

    public void add(char PokerId) {
        add(new char[]{PokerId});
    }

    public void add(char PokerId, int col) {
        add(new char[]{PokerId}, new int[]{col});
    }

    public void add(PokerList Pokers) {
        idArray.addAll(Pokers.idArray);
        sortAndCount();
    }

    public void clear(){
        idArray.clear();
        sortAndCount();
    }

    public int size() {
        return idArray.size();
    }

    public boolean isEmpty() {
        return idArray.size() == 0;
    }

    public char get(int index) {
        return idArray.get(index);
    }

    public List<Integer> getColorList(char id){
        return color.get(id);
    }
    /**
     * Removes one matching card per entry of Pokers, so an id listed twice removes two cards; ids
     * not held are skipped.
     */
    public PokerList remove(PokerList Pokers) {

        synchronized (this) {
            Iterator<Character> deletes = Pokers.idArray.iterator();
            while (deletes.hasNext()) {
                char id = deletes.next();
                Iterator<Character> iterator = this.idArray.iterator();
                while (iterator.hasNext()) {
                    char Id = iterator.next();
                    if (id == Id) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        sortAndCount();
        return this;
    }

    public PokerList remove(char[] ids) {
        for (char id : ids) {
            Iterator<Character> iterator = this.idArray.iterator();
            while (iterator.hasNext()) {
                char Id = iterator.next();
                if (id == Id) {
                    iterator.remove();
                    break;
                }
            }
        }
        sortAndCount();
        return this;
    }


    /**
     * 获取最小牌值
     *
     * @return 结果
     */
    public Character getMinValue() {
        // Relies on the descending order; on an empty list the index is -1 and
        // ArrayIndexOutOfBoundsException is thrown.
        return this.idArray.get(this.size() - 1);
    }

    /**
     * 获取最大牌值
     *
     * @return 结果
     */
    public Character getMaxValue() {
        return this.idArray.get(0);
    }

    /**
     * 获取卡牌id 的集合（不重复）
     *
     * @return 结果
     */
    public Set<Character> charSet() {
        Set<Character> charSet = new HashSet<>();
        charSet.addAll(this.idArray);
        return charSet;
    }


    public Map<Character, Integer> getCounter() {
        return counter;
    }

    public boolean contains(char id) {
        // An id outside the active id set has no entry, so contains reports false for it.
        return counter.containsKey(id) && counter.get(id) > 0;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        for (char c : idArray) {
            buffer.append(c);
        }
        return buffer.toString();
    }

    protected void sortAndCount() {

        char[] allIds;
        if(lordType == 98){
            allIds = PokerConstants.GUANDAN_ALL_POKERS;
        }else {
            allIds = PokerConstants.ALL_POKERS;
        }
        counter = new java.util.HashMap<>();
        // Reverses the natural char order. binarySearch must get this same comparator, since it
        // assumes the list is sorted by it.
        Comparator<Character> comparator = new Comparator<Character>() {
            @Override
            public int compare(Character o1, Character o2) {
                return o2.compareTo(o1);
            }
        };
        Collections.sort(idArray, comparator);
        for (char id : allIds) {
            // binarySearch may hit any one copy of id, so the loops scan both ways. In [c, 9, 9,
            // 9, 5] a hit at index 2 counts itself, then index 3 forward and index 1 backward, for
            // a count of 3.
            int found = java.util.Collections.binarySearch(idArray, id, comparator);
            int count = 0;
            if (found > -1) {
                count++;
            }
            if (found > -1) {

                for (int i = found + 1; i < size(); i++) {
                    if (idArray.get(i) == id) {
                        count++;
                    } else break;
                }
                for (int i = found - 1; i > -1; i--) {
                    if (idArray.get(i) == id) {
                        count++;
                    } else break;
                }

            }
            counter.put(id, count);
        }
    }

    /**
     * 设置手牌的附加牌值
     *
     * @param poker 手牌
     */
    protected void setPokersExtra(List<Poker> poker) {
        // Sets each card's extra value from its number: above 12 the number is kept, 12 becomes 0,
        // and anything else is shifted up by one, so 3 gives 4.
        int len = poker.size();
        if (len > 0) {
            for (Poker p : poker) {
                int num = p.getPokerNum();
                if (num > 12) {
                    p.setExtra(num);
                } else {
                    if (num != 12) {
                        p.setExtra(num + 1);
                    } else {
                        p.setExtra(0);
                    }
                }
            }
        }
    }
}
