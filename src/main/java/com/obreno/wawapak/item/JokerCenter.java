package com.obreno.wawapak.item;

import android.content.Context;

import com.galvavio.game.util.LogWawa;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Jokes shown on the table's matching screen, read from the asset JOKER_FILE (UTF-8, one joke
 * a line, blank lines skipped).
 */
public class JokerCenter {
	public static final String JOKER_FILE = "joker.txt";

	private Context mContext;

	public JokerCenter(Context context) {
		mContext = context;
	}

	/**
	 * Returns null when the file cannot be read.
	 */
	public String[] getJokers() {
		List<String> jokers = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(JOKER_FILE), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() > 0) {
						jokers.add(line.trim());
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			LogWawa.e("no jokers: " + e);
			return null;
		}
		return jokers.toArray(new String[jokers.size()]);
	}
}
