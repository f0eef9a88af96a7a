package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

/**
 * 游戏服务器替身（真正的游戏服务器无法取得）的图片服务：
 * 0x010106 请求图片（byte 类型, byte 尺寸, int 图片号, UTF 对象, int 参数1, int 参数2, byte 0）→ 0x010107
 * （byte 类型, u16 1, int 图片号, byte 媒体类型, bytes PNG, int 价格, int 0, byte 尺寸, UTF 附加）。
 * 没有真的图片：每张是一块占位的纯色方块，颜色随图片号变，边长随尺寸变。
 * 一条回复只带一张图（客户端给一条回复里第二张起的缓存键加上序号）。等级图（类型 9）不回：客户端每 500 毫秒才处理一条收到的消息，
 * 牌局开始时每个玩家一张等级图会把牌局的消息压后，等级图又不是必需的。
 */
class Images {

	static final int REQUEST = 0x010106;
	static final int LEVEL_ICON = 9;

	/** 处理请求图片，返回是否处理了 */
	static boolean handle(ClientSession session, int type, byte[] message) {
		if (type != REQUEST) {
			return false;
		}
		BytesReader in = new BytesReader(message);
		in.skip(3);
		int imgType = in.read();
		int size = in.read();
		int id = in.readInt();
		if (imgType == LEVEL_ICON) {
			return true;
		}
		BytesWriter w = new BytesWriter(256);
		w.write(new byte[] { 0x01, 0x01, 0x07 });
		w.writeByte(imgType);
		w.writeShort(1);
		w.writeInt(id);
		w.writeByte(0);
		w.writeBytes(png(id, 24 + 12 * size));
		w.writeInt(0);
		w.writeInt(0);
		w.writeByte(size);
		w.writeUTF("");
		session.send(w.toByteArray());
		return true;
	}

	/** 边长 side 的纯色 PNG */
	private static byte[] png(int id, int side) {
		BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((id * 37 % 360) / 360f, 0.6f, 0.9f);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
