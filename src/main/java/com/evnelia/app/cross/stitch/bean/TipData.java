/*
 * Serializable snapshot of a Work and its WorkData that can be written back into an existing pair
 * or stored as a new one. The constructor copies counts and settings from the Work and board
 * arrays from the WorkData, except that useTime is fixed at 9000000 instead of being read.
 * getWorkInfo pushes the snapshot into a given pair. insertData builds a fresh pair, saves the
 * WorkData first, links the Work to it and saves the Work.
 */
package com.evnelia.app.cross.stitch.bean;

import java.io.Serializable;

import repository.WorkRepository;
import com.evnelia.app.cross.stitch.model.Work;
import com.evnelia.app.cross.stitch.model.WorkData;

public class TipData implements Serializable {

	private static final long serialVersionUID = -2700622775995290385L;
	private byte[] colors;
	private byte[] pieces;
	private byte[] fills;
	private byte[] errors;
	private byte[] errorPieces;

	private int state;
	private int offsetX;
	private int offsetY;
	private int charPos;
	private byte[] protectes;
	private byte[] chars;
	private byte[] colorRemains;
	private byte[] order;
	private int rows;
	private int columns;
	private int colorNum;
	private int remainNum;
	private int errorNum;
	private long useTime;
	private int scaleCtrlPanel;
	private int removeAd;

	public TipData(Work artwork, WorkData workData) {
		rows = artwork.getRows();
		columns = artwork.getColumns();
		remainNum = artwork.getRemainNum();
		errorNum = artwork.getErrorNum();
		colorNum = artwork.getColorNum();
		// Not taken from artwork; every snapshot carries this same value, and both restore paths
		// write it back.
		useTime = 9000000;
		scaleCtrlPanel = artwork.getScaleCtrlPanel();
		removeAd = artwork.getRemoveAd();

		pieces = workData.getPieces();
		fills = workData.getFills();
		errors = workData.getErrors();
		errorPieces = workData.getErrorPieces();
		state = workData.getState();
		offsetX = workData.getOffsetX();
		offsetY = workData.getOffsetY();
		charPos = workData.getCharPos();
		protectes = workData.getProtectes();
		chars = workData.getChars();
		colors = workData.getColors();
		colorRemains = workData.getColorRemains();
		order = workData.getOrder();
	}

	/**
	 * Despite its name, it writes into its arguments. Every stored field overwrites workData and
	 * artwork, finished is reset to 0, and the last update time is set to now. Ids such as the
	 * data and picture ids are left untouched.
	 */
	public void getWorkInfo(Work artwork, WorkData workData) {
		workData.setPieces(pieces);
		workData.setFills(fills);
		workData.setErrors(errors);
		workData.setErrorPieces(errorPieces);
		workData.setState(state);
		workData.setOffsetX(offsetX);
		workData.setOffsetY(offsetY);
		workData.setCharPos(charPos);
		workData.setProtectes(protectes);
		workData.setChars(chars);
		workData.setColors(colors);
		workData.setColorRemains(colorRemains);
		workData.setOrder(order);

		artwork.setRows(rows);
		artwork.setColumns(columns);
		artwork.setColorNum(colorNum);
		artwork.setRemainNum(remainNum);
		artwork.setErrorNum(errorNum);
		artwork.setUseTime(useTime);
		artwork.setScaleCtrlPanel(scaleCtrlPanel);
		artwork.setRemoveAd(removeAd);
		artwork.setFinished(0);
		artwork.setLastUpdateTime(System.currentTimeMillis());
	}

	/**
	 * Order matters here. The WorkData is inserted first so its returned id can be set as the
	 * Work's dataId before the Work itself is inserted. The method returns the id from that second
	 * insert.
	 */
	public long insertData(long pictureId, String pictureName) {

		WorkData workData = new WorkData();
		workData.setPieces(pieces);
		workData.setFills(fills);
		workData.setErrors(errors);
		workData.setErrorPieces(errorPieces);
		workData.setState(state);
		workData.setOffsetX(offsetX);
		workData.setOffsetY(offsetY);
		workData.setCharPos(charPos);
		workData.setProtectes(protectes);
		workData.setChars(chars);
		workData.setColors(colors);
		workData.setColorRemains(colorRemains);
		workData.setOrder(order);

		WorkRepository workRepository = new WorkRepository();
		long workDataId = workRepository.insertOrReplaceData(workData);

		Work artwork = new Work();

		artwork.setRows(rows);
		artwork.setColumns(columns);
		artwork.setColorNum(colorNum);
		artwork.setRemainNum(remainNum);
		artwork.setErrorNum(errorNum);
		artwork.setUseTime(useTime);
		artwork.setScaleCtrlPanel(scaleCtrlPanel);
		artwork.setRemoveAd(removeAd);
		artwork.setFinished(0);
		artwork.setLastUpdateTime(System.currentTimeMillis());
		// pictureName becomes the fill bitmap and pictureId links the new Work to its picture;
		// these are the only values not taken from the snapshot.
		artwork.setFillBitmap(pictureName);
		artwork.setDataId(workDataId);
		artwork.setPicId(pictureId);

		long id = workRepository.insertOrReplace(artwork);
		return id;
	}
}
