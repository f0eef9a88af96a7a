/*
 * Builds the outgoing binary messages for lobby and in-game actions and passes each finished byte
 * array to AllMessage.send. Every message begins with a three-byte header, followed by fields in a
 * fixed order that forms the byte layout the peer parses, so reordering or adding writes changes
 * the message. In-game senders use LordBytesWriter, which adds the current game play id and own
 * user id from GameManager's game context right after the header. Lobby-style senders build the
 * header and ids themselves from MainActivity, WaWaSystem or their arguments. Image requests are
 * handed on to RemoteImage instead of being built here.
 */
package com.obreno.wawapak.game.lord.event;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.util.LogUitl;
import com.obreno.wawapak.game.lord.util.RemoteImageUtil;
import com.obreno.wawapak.scene.CMCCInterface;
import com.obreno.wawapak.scene.RemoteImage;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesWriter;

public class MessageSender {
    private static final String TAG = "MessageSender";

    /** Writer pre-filled with the message type, the game play id and the own user id. */
    public static class LordBytesWriter {
        private BytesWriter bw = null;

        /**
         * The header goes first and the two ids are read from the GameManager singleton at
         * construction, so its game context must already be set. Every field a caller appends
         * lands after this 11-byte prefix (3 header bytes plus two ints).
         */
        LordBytesWriter(int size, byte[] msgType) {
            bw = new BytesWriter(size);
            bw.write(msgType);
            bw.writeInt(GameManager.getInstance().getGameContext().getGamePlayId());
            bw.writeInt(GameManager.getInstance().getGameContext().getSelfUserId());
        }

        /**
         * Returns the same writer the constructor filled, so further writes continue after the
         * prefix.
         */
        public BytesWriter getWriter() {
            return bw;
        }
    }

    public static void sendSelfCallScore(int score) {
        // After the shared prefix the score is written as one byte, followed by the fixed values
        // -1 as a byte and -1 as an int.
        BytesWriter bw = new LordBytesWriter(17, new byte[] {0x07, 0x01, 0x02}).getWriter();
        bw.writeByte(score);
        bw.writeByte(-1);
        bw.writeInt(-1);
        AllMessage.send(bw.toByteArray());
    }
    public static void sendEnterGame() {
        // Does not use LordBytesWriter, because this message carries the game id and the user id
        // held as int value 0 of sysUser, not the play id. It then writes a zero byte, an empty
        // UTF string and the play type as a short.
        BytesWriter bw = new BytesWriter();
        bw.write(new byte[] {0x06, 0x01, 0x01}).writeInt(MainActivity.gameId);
        bw.writeInt(WaWaSystem.sysUser.getIntValue(0));
        bw.writeByte(0);
        bw.writeUTF("");
        bw.writeShort(MainActivity.playTypeID);
        AllMessage.send(bw.toByteArray());
        LogUitl.i(TAG, "sendEnterGame");
    }
    public static void sendTurnOutPoker(byte[] pokers) {
        // The size passed is a constant 20 whatever the number of cards; the card bytes are
        // followed by a trailing -1 int.
        BytesWriter bw = new LordBytesWriter(20, new byte[] {0x07, 0x01, 0x03}).getWriter();
        bw.writeBytes(pokers);
        bw.writeInt(-1);
        AllMessage.send(bw.toByteArray());
        LogUitl.i(TAG, "pokers " + pokers);
    }

    public static void sendTurnOutPoker(byte[] pokers, byte[] replacedPokers) {
        // The constant 15 equals the 3 header bytes, the two prefix ints and the trailing int,
        // plus one slot per card byte; for example 5 cards and 2 replacements give 22.
        BytesWriter bw = new LordBytesWriter(15 + pokers.length
                + replacedPokers.length, new byte[] {0x07, 0x01, 0x03}).getWriter();
        bw.writeBytes(pokers);
        bw.writeBytes(replacedPokers);
        bw.writeInt(-1);
        AllMessage.send(bw.toByteArray());
        LogUitl.i(TAG, "pokers " + pokers);
    }

    public static void sendTurnOutPoker(byte[] pokers, byte[] replacedPokers, int type, int max) {
        // Same header as the other overloads, but a 0 int sits between the two card arrays, and
        // the message ends with the type and max bytes instead of a -1 int.
        BytesWriter bw = new LordBytesWriter(15 + pokers.length + replacedPokers.length, new byte[] {0x07, 0x01, 0x03}).getWriter();
        bw.writeBytes(pokers);
        bw.writeInt(0);
        bw.writeBytes(replacedPokers);
        bw.writeByte(type);
        bw.writeByte(max);
        AllMessage.send(bw.toByteArray());
        LogWawa.i("pokers " + pokers);
    }

    public static void sendGuanDanTurnOutPoker(byte[] pokers, byte[] replacedPokers) {
        // Same layout as the two-array sendTurnOutPoker, only with a different header.
        BytesWriter bw = new LordBytesWriter(15 + pokers.length + replacedPokers.length, new byte[] {0x28, 0x01, 0x03}).getWriter();
        bw.writeBytes(pokers);
        bw.writeBytes(replacedPokers);
        bw.writeInt(-1);
        AllMessage.send(bw.toByteArray());
        LogUitl.e(TAG, "guandan pokers " + pokers);
    }

