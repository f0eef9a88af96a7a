/*
 * ChargeMenu stores a menu of charge items as parallel arrays, where index i in every per-item
 * array describes the same item and count gives how many items there are. The constructor
 * allocates each array with count slots and leaves the caller to fill them. Both clearNonSupport
 * overloads filter items by their flag value in two passes: the first counts the items to keep,
 * and the second copies them in their original order into new arrays of that size. The new arrays
 * then replace the fields and count is reduced. Code that indexes these arrays depends on count
 * matching the array lengths that the filters produce.
 */
package com.obreno.wawapak.scene;

import java.io.Serializable;

public final class ChargeMenu implements Serializable {
	/**
	 * Codes that are compared against flag[i]; the boolean overload of clearNonSupport drops any
	 * item whose flag matches none of these constants.
	 */
	public final static int FLAG_WAP_BROWER = 5;
	public final static int FLAG_SMS = 11;
	public final static int FLAG_MMIAP = 14;
	public final static int FLAG_Google = 12;
	public final static int FLAG_ALIPAY = 13;
	public final static int FLAG_CMCC2 = 9;
	public final static int FLAG_HK_THREE = 4;
	public final static int FLAG_OTHER = 8;
	public final static int FLAG_CTSMS = 15;
	public final static int FLAG_CHARGE_CARD = 3;
	public final static int FLAG_QUERY = 1700;
	public final static int FLAG_SMSII = 21;
	public static boolean SamsungInitFlag = false;
	public static boolean MMInitFlag = false;

	/**
	 * Per-item arrays: slot i of each one belongs to the same menu item.
	 */
	public int[] itemID;
	public String[] name;
	public int[] money;
	public boolean[] isParent;
	public int[] flag;
	public String[] sendTo;
	public String[] wapURL;
	public String[] command;
	public String[] spServiceID;
	public int[] loopTimes;
	/**
	 * Set only by the constructor; neither filter method changes it.
	 */
	public int itemIDParent;
	public String[] desc;

	/**
	 * Item count, which both filter methods lower to the number of items they keep.
	 */
	public int count;
	public String title = "";
	public String[] tips = null;
	public int currSelect;
	public int type[];
	public byte[][] icon;
	public String[] menuData;

	public int[] hot;

	public int[] cashType;


	public int[] sp;
	public int[] spServiceId;
	public int[] cash;
	public int[] donateCash;
	public String[] menuKey;
	public String[] description1;
	public String[] description2;
	public String[] description3;

	public int[] chargeType;
	public int[] toUser;

	public String[] chargeCmd;
	public int[] menuFlag;
	public boolean isDrectFull = false;

	public String phoneUrl;
	/**
	 * Every per-item array starts with count slots holding zero, false or null until the caller
	 * fills them; a negative count throws NegativeArraySizeException.
	 */
	public ChargeMenu(int itemIDParent, int count) {
		this.count = count;
		this.itemIDParent = itemIDParent;
		itemID = new int[count];
		name = new String[count];
		money = new int[count];
		isParent = new boolean[count];
		flag = new int[count];
		sendTo = new String[count];
		wapURL = new String[count];
		command = new String[count];
		spServiceID = new String[count];
		loopTimes = new int[count];
		desc = new String[count];
		tips = new String[count];
		type = new int[count];
		icon = new byte[count][];
		cashType = new int[count];
		menuFlag = new int[count];
		money = new int[money.length];
		hot = new int[count];
		sp = new int[count];
		cashType = new int[count];
		spServiceId = new int[count];
		cash = new int[count];
		donateCash = new int[count];
		menuKey = new String[count];
		description1 = new String[count];
		description2 = new String[count];
		description3 = new String[count];
		chargeType = new int[count];
		toUser = new int[count];
		chargeCmd = new String[count];
		menuData = new String[count];
	}

