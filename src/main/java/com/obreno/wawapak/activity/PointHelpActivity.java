/*
 * Declares an activity that adds nothing to Android's Activity class.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;

public class PointHelpActivity extends Activity{
}
