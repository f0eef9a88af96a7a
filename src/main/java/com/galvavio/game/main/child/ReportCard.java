/*
 * Lays out a result tally from right to left, ending at x = 0: the top row reads title, current
 * inning, a separator image and total innings, and a second row, one title height lower, shows the
 * wadou number with its title. setValue must run before addChilds because the number adapters are
 * built from its fields there.
 */
package com.galvavio.game.main.child;

import android.content.Context;

import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.main.adapter.NumAdapter;
import com.galvavio.game.objects.ChildBox;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.impl.LSListChildBox;
import com.obreno.wawapak.game.lord.MainActivity;

public class ReportCard extends ChildBox{

	int curInning;
	int totalInning;
	int wadou;
	public ReportCard(Context context) {
		super(context);
	}
	
	public void setValue(int curInning,int totalInning,int wadou){
		this.curInning = curInning;
		this.totalInning = totalInning;
		this.wadou = wadou;
	}

	@Override
	public void addChilds() {
		LSListChildBox total = new LSListChildBox(mContext);
		NumAdapter mAdapterTotal = new NumAdapter(mContext, totalInning, GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_result_tally), 11);
		total.setLineSpace(0);
		// The position is set again after setAdapter so the offset uses the width getWidth reports
		// once the digits are in place.
		total.setPosition(-total.getWidth(), 0);
		total.setAdapter(mAdapterTotal);
		total.setPosition(-total.getWidth(), 0);
		addOneChild(total);
		
		ChildObject middle = new ChildObject(mContext);
		// The separator is the image at index 10 of the tally strip.
		middle.addBackground(GlobalSkins.getInstance(mContext).getSeveralBitmaps(BitmapPaths.game_text_num_result_tally)[10]);
		middle.setPosition(-total.getWidth()-middle.getWidth(), 0);
		addOneChild(middle);
		
		LSListChildBox current= new LSListChildBox(mContext);
		current.setLineSpace(0);
		NumAdapter mAdapterCurr = new NumAdapter(mContext, curInning, GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_result_tally), 11);
		// Each piece is shifted left by the summed widths of everything to its right, so with
		// widths 40, 10 and 20 the current number starts at -70.
		current.setPosition(-total.getWidth()-middle.getWidth()-current.getWidth(), 0);
		current.setAdapter(mAdapterCurr);
		current.setPosition(-total.getWidth()-middle.getWidth()-current.getWidth(), 0);
		addOneChild(current);
		
		ChildObject title_1 = new ChildObject(mContext);
		title_1.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_duiju));
		title_1.setPosition(-total.getWidth()-middle.getWidth()-current.getWidth()-title_1.getWidth(), 0);
		addOneChild(title_1);
		
		LSListChildBox wadouChild= new LSListChildBox(mContext);
		wadouChild.setLineSpace(0);
		NumAdapter mAdapterWadou = new NumAdapter(mContext, wadou, GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_num_result_tally), 11);
		wadouChild.setPosition(-wadouChild.getWidth(), 0);
		wadouChild.setAdapter(mAdapterWadou);
		wadouChild.setPosition(-wadouChild.getWidth(), title_1.getHeigth());
		addOneChild(wadouChild);
		

		ChildObject title_2 = new ChildObject(mContext);
		// Only zone types 2 and 5 choose a title image; for any other value title_2 has no
		// background yet is still positioned and added.
		if(MainActivity.zoneWinType == 2){
			title_2.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_wabi));
		}
		else if(MainActivity.zoneWinType == 5){
			title_2.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_text_wadou));
		}
		title_2.setPosition(-wadouChild.getWidth()-title_2.getWidth(), title_1.getHeigth());
		addOneChild(title_2);
	}

}
