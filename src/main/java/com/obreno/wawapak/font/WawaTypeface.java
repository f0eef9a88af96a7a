/*
 * Lists the bundled font files and turns each one into a Typeface loaded from the app's "font/"
 * asset folder. If loading throws or returns null, DEFAULT_BOLD is used instead. The static
 * helpers just pick a constant. The poster helper picks the HK file when WaWaSystem reports the
 * region "hk". copyFontFile streams a classpath resource of the same name into the app's private
 * files.
 */
package com.obreno.wawapak.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.obreno.wawapak.scene.WaWaSystem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public enum WawaTypeface {
    POSTER("POSTER_CN.ttf"),
    POSTER_HK("POSTER_HK.ttf"),
    ASH("ASHBBLI.ttf"),
    HAND_WRITER("FZKATJW.ttf");


    protected boolean hasInitialized = false;
    public final String path;

    private WawaTypeface(String path){
        this.path = path;
    }

    public Typeface getTypeface(Context context){
        Typeface tf = null;
        try {
            // Each call loads the asset again, because this method keeps no cache of its own.
            tf = Typeface.createFromAsset(context.getAssets(), "font/" + this.path);
        }catch (Exception e){
            tf = Typeface.DEFAULT_BOLD;
        }
        if(tf == null){
            tf = Typeface.DEFAULT_BOLD;
        }
        return tf;
    }

    public static Typeface getTypeface(WawaTypeface type, Context context){
        return type.getTypeface(context);
    }

    public static Typeface getPosterTypeface(Context context){
        String region = WaWaSystem.getRegion();
        // A null region or any value other than "hk" selects the default poster font.
        boolean isHK = region != null && region.equals("hk");
        Typeface posterFace;
        if(isHK){
            posterFace = POSTER_HK.getTypeface(context);
        }else {
            posterFace = POSTER.getTypeface(context);
        }
        return posterFace;
    }

    public static Typeface getASHTypeface(Context context){
        Typeface ashFace = ASH.getTypeface(context);
        return ashFace;
    }

    public static Typeface getHandWriterTypeface(Context context){
        Typeface handWriterFace = HAND_WRITER.getTypeface(context);
        return handWriterFace;
    }

    private static void copyFontFile(Context context, String path) {
        InputStream is = null;
        is = context.getClassLoader().getResourceAsStream("com/obreno/wawapak/font/"+path);
        OutputStream fileOutput = null;
        if (is != null) {
            Log.i("WawaTypeface","Typeface file=" + is);
            int readcount = 0;
            int count = 0;
            try {
                // The output file has the same name as the resource and is written in private
                // mode, which replaces any earlier copy.
                fileOutput = context.openFileOutput(path, Context.MODE_PRIVATE);
                byte[] b = new byte[1024 * 10];
                readcount = is.read(b);
                while (readcount != -1) {
                    // Only the bytes actually read are written, so a short last chunk carries no
                    // stale buffer bytes. For example, a 25000-byte file is copied as 10240, 10240
                    // and 4520 bytes, and count ends at 3.
                    byte[] tmp = new byte[readcount];
                    System.arraycopy(b, 0, tmp, 0, tmp.length);
                    fileOutput.write(tmp);
                    readcount = is.read(b);
                    count++;
                }
            } catch (FileNotFoundException e) {
                Log.e("WawaTypeface","Font file does not exit!");
            } catch (IOException e) {
                Log.e("WawaTypeface","ioException in copyFontFile.");
            } catch (NullPointerException e) {
                Log.e("WawaTypeface","NullPointerException in copy FontFile.");
            }finally{
                try{
                    if (fileOutput != null){
                        fileOutput.close();
                    }
                }catch (IOException e) {
                    Log.e("WawaTypeface","ioException in copyFontFile.");
                }
            }
            Log.i("WawaTypeFace", "copy over "+count);
        }
    }
}