    public static void sendShuangKouTurnOutPoker(byte[] pokers) {
        // Same layout as the single-array sendTurnOutPoker: card bytes, then a trailing -1 int,
        // under its own header.
        BytesWriter bw = new LordBytesWriter(20, new byte[] {0x29, 0x01, 0x02}).getWriter();
        bw.writeBytes(pokers);
        bw.writeInt(-1);
        AllMessage.send(bw.toByteArray());
        LogUitl.i(TAG, "pokers " + pokers);
    }

    public static void sendSubstituteRequest(int type) {
        // The prefix is built by hand because the game id and zone id must come before the play id
        // and user id, which LordBytesWriter cannot do.
        BytesWriter bw = new BytesWriter(20);
        bw.write(new byte[] {0x06, 0x01, 0x0F});
        bw.writeInt(MainActivity.gameId);
        bw.writeInt(MainActivity.gameZoneId);
        bw.writeInt(GameManager.getInstance().getGameContext().getGamePlayId());
        bw.writeInt(GameManager.getInstance().getGameContext().getSelfUserId());
        bw.writeByte(type);
        AllMessage.send(bw.toByteArray());
        LogUitl.i(TAG, "sendSubstituteRequest type=" + type);
    }

    public static void sendSelfJiaoPai(boolean jiao) {
        int jiaoPaiFlag = jiao ? 1 : 0;
        // The boolean becomes a 1 or 0 byte, followed by a fixed 0 byte.
        BytesWriter bw = new LordBytesWriter(20, new byte[]{0x07, 0x01, 0x0D}).getWriter();
        bw.writeByte(jiaoPaiFlag);
        bw.writeByte(0);
        AllMessage.send(bw.toByteArray());
        LogUitl.i(TAG, "");
    }

    public static void sendSelfQiangDiZhu(boolean qiang) {
        // Writes the choice as a 1 or 0 byte, then two zero bytes, then the bytes of an empty
        // string.
        BytesWriter bw = new LordBytesWriter(16, new byte[]{0x07, 0x01, 0x0E}).getWriter();
        bw.writeByte(qiang ? 1 : 0);
        bw.writeByte(0);
        bw.writeByte(0);
        bw.writeBytes("".getBytes());
        AllMessage.send(bw.toByteArray());
        LogUitl.i(TAG, "sendSelfQiangDiZhu");
    }

    public static void sendSelfMingPai(boolean canMingPai, byte[] cards) {
        BytesWriter bw = new LordBytesWriter(13, new byte[]{0x07, 0x01, 0x0F}).getWriter();
        // When canMingPai is false it writes the bytes of an empty string, giving the same message
        // that sendSelfNoMingPai sends.
        bw.writeBytes(canMingPai ? cards : "".getBytes());
        AllMessage.send(bw.toByteArray());
        LogUitl.i(TAG, "sendSelfMingPai");
    }

    public static void sendSelfNoMingPai(){
        BytesWriter bw = new LordBytesWriter(13, new byte[]{0x07, 0x01, 0x0F}).getWriter();
        bw.writeBytes("".getBytes());
        AllMessage.send(bw.toByteArray());
        LogWawa.i();
    }

    public static void sendSiChuanJiaoPai(int flag) {

        // Uses the same header and layout as sendSelfJiaoPai, but sends the caller's flag
        // unchanged instead of only 1 or 0.
        BytesWriter bw = new LordBytesWriter(13, new byte[]{0x07, 0x01, 0x0D}).getWriter();
        bw.writeByte(flag);
        bw.writeByte(0);
        AllMessage.send(bw.toByteArray());
        LogUitl.i(TAG, "sendSiChuanJiaoPai action=" + flag);
    }

    public static void sendJinGong(int type,byte card ,int toUserID){
        System.out.println("Guandan : sendTributeMessage\t");
        // Built by hand because the type byte must sit between the play id and the own user id.
        // The target user id, the card byte, a zero byte and a zero int follow.
        BytesWriter bw = new BytesWriter(25);
        bw.write(new byte[]{0x28, 0x01, 0x02});
        bw.writeInt(GameManager.getInstance().getGameContext().getGamePlayId());
        bw.writeByte(type);
        bw.writeInt(GameManager.getInstance().getGameContext().getSelfUserId());
        bw.writeInt(toUserID);
        bw.writeByte(card);
        bw.writeByte(0);
        bw.writeInt(0);
        AllMessage.send(bw.toByteArray());

    }

    public static void sendRequestWaDou(int userID) {
        System.out.println("sendRequestWaShow!!!!!!!!!!!!!!!!!!!!!!!!!");
        // Calls AllMessage.sendRequestInfo rather than this class's own sendRequestInfo, with type
        // 8 and both parameters zero.
        AllMessage.sendRequestInfo(userID, 8, 0, 0);
    }

