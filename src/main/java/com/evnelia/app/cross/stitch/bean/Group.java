/*
 * Plain holder for one picture group as read from data: id, category, cover, price, mystery flag,
 * enable value and the group's pictures. getModel converts it into a new model-layer Group.
 */
package com.evnelia.app.cross.stitch.bean;

import android.content.Context;

import java.util.List;

public class Group {
	private int id;
	private int category;
	private String cover;
	private boolean mystery;
	private int price;
	/**
	 * Pictures in this group; getModel does not carry them into the model Group.
	 */
	private List<Picture> res;
	private int enable;

	public int getCategory() {
		return category;
	}

	public String getCover() {
		return cover;
	}

	public int getEnable() {
		return enable;
	}

	public int getId() {
		return id;
	}

	public com.evnelia.app.cross.stitch.model.Group getModel(Context context) {
		com.evnelia.app.cross.stitch.model.Group category = new com.evnelia.app.cross.stitch.model.Group();
		if (cover != null && !"".equals(cover)) {
			category.setCover("local://" + cover);
		}
		category.setUniqueId(id);
		category.setPrice(price);
		category.setMystery(mystery ? 1 : 0);
		category.setEnable(enable);
		category.setCategoryId(this.category);
		category.setVisibleDate(0);
		category.setPurchaseTime(0L);
		return category;
	}

	public int getPrice() {
		return price;
	}

	public List<Picture> getRes() {
		return res;
	}

	public boolean isMystery() {
		return mystery;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMystery(boolean mystery) {
		this.mystery = mystery;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setRes(List<Picture> res) {
		this.res = res;
	}
}