	/**
	 * Removes every item whose flag equals nonflag and keeps the others in order. Example: flags
	 * {5, 11, 5} with nonflag 5 give length 1, so only old index 1 survives, as new index 0, and
	 * count becomes 1. When count is 0 nothing is touched. When no item matches, all arrays are
	 * still replaced by same-length copies.
	 */
	public void clearNonSupport(int nonflag) {
		int length = 0;
		if ( count > 0){
			for (int i = 0; i < count; i++) {
				int tflag = flag[i];
				if(tflag != nonflag){
					length++;
				}
			}
			// Debug output to standard out showing how many items survive the filter.
			System.out.println("tempCount="+length);
		

		
			int[] itemIDTemp;
			String[] nameTemp;
			int[] moneyTemp;
			boolean[] isParentTemp;
			int[] flagTemp;
			String[] sendToTemp;
			String[] wapURLTemp;
			String[] commandTemp;
			String[] spServiceIDTemp;
			int[] loopTimesTemp;
			String[] descTemp;
			String[] tipsTemp;
			int[] typeTemp;
			byte[][] iconTemp;
			int[] cashTypeTemp;
			int[] menuFlagTemp;
			int[] hotTemp;
			int[] spTemp;
			int[] spServiceIdTemp;
			int[] cashTemp;
			int[] donateCashTemp;
			String[] menuKeyTemp;
			String[] description1Temp;
			String[] description2Temp;
			String[] description3Temp;
			int[] chargeTypeTemp;
			int[] toUserTemp;
			String[] chargeCmdTemp;
			String[] menuDataTemp;
			// Each new array has exactly length slots, so the copy loop below fills every slot and
			// writes none past the end.
			itemIDTemp = new int[length];
			nameTemp = new String[length];
			moneyTemp = new int[length];
			isParentTemp = new boolean[length];
			flagTemp = new int[length];
			sendToTemp = new String[length];
			wapURLTemp = new String[length];
			commandTemp = new String[length];
			spServiceIDTemp = new String[length];
			loopTimesTemp = new int[length];
			descTemp = new String[length];
			tipsTemp = new String[length];
			typeTemp = new int[length];
			iconTemp = new byte[length][];
			cashTypeTemp = new int[length];
			menuFlagTemp = new int[length];
			hotTemp = new int[length];
			spTemp = new int[length];
			spServiceIdTemp = new int[length];
			cashTemp = new int[length];
			donateCashTemp = new int[length];
			menuKeyTemp = new String[length];
			description1Temp = new String[length];
			description2Temp = new String[length];
			description3Temp = new String[length];
			chargeTypeTemp = new int[length];
			toUserTemp = new int[length];
			chargeCmdTemp = new String[length];
			menuDataTemp = new String[length];
			// j is the write index into the new arrays; it advances only for kept items and ends
			// equal to length.
			int j = 0;
			for (int i = 0; i < count; i++) {
				// This test must be the same one the counting loop used; if the two differed, j
				// would overrun or underfill the new arrays.
				if(flag[i] != nonflag){
				itemIDTemp[j] = itemID[i];
				nameTemp[j] = name[i];
				moneyTemp[j] = money[i];
				isParentTemp[j] = isParent[i];
				flagTemp[j] = flag[i];
				sendToTemp[j] = sendTo[i];
				wapURLTemp[j] = wapURL[i];
				commandTemp[j] = command[i];
				spServiceIDTemp[j] = spServiceID[i];
				loopTimesTemp[j] = loopTimes[i];
				descTemp[j] = desc[i];
				tipsTemp[j] = tips[i];
				typeTemp[j] = type[i];
				iconTemp[j] = icon[i];
				cashTypeTemp[j] = cashType[i];
				menuFlagTemp[j] = menuFlag[i];
				hotTemp[j] = hot[i];
				spTemp[j] = sp[i];
				spServiceIdTemp[j] = spServiceId[i];
				cashTemp[j] = cash[i];
				donateCashTemp[j] = donateCash[i];
				menuKeyTemp[j] = menuKey[i];
				description1Temp[j] = description1[i];
				description2Temp[j] = description2[i];
				description3Temp[j] = description3[i];
				chargeTypeTemp[j] = chargeType[i];
				toUserTemp[j] = toUser[i];
				chargeCmdTemp[j] = chargeCmd[i];
				menuDataTemp[j] = menuData[i];
				j++;
				}

			}
			// The new arrays replace the old ones field by field, so the old arrays are no longer
			// referenced by this instance.
			itemID = itemIDTemp;
		name = nameTemp;
		money = moneyTemp;
		isParent = isParentTemp;
		flag = flagTemp;
		sendTo = sendToTemp;
		wapURL = wapURLTemp;
		command = commandTemp;
		spServiceID = spServiceIDTemp;
		loopTimes = loopTimesTemp;
		desc = descTemp;
		tips = tipsTemp;
		type = typeTemp;
		icon = iconTemp;
		cashType = cashTypeTemp;
		menuFlag = menuFlagTemp;
		money = moneyTemp;
		hot = hotTemp;
		sp = spTemp;
		spServiceId = spServiceIdTemp;
		cash = cashTemp;
		donateCash = donateCashTemp;
		menuKey = menuKeyTemp;
		description1 = description1Temp;
		description2 = description2Temp;
		description3 = description3Temp;
		chargeType = chargeTypeTemp;
		toUser = toUserTemp;
		chargeCmd = chargeCmdTemp;
		menuData = menuDataTemp;
		
		// count is set to the kept total so that loops bounded by count stay inside the new
		// arrays.
		this.count = length;
		}
		
	
	}
	/**
	 * Keeps only items whose flag is one of the listed codes; passing true also keeps FLAG_CMCC2
	 * (9). Example: flags {9, 5, 99} give length 2 when true and length 1 when false (only 5
	 * survives); 99 is dropped either way and printed.
	 */
	public void clearNonSupport(boolean isCMCC2) {
		int length = 0;
		if(count > 0 )
		{
			if(isCMCC2)
			{
				// The case lists in the counting and copying switches must match for each branch,
				// or j would not end equal to length.
				for (int i = 0; i < count; i++) {
					int tflag = flag[i];
					switch(tflag)
					{
					case FLAG_WAP_BROWER:
					case FLAG_CMCC2:
					case FLAG_CHARGE_CARD:
					case FLAG_OTHER:
					case FLAG_SMS:
					case FLAG_SMSII:
					case FLAG_QUERY:
					case FLAG_HK_THREE:
					case FLAG_MMIAP:
					case FLAG_Google:
					case FLAG_ALIPAY:
					case FLAG_CTSMS:
						length++;
						break;
					default:
						// Unsupported flags are only logged here; they are left out of length, and
						// the copying pass below skips them.
						System.out.println("NonSupport flag="+tflag);
						break;
					}
					
				}
			}else{
				for (int i = 0; i < count; i++) {
					int tflag = flag[i];
					switch(tflag)
					{
					case FLAG_WAP_BROWER:
					case FLAG_CHARGE_CARD:
					case FLAG_OTHER:
					case FLAG_SMS:
					case FLAG_SMSII:
					case FLAG_QUERY:
					case FLAG_HK_THREE:
					case FLAG_MMIAP:
					case FLAG_Google:
					case FLAG_ALIPAY:
					case FLAG_CTSMS:
						length++;
						break;
					default:
						System.out.println("NonSupport flag="+tflag);
						break;
					}
				}
			}
			// Debug output comparing the original count with the number of supported items.
			System.out.println("count="+count+",countTemp="+length);
			// When every item is supported, length equals count and the arrays are left as they
			// are, with no allocation.
			if(count != length )
			{
				// This pass rebuilds ten arrays: itemID, name, isParent, flag, sendTo, wapURL,
				// command, spServiceID, loopTimes and desc.
				int[] itemIDTemp = new int[length];
				String[] nameTemp = new String[length];
				boolean[] isParentTemp= new boolean[length];
				int[] flagTemp= new int[length];
				String[] sendToTemp= new String[length];
				String[] wapURLTemp= new String[length];
				String[] commandTemp = new String[length];
				String[] spServiceIDTemp= new String[length];
				int[] loopTimesTemp= new int[length];
				String[] descTemp = new String[length];
				int j= 0;
				// The same isCMCC2 branch as the counting pass is chosen again, so both passes use
				// the same set of supported codes.
				if(isCMCC2)
				{
					for (int i = 0; i < count; i++) {
						int tflag = flag[i];
						switch(tflag)
						{
						case FLAG_WAP_BROWER:
						case FLAG_CMCC2:
						case FLAG_CHARGE_CARD:
						case FLAG_OTHER:
						case FLAG_SMS:
						case FLAG_SMSII:
						case FLAG_QUERY:
						case FLAG_HK_THREE:
						case FLAG_MMIAP:
						case FLAG_Google:
						case FLAG_ALIPAY:
						case FLAG_CTSMS:
							itemIDTemp[j] = itemID[i];
							nameTemp[j] = name[i];
							isParentTemp[j] = isParent[i];
							flagTemp[j] = flag[i];
							sendToTemp[j] = sendTo[i];
							wapURLTemp[j] = wapURL[i];
							commandTemp[j] = command[i];
							spServiceIDTemp[j] = spServiceID[i];
							loopTimesTemp[j] = loopTimes[i];
							descTemp[j] = desc[i];
							j++;
							break;
						default:
							break;
						}
						
					}
				}else{
					for (int i = 0; i < count; i++) {
						int tflag = flag[i];
						switch(tflag)
						{
						case FLAG_WAP_BROWER:
						case FLAG_CHARGE_CARD:
						case FLAG_OTHER:
						case FLAG_SMS:
						case FLAG_SMSII:
						case FLAG_QUERY:
						case FLAG_HK_THREE:
						case FLAG_MMIAP:
						case FLAG_Google:
						case FLAG_ALIPAY:
						case FLAG_CTSMS:
							itemIDTemp[j] = itemID[i];
							nameTemp[j] = name[i];
							isParentTemp[j] = isParent[i];
							flagTemp[j] = flag[i];
							sendToTemp[j] = sendTo[i];
							wapURLTemp[j] = wapURL[i];
							commandTemp[j] = command[i];
							spServiceIDTemp[j] = spServiceID[i];
							loopTimesTemp[j] = loopTimes[i];
							descTemp[j] = desc[i];
							j++;
							break;
						default:
							break;
						}
					}
				}
				// count takes the kept total before the arrays are swapped; nothing reads them in
				// between, so the order of these assignments does not change the result.
				count = length;
				itemID = itemIDTemp;
				name = nameTemp;
				isParent = isParentTemp;
				flag = flagTemp;
				sendTo = sendToTemp;
				wapURL = wapURLTemp;
				command = commandTemp;
				spServiceID = spServiceIDTemp;
				loopTimes = loopTimesTemp;
				desc = descTemp;
			}
		}
	}
}
