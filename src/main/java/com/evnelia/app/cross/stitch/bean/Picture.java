/*
 * Describes one asset-backed picture: pixel asset path, optional source image path, colour count,
 * mystery, tutorial and fill flags, and price. getModel turns it into a model Picture. To do so it
 * copies the pixel asset through FileHelper, gets the image size back in a Point, and uses that
 * size for the model's width and height and for this object's price.
 */
package com.evnelia.app.cross.stitch.bean;

import android.content.Context;
import android.graphics.Point;

import com.evnelia.app.cross.stitch.util.FileHelper;

public class Picture {
	private String path;
	private String srcPath;
	private boolean mystery;
	private int tutorial;
	private int colors;
	private boolean hasAlreadyFills;
	private boolean hasEmptyFills;
	private int price;

	public Picture() {
	}

	public int getColors() {
		return colors;
	}

	/**
	 * Uses only the picture's own mystery flag; the two-argument form combines it with the
	 * caller's flag.
	 */
	public com.evnelia.app.cross.stitch.model.Picture getModel(Context context) {
		return getModel(context, mystery);
	}

	public String getPath() {
		return path;
	}

	public int getPrice() {
		return price;
	}

	public String getSrcPath() {
		return srcPath;
	}

	public int getTutorial() {
		return tutorial;
	}

	public boolean isHasAlreadyFills() {
		return hasAlreadyFills;
	}

	public boolean isHasEmptyFills() {
		return hasEmptyFills;
	}

	public boolean isMystery() {
		return mystery;
	}

	public void setColors(int colors) {
		this.colors = colors;
	}

	public void setHasAlreadyFills(boolean hasAlreadyFills) {
		this.hasAlreadyFills = hasAlreadyFills;
	}

	public void setHasEmptyFills(boolean hasEmptyFills) {
		this.hasEmptyFills = hasEmptyFills;
	}

	public void setMystery(boolean mystery) {
		this.mystery = mystery;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	public void setTutorial(int tutorial) {
		this.tutorial = tutorial;
	}

	public Picture(String path, String srcPath) {
		this.path = path;
		this.srcPath = srcPath;
		this.mystery = false;
		price = 0;
	}

	public com.evnelia.app.cross.stitch.model.Picture getModel(Context context, boolean mystery) {
		com.evnelia.app.cross.stitch.model.Picture model = new com.evnelia.app.cross.stitch.model.Picture();
		Point point = new Point();
		// The helper receives point, and its x and y are read below as the model's width and
		// height.
		FileHelper.copyAssetToFileWithSize(context, path, "pixels_bitmap", point);
		model.setPixelsBitmap("local://" + path);
		model.setWidth(point.x);
		model.setHeight(point.y);

		// A colour count of zero or less falls back to 32.
		if (colors > 0) {
			model.setColors(colors);
		} else {
			model.setColors(32);
		}
		model.setRate(0);
		model.setShared(0);
		model.setRecentFill(null);
		model.setType(0);
		model.setShareLink(null);
		if (mystery | this.mystery) {
			model.setMysteryType(true);
		} else if (srcPath != null) {
			model.setSrcBitmap("local://" + srcPath);
		} else {
			model.addFlag(com.evnelia.app.cross.stitch.model.Picture.STATE_NO_SRC);
		}
		if (hasAlreadyFills) {
			model.addFlag(com.evnelia.app.cross.stitch.model.Picture.STATE_HAS_ALREADY_FILLS);
		}
		if (hasEmptyFills) {
			model.addFlag(com.evnelia.app.cross.stitch.model.Picture.STATE_HAS_EMPTY_FILLS);
		}
		if (tutorial != 0) {
			// The tutorial number is shifted left by five bits before being passed as a flag; for
			// example, tutorial 2 gives 64.
			model.addFlag(tutorial << 5);
		}
		// Sets this object's price, not the model's, from the pixel area and overwrites any
		// earlier price. For example, 100x100 = 10000 gives 150, 150x150 = 22500 gives 300, and
		// 200x200 = 40000 gives 500.
		int size = point.x * point.y;
		if (size <= 10000) {
			price = 150;
		} else if (size < 30000) {
			price = 300;
		} else {
			price = 500;
		}
		return model;
	}
}
