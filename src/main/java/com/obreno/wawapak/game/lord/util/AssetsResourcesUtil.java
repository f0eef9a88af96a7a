/*
 * Opens a named resource as a stream. Names that start with the assets folder go to the current
 * activity's AssetManager; other names go to the class loader of Android's Resources class, or to
 * the AssetManager when that loader is null.
 */
package com.obreno.wawapak.game.lord.util;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.obreno.wawapak.scene.WaWaSystem;

import java.io.IOException;
import java.io.InputStream;

public final class AssetsResourcesUtil
{
    static
    {
        try
        {
            classLoader = Resources.class.getClassLoader();
        }
        catch (Throwable e)
        {
            classLoader = null;
        }
    }

    public static InputStream openResource(String resourceName) throws IOException
    {
        InputStream is = null;

        String temp = resourceName.toLowerCase();

        // Only the prefix test ignores case, and the name passed on keeps its case. For
        // "/assets/img/a.png" the leading separator is dropped, then everything up to the first
        // separator, leaving "img/a.png".
        if (temp.startsWith(ASSETS_FLAG) || temp.startsWith(FS + ASSETS_FLAG))
        {
            String name = resourceName.startsWith(FS) ? resourceName.substring(1) : resourceName;
            // 去掉开头的assets目录
            name = name.substring(name.indexOf(FS) + 1);

            AssetManager am = WaWaSystem.getActivity().getAssets();
            is = am.open(name);
        }
        else
        {
            if (classLoader != null)
            {
                // getResourceAsStream returns null for a missing resource, so this method can
                // return null; the RuntimeException covers only exceptions the lookup throws.
                try
                {
                    is = classLoader.getResourceAsStream(resourceName);
                }
                catch (Exception e)
                {
                    throw new RuntimeException(resourceName + " not found!");
                }
            }
            else
            {
                is = WaWaSystem.getActivity().getAssets().open(resourceName);
            }

        }
        return is;
    }

    private static ClassLoader classLoader;

    private static final String ASSETS_FLAG = "assets";
    /**
     * 行分隔符
     */
    public static final String LS = System.getProperty("line.separator", "\n");

    /**
     * 文件路径分隔符
     */
    public static final String FS = System.getProperty("file.separator", "\\");
}
