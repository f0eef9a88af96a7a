/*
 * Value holder that the skin loaders read to split one image into totalRow by totalCol pieces,
 * each scaled by multiple.
 */
package com.galvavio.game.data.skin;

/**
 * 切图参数：图片路径（assets 路径或资源 id）、行数、列数、切出的小图的缩放倍数
 */
public class BitmapSplitParam {
	public Object resourcePath;
	public int totalRow;
	public int totalCol;
	public float multiple;

	/**
	 * Only a String source can be set through this constructor.
	 */
	public BitmapSplitParam(String resourcePath, int totalRow, int totalCol, float multiple) {
		this.resourcePath = resourcePath;
		this.totalRow = totalRow;
		this.totalCol = totalCol;
		this.multiple = multiple;
	}
}
