/*
 * Lays out the cards given to setPokers as PokerChild views scaled to 40%, fanned by half a card
 * width around x = 0. setPokers must run before addChilds. The visible flag is only stored and
 * returned.
 */
package com.galvavio.game.main.child;

import android.content.Context;

import com.galvavio.game.objects.ChildBox;
import com.obreno.wawapak.game.lord.model.Poker;

import java.util.List;

/**
 * 展示三张底牌
 */
public class BottomPokersChild extends ChildBox {
	List<Poker> pokers;
	boolean visible = false;

	public BottomPokersChild(Context context) {
		super(context);

	}

	public void setPokers(List<Poker> refMoreTempCards) {
		this.pokers = refMoreTempCards;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public void addChilds() {
		for (Poker pk : pokers) {
			PokerChild c = new PokerChild(mContext);
			c.scale(0.4f, 0.4f);
			c.setValue(pk.getPokerColor(), pk.getPokerNum());
			int w = 0;
			// indexOf finds the first equal entry, so duplicate cards share its offset; indexes
			// past 2 get no offset.
			switch (pokers.indexOf(pk)) {
			case 0:
				w = (int) (-0.5f * c.getWidth());
				break;
			case 1:
				w = 0;
				break;
			case 2:
				w = (int) (0.5f * c.getWidth());
				break;

			}
			// Centres each card on its offset; with a scaled width of 40 the three cards land at x
			// = -40, -20 and 0.
			c.setPosition(-c.getWidth() / 2 + w, 0);
			addOneChild(c);

		}
	}

}
