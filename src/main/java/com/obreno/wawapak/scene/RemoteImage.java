/*
 * Keeps a small shared cache of downloaded images keyed by size and ID, asks the server for
 * missing ones, and decodes the server's replies into the cache. sendImageRequest builds the key
 * and calls clearRemoteImage to evict entries until fewer than ten remain. It then stores an
 * empty-string placeholder so the same image is not requested twice, and sends the request.
 * handleRemoteImage later parses the reply on a background thread, and putRemoteImage replaces the
 * placeholder with the decoded Bitmap. getRemoteImage and removeRemoteImage rebuild the same
 * "size-id" key to read or drop an entry.
 */
package com.obreno.wawapak.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.GameActivity;
import com.obreno.wawapak.game.lord.util.LogUitl;
import com.obreno.wawapak.util.BytesReader;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

public class RemoteImage {

    protected static final int KEY_REVTIME = 1;

    public static final int IMGSize_480 = 5;
    public static final int ImgSize_800 = 6;
    /**所缓存图片的存储最大数量*/
    protected static final int maxHeadsCount = 10;
    /**缓存图片的存放结构*/
    public static Hashtable remoteImageHash = new Hashtable(maxHeadsCount);

    /**用于对缺图时显示默认图片,根据情况在外部赋值,用完了记得在外部清空或赋值到其他对象*/
    protected Bitmap defaultImg = null;
    public static final int defaultImgW = 30, defaultImgH = 30;
    /**本对象绘制的图片类型*/
    private int remoteImgType = 0;
    /** 图片ID */
    private int remoteImgID;

    public static final int ImgSize_MINI = 0;
    public static final int ImgSize_SMALL = 1;
    public static final int ImgSize_MED = 2;
    public static final int ImgSize_LARGE = 3;
    public static final int ImgSize_HUGE = 4;

    public static final int RemoteImgType_Head = 2;
    public static final int RemoteImgType_LevelIcon = 9;
    public static final int RemoteImgType_Prop = 5;
    public static final int RemoteImgType_Vip = 4;
    public static final int RemoteImgType_Lottery = 6;
    public static final int RemoteImgType_TopProp = 7;
    public static final int RemoteImgType_gameIcon = 13;
    public static final int RemoteImgType_gameShotImg = 14;

    public boolean isGrayImage;
    public int imgSize = ImgSize_LARGE;
    private Context mContext;

    /***
     * 构造函数
     *
     * @param context
     */
    public RemoteImage(Context context, int ImgType, int ImgID, int w, int h) {
        mContext = context;
        remoteImgType = ImgType;
        remoteImgID = ImgID;
    }

    public RemoteImage(Context context, int ImgType, int ImgID) {
        this(context, ImgType, ImgID, defaultImgW, defaultImgH);
    }

    public RemoteImage(Context context) {
        mContext = context;
    }

    public void setDefaultImg(Bitmap defaultImg) {
        this.defaultImg = defaultImg;
    }

    public void setDefaultImg(Bitmap defaultImg, int l, int t) {
        this.defaultImg = defaultImg;

    }

    /**
     * 获取指定长度的图片
     *
     * @param imgID
     *            图片ID
     * @param imgSize
     * @return
     */
    public static Bitmap getRemoteImage(String imgID, int imgSize) {
        // The key format must match what sendImageRequest and handleRemoteImage store: size, a
        // dash, then the ID. For example, size 3 and ID "57" give "3-57".
        String id = imgSize + "-" + imgID;
        Object remoteImg = remoteImageHash.get(id);
        // A pending request leaves an empty string under the key, which fails the Bitmap check and
        // returns null, the same as an absent key.
        if (remoteImg != null && remoteImg instanceof Bitmap) {
            return (Bitmap) remoteImg;
        } else {

            return null;
        }
    }