    public static void enterGame(int gameID, int gameZoneID, int hall_type, String exInfo) {
        // The own user id sits between the game id and the zone id. The extra info string and the
        // user id string from getUserID(0) are each written as UTF.
        BytesWriter bw = new BytesWriter(16);
        bw.write(new byte[]{0x06, 0x01, 0x04});
        bw.writeInt(gameID);
        bw.writeInt(WaWaSystem.sysUser.getIntValue(0));
        bw.writeInt(gameZoneID);
        bw.writeByte(hall_type);
        bw.writeUTF(exInfo);
        bw.writeUTF(CMCCInterface.getUserID(0));
        AllMessage.send(bw.toByteArray());
        LogUitl.i(TAG, "enterGame");
    }

    public static void sendChatMsg(int gameId,int userId,String nickName,int speakStyle,int receiverID,int waFont,String content){
        BytesWriter bw = new BytesWriter();
        // The content string is written before the nickname; the receiver id and font byte come
        // last.
        bw.write(new byte[] {0x06, 0x01, 0x0E});
        bw.writeInt(gameId);
        bw.writeInt(userId);
        bw.writeByte(speakStyle);
        bw.writeUTF(content);
        bw.writeUTF(nickName);
        bw.writeInt(receiverID);
        bw.writeByte(waFont);
        AllMessage.send(bw.toByteArray());
    }

    public static void sendLeaveGameMsg(int gameId, int userId, int isGameExperiencing) {
        // The ids come from MainActivity and sysUser. The game id is also written a second time as
        // a decimal string, followed by a zero byte.
        BytesWriter bw = new BytesWriter(17);
        bw.write(new byte[] {0x06, 0x01, 0x02});
        bw.writeInt(MainActivity.gameId);
        bw.writeInt(WaWaSystem.sysUser.getIntValue(0));
        bw.writeUTF(""+ MainActivity.gameId);
        bw.writeByte(0);
        AllMessage.send(bw.toByteArray());
    }

    public static void sendContinueGame(int gameId, int userId) {
        System.out.println("sendContinueGame gameID=" + gameId + ",userID=" + userId);
        // Only the header and the two given ids are written, with no play id prefix.
        BytesWriter bw = new BytesWriter(11);
        bw.write(new byte[]{0x07, 0x01, 0x05});
        bw.writeInt(gameId);
        bw.writeInt(userId);
        AllMessage.send(bw.toByteArray());
    }

    public static void sendQuickStart(int rivalID, int gameID, int gameZoneID, String data, int userId) {
        System.out.println("sendQuickStart rivalID=" + rivalID + ",gameID:" + gameID + ",gameZoneID:" + gameZoneID);
        // The user id comes first, then the rival, game and zone ids.
        BytesWriter bw = new BytesWriter(19);
        bw.write(new byte[]{0x07, 0x01, 0x06});
        bw.writeInt(userId);
        bw.writeInt(rivalID);
        bw.writeInt(gameID);
        bw.writeInt(gameZoneID);
        AllMessage.send(bw.toByteArray());
    }

    public static void sendPropRequest(int propID, int propPrice, int propCount, int userId) {
        System.out.println("---------sendPropBuyReq-------" + propID);
        // The count is written as a short, and the game id and play id are taken from the game
        // context after the caller's values.
        BytesWriter bw = new BytesWriter(25);
        bw.write(new byte[]{0x11, 0x03, 0x01});
        bw.writeInt(propID);
        bw.writeInt(propPrice);
        bw.writeShort(propCount);
        bw.writeInt(userId);
        bw.writeInt(GameManager.getInstance().getGameContext().getGameId());
        bw.writeInt(GameManager.getInstance().getGameContext().getGamePlayId());
        AllMessage.send(bw.toByteArray());
    }

    public static void sendHeadImageRequest(int type, int imageId) {
        // The size passed to RemoteImage comes from getImageSize(2).
        RemoteImage.sendImageRequest(type, imageId, RemoteImageUtil.getImageSize(2));
    }

    public static void sendLevelIconRequest(int type, int imageId) {
        LogWawa.i("type:" + type + ",imageId:" + imageId);
        // Also passes the image id as a decimal string, together with the current game id, play
        // type id and the size from getImageSize(1).
        RemoteImage.sendImageRequest(type, imageId, imageId + "", MainActivity.gameId, MainActivity.playTypeID, RemoteImageUtil.getImageSize(1));
    }

    public static void sendRequestInfo(int id, int type, int param, int param2) {
        System.out.println("RequestInfo id=" + id + ",type=" + type + ",param=" + param + ",param2=" + param2);
        // Layout is the id, the type as one byte, then the two parameters as ints.
        BytesWriter bw = new BytesWriter(10);
        bw.write(new byte[]{0x01, 0x01, 0x01});
        bw.writeInt(id);
        bw.writeByte(type);
        bw.writeInt(param);
        bw.writeInt(param2);
        AllMessage.send(bw.toByteArray());
    }

    public static void sendOpenTreasureBox(int id) {
        System.out.println("==sendActionAward treasureID = " + id);
        BytesWriter bw = new BytesWriter(10);
        // Carries nothing but the header and the treasure id.
        bw.write(new byte[]{0x06, 0x01, 0x15});
        bw.writeInt(id);
        AllMessage.send(bw.toByteArray());
    }
}