    /**
     * 解析图片流,并把图片写入容器中
     *
     * @param msgType
     * @param reader
     */
    public static void handleRemoteImage(final int msgType, final BytesReader reader) {
        // Parsing and bitmap decoding happen on a new thread, so the caller returns before any
        // image is cached.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // These start as {0} so that, if parsing fails before the IDs are known, the
                // recovery loop calls sendImageRequest with ID 0, which sends nothing because it
                // requires an ID above zero.
                int[] ids = new int[] { 0 };
                int[] types = new int[] { 0 };
                try {
                    // The reply is read in this order: a type byte, an unsigned 16-bit count, then
                    // per image an int ID, a media-type byte, the image bytes and an int price.
                    // After that loop come four skipped bytes, a size byte and one UTF string per
                    // image.
                    int type = reader.read();
                    int imageCount = reader.readUnsignedShort();
                    int[] imageID = new int[imageCount];
                    int[] mediaType = new int[imageCount];
                    byte[][] mediaContent = new byte[imageCount][];
                    int[] price;// 价格
                    price = new int[imageCount];
                    for (int i = 0; i < imageCount; i++) {
                        imageID[i] = reader.readInt();
                        mediaType[i] = reader.read();
                        mediaContent[i] = reader.readBytes();
                        price[i] = reader.readInt();


                        Log.i("RemoteImage", "handleRemoteImage (" + i + ")imageID=" + imageID[i] + ",mediaType=" + mediaType[i] + ",price=" + price[i]);

                    }
                    reader.skip(4);
                    int imageSize = reader.read();
                    // These are assigned only after the first loop succeeds, so a failure in the
                    // later loop re-requests every image in this reply.
                    ids = imageID;
                    types = mediaType;

                    Log.i("RemoteImage", "handleRemoteImage,type=" + type + ",count=" + imageCount + " imageSize = " + imageSize);
                    for (int i = 0; i < imageCount; i++) {
                        String extra = reader.readUTF();
                        String hashKey = "" + imageID[i];
                        // 如果是等级图那么就用extra
                        if (type == 9) {
                            hashKey = extra;
                            Log.i("RemoteImage", "handleRemoteImage hashKey = " + hashKey);
                        }
                        // The size prefix comes from the reply, not from the request. For example,
                        // size byte 4 and ID 57 give "4-57".
                        hashKey = imageSize + "-" + hashKey;
                        if (mediaContent != null && mediaContent[i] != null) {
                            // Every entry is stored under its own key. For example, ID 57 at
                            // index 1 with size 3 is stored as "3-57".
                            // If decoding gives a null bitmap, putRemoteImage ignores it and any
                            // pending "" entry for the key stays in place.
                            putRemoteImage(hashKey, BitmapFactory.decodeByteArray(mediaContent[i], 0, mediaContent[i].length));
                        }
                    }
                    // 通知游戏界面图片已到达
                    if (WaWaSystem.getActivity() != null && WaWaSystem.getActivity() instanceof GameActivity) {
                        // The GameActivity handler receives the reader as obj and the parsed IDs
                        // under "ImageIds"; no message is sent when another activity is current.
                        Message msg = new Message();
                        msg.what = 16711681;
                        msg.obj = reader;
                        Bundle b = new Bundle();
                        b.putIntArray("ImageIds", imageID);
                        msg.setData(b);
                        ((GameActivity) WaWaSystem.getActivity()).mHandler.sendMessage(msg);
                    }
                } catch (java.lang.ArrayIndexOutOfBoundsException ex) {
                    // A short or malformed reply is answered by requesting each parsed ID again at
                    // ImgSize_HUGE, with its media type as the request type. Exceptions of other
                    // types are not caught here and end the thread.
                    Log.e("RemoteImage", "图片读取出错啦！！！" + Arrays.toString(ids));
                    for (int i = 0; i < ids.length && i < types.length; i++) {
                        sendImageRequest(types[i], ids[i], ImgSize_HUGE);
                    }
                    ex.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * 写图片数据入哈希表
     *
     * @param imgID
     * @param remoteImage
     */
    public static void putRemoteImage(String imgID, Bitmap remoteImage) {
        // The timestamp is only logged; eviction does not read it.
        long revTime = System.currentTimeMillis();// 当前毫秒
        Log.i("RemoteImage", "putRemoteImage KEY:" + imgID + " revTime=" + revTime);
        // Returning before the table is touched keeps a null key or a failed decode from ever
        // reaching Hashtable.put.
        if (imgID == null || remoteImage == null)
            return;
        // The shared table is locked because handleRemoteImage calls this from its worker thread.
        synchronized (remoteImageHash) {
            if (remoteImage != null)
                remoteImageHash.put(imgID, remoteImage);
        }
        LogUitl.i("RemoateImage", "返回 HeadImage " + imgID);
    }

    public static void removeRemoteImage(String imgID, int imgSize) {
        // Removing the entry, whether a Bitmap or a placeholder, lets a later sendImageRequest for
        // the same image and size go out again.
        String id = imgSize + "-" + imgID;
        synchronized (remoteImageHash) {
            remoteImageHash.remove(id);
        }
    }

    /**
     * 发送请求图片信令
     *
     * @param imgType
     * @param imgID
     * @param imgSize 获取的图片的尺寸
     */
    public static void sendImageRequest(int imgType, int imgID, int imgSize) {
        sendImageRequest(imgType, imgID, "0", 0, 0, imgSize);
    }

    /**
     * 发送请求图片信令
     *
     * @param imgType
     * @param imgID
     * @param userID
     * @param extra1
     * @param extra2
     * @param imgSize
     */
    public static void sendImageRequest(int imgType, int imgID, String userID, int extra1, int extra2, int imgSize) {
        LogWawa.i("imgID:" + imgID + " WaWaSystem.isLogining:" + WaWaSystem.isLogining);
        // Requests go out only for IDs above zero, never for ID 11, and only while
        // WaWaSystem.isLogining is true.
        if (imgID > 0 && imgID != 11 && WaWaSystem.isLogining) {

            LogWawa.i();
            String id = "" + imgID;
            LogWawa.i();
            // 如果是等级图那么就用玩家信息拼接
            if (imgType == RemoteImgType_LevelIcon) {
                // Level icons are keyed by both extras and the ID. For example, extra1 2, extra2 5
                // and ID 9 at size 3 give "3-2|5|9".
                id = extra1 + "|" + extra2 + "|" + imgID;
            }
            LogWawa.i();
            // 加入图片尺寸的缓存内容
            id = imgSize + "-" + id;
            LogWawa.i("remoteImageHash.get(id):" + remoteImageHash.get(id) + " id = " + id);
            // Either a cached Bitmap or the "" placeholder of an outstanding request blocks a new
            // request, so each image is requested once until its entry is removed or evicted.
            if (remoteImageHash.get(id) == null) {
                LogWawa.i("type = " + imgType + " , objectID = " + userID);
                // Evicting first brings the table below maxHeadsCount before the placeholder is
                // added, so after the put it holds at most ten entries.
                clearRemoteImage();// 清除数据
                // 加入请求id
                remoteImageHash.put(id, "");
                AllMessage.sendRequestMedia(imgType, imgSize, imgID, userID, extra1, extra2);
                Log.i("RemoteImage", "sendRequestMedia KEY:" + id + " headHash.size()= " + remoteImageHash.size());
            }

        }

    }

    /**
     * Removes one entry per pass until fewer than maxHeadsCount remain. Every candidate is stamped
     * with the current time, and a later stamp is in practice never smaller than the loop's
     * starting time. So each pass removes the first key containing a dash that the Hashtable
     * enumeration yields. Keys are cast to String, and a non-numeric part before the dash makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static void clearRemoteImage() {
        while (remoteImageHash.size() >= maxHeadsCount) {
            String key = null; // 最先的时间戳的key
            long earlierRevTime = System.currentTimeMillis();// 当前毫秒

            Enumeration e = remoteImageHash.keys();
            while (e.hasMoreElements()) {
                String tempkey = (String) e.nextElement();

                int index = tempkey.indexOf("-");
                if (index != -1) {
                    Integer.parseInt(tempkey.substring(0, index));
                    String imgID = (String) tempkey.substring(index + 1);

                    Long revTime = null;

                    revTime = System.currentTimeMillis();

                    if (key == null || revTime < earlierRevTime) {
                        key = tempkey;
                        earlierRevTime = revTime;
                    }

                }

            }

            if (key != null) {

                remoteImageHash.remove(key);
                Log.i("RemoteImage", "REMOVE KEY:" + key + " earlierRevTime= " + earlierRevTime + " remoteImageHash.size() = " + remoteImageHash.size());

            } else { // 遍历完了还没得删，说明key中出错了
                // With no key containing a dash there is nothing to remove, so the loop stops
                // instead of repeating forever, and the table may stay at or above the limit.
                break;
            }
        }
    }
}
