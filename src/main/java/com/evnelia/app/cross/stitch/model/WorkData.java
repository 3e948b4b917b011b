/*
 * Holds one stitching work's progress as flat byte arrays, packing grids and lists through
 * ByteUtil on the way in and unpacking them on the way out. The array-based constructors and
 * setData overloads serialize the live board, while the byte[] constructor and setters take
 * already-packed data. The *Data getters rebuild grids only when given the same width and height
 * used to pack them. A single int state carries a two-bit mode in its low bits plus fill flags in
 * bits 14 and 15, read and changed through the flag methods.
 */
package com.evnelia.app.cross.stitch.model;

import android.graphics.Bitmap;

import com.evnelia.app.cross.stitch.bean.StitchCell;
import com.evnelia.app.cross.stitch.helper.PatternBitmaps;
import com.evnelia.app.cross.stitch.util.ByteUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class WorkData {
    /**
     * Mode values occupy the two bits covered by STATE_MODE_MASK, so (state & STATE_MODE_MASK)
     * yields STATE_S, STATE_M, STATE_L or STATE_NEW.
     */
    public static int STATE_NEW = 3;
    public static int STATE_M = 1;
    public static int STATE_L = 2;

    /**
     * Fill flags sit in bits 14 and 15, above the mode bits and the 0x3FFC range, so they can be
     * set or cleared without disturbing the mode; for example state 0x4001 is mode STATE_M with
     * STATE_HAS_EMPTY_FILLS set.
     */
    public static int STATE_HAS_EMPTY_FILLS = 0x4000;
    public static int STATE_HAS_ALREADY_FILLS = 0x8000;
    public static int STATE_FILLS_MASK = STATE_HAS_EMPTY_FILLS | STATE_HAS_ALREADY_FILLS;

    public static int STATE_S = 0;
    public static int STATE_MODE_MASK = 3;
    /**
     * Covers bits 2 through 13, the range left between the mode bits and the fill flags.
     */
    public static int STATE_MODE_SIZE = 0x3FFC;
    private Long id;

    private byte[] pieces;

    private byte[] fills;

    private byte[] errors;

    private byte[] errorPieces;

    private int state;

    private int offsetX;
    private int offsetY;
    /**
     * Stored as an int but written from a char by the array-based constructors and setData, and
     * read back as a char by getCharPosData.
     */
    private int charPos;

    private byte[] protectes;

    /**
     * chars, colors and colorRemains are parallel packed arrays whose element i describes palette
     * entry i; getMap turns them back into StitchCell entries.
     */
    private byte[] chars;
    private byte[] colors;
    private byte[] colorRemains;

    private byte[] order;

    public WorkData() {
    }

    public WorkData(Long id, byte[] pieces, byte[] fills, byte[] errors, byte[] errorPieces, int state, int offsetX,
            int offsetY, int charPos, byte[] protectes, byte[] chars, byte[] colors, byte[] colorRemains, byte[] order) {
        this.id = id;
        this.pieces = pieces;
        this.fills = fills;
        this.errors = errors;
        this.errorPieces = errorPieces;
        this.state = state;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.charPos = charPos;
        this.protectes = protectes;
        this.chars = chars;
        this.colors = colors;
        this.colorRemains = colorRemains;
        this.order = order;
    }

    public WorkData(char[][] pieces, boolean[][] fills, boolean[][] errors, char[][] errorPieces, int state, int offsetX, int offsetY,
                    char charPosChar, boolean[] protectes, char[] chars, int[] colors, int[] colorRemains,
                    List<Integer> orderList) {
        this.pieces = ByteUtil.getBytes(pieces);
        this.fills = ByteUtil.getBytes(fills);
        this.errors = ByteUtil.getBytes(errors);
        this.errorPieces = ByteUtil.getBytes(errorPieces);
        this.state = state;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.charPos = charPosChar;
        this.protectes = ByteUtil.getBytes(protectes);
        this.chars = ByteUtil.getBytes(chars);
        this.colors = ByteUtil.getBytes(colors);
        this.colorRemains = ByteUtil.getBytes(colorRemains);
        this.order = ByteUtil.getBytes(orderList);
    }

    /**
     * Map keys are used directly as array indexes, so they must be exactly 0 to size-1; a key at
     * or beyond map.size() throws ArrayIndexOutOfBoundsException. For example, keys 0, 1 and 2
     * give three-element arrays where slot 1 holds the symbol, color id and count of the cell
     * under key 1.
     */
    public WorkData(char[][] pieces, boolean[][] fills, boolean[][] errors, char[][] errorPieces, int state, int offsetX, int offsetY,
                    char charPosChar, boolean[] protectes, List<Integer> orderList,
                    Map<Character, StitchCell> map) {
        this.pieces = ByteUtil.getBytes(pieces);
        this.fills = ByteUtil.getBytes(fills);
        this.errors = ByteUtil.getBytes(errors);
        this.errorPieces = ByteUtil.getBytes(errorPieces);
        this.state = state;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.charPos = charPosChar;
        this.protectes = ByteUtil.getBytes(protectes);
        char[] chars = new char[map.size()];
        int[] colors = new int[map.size()];
        int[] colorRemains = new int[map.size()];
        for (char i : map.keySet()) {
            StitchCell p = map.get(i);
            chars[i] = p.getSymbol();
            colors[i] = p.getColorId();
            colorRemains[i] = p.getCount();
        }
        this.chars = ByteUtil.getBytes(chars);
        this.colors = ByteUtil.getBytes(colors);
        this.colorRemains = ByteUtil.getBytes(colorRemains);
        this.order = ByteUtil.getBytes(orderList);
    }

    /**
     * Clears every bit of flag in state; clearing STATE_FILLS_MASK removes both fill flags while
     * leaving the mode bits untouched.
     */
    public void clearFlag(int flag) {
        state = state & (~flag);
    }

    /**
     * True when any bit of flag is set: with state 0x4000, containFlag(STATE_FILLS_MASK) is true
     * while hasFlag(STATE_FILLS_MASK) is false.
     */
    public boolean containFlag(int flag) {
        return (state & flag) != 0;
    }

    public int getCharPos() {
        return charPos;
    }

    /**
     * Narrowing to char keeps only the low 16 bits of charPos.
     */
    public char getCharPosData() {
        return (char) charPos;
    }

    public byte[] getChars() {
        return chars;
    }

    public byte[] getColorRemains() {
        return colorRemains;
    }

    public byte[] getColors() {
        return colors;
    }

    public byte[] getErrorPieces() {
        return errorPieces;
    }

    /**
     * Width and height must match the grid that was packed, since ByteUtil rebuilds the
     * two-dimensional array from the flat bytes using them.
     */
    public char[][] getErrorPiecesData(int width, int height) {
        return ByteUtil.getChars(errorPieces, width, height);
    }

    public byte[] getErrors() {
        return errors;
    }

    public boolean[][] getErrorsData(int width, int height) {
        return ByteUtil.getBooleen(errors, width, height);
    }

    public byte[] getFills() {
        return fills;
    }

    public boolean[][] getFillsData(int width, int height) {
        return ByteUtil.getBooleen(fills, width, height);
    }

    public Long getId() {
        return id;
    }

    /**
     * Builds entries keyed by palette index 0 to length-1, each with its symbol, color id,
     * remaining count and a bitmap tinted with that color through PatternBitmaps. length must not
     * exceed the number of stored palette entries, or the array lookups go out of bounds.
     */
    public Map<Character, StitchCell> getMap(Bitmap bitmap, int length) {
        Map<Character, StitchCell> map = new HashMap<>(length);
        char[] chars = ByteUtil.getChars(this.chars);
        int[] colors = ByteUtil.getInts(this.colors);
        int[] colorRemains = ByteUtil.getInts(this.colorRemains);
        for (int i = 0; i < length; i++) {
            map.put((char) i, new StitchCell(chars[i], colors[i], PatternBitmaps.INSTANCE.tintBitmap(bitmap, colors[i]), colorRemains[i]));
        }
        return map;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public byte[] getOrder() {
        return order;
    }

    /**
     * Unpacks the stored order bytes into a Vector of Integer through ByteUtil.
     */
    public Vector<Integer> getOrderList() {
        return ByteUtil.getIntegerList(order);
    }

    public byte[] getPieces() {
        return pieces;
    }

    public char[][] getPiecesData(int width, int height) {
        return ByteUtil.getChars(pieces, width, height);
    }

    public byte[] getProtectes() {
        return protectes;
    }

    public boolean[] getProtectesData(int length) {
        return ByteUtil.getBooleen(protectes, length);
    }

    public int getState() {
        return state;
    }

    /**
     * True only when every bit of flag is set, unlike containFlag, which accepts any one of them.
     */
    public boolean hasFlag(int flag) {
        return (state & flag) == flag;
    }

    public void setCharPos(int charPos) {
        this.charPos = charPos;
    }

    public void setChars(byte[] chars) {
        this.chars = chars;
    }

    public void setColorRemains(byte[] colorRemains) {
        this.colorRemains = colorRemains;
    }

    public void setColors(byte[] colors) {
        this.colors = colors;
    }

    /**
     * Repacks the board state and remaining counts but leaves chars and colors as they were, so
     * the palette symbols and color ids stay as first stored.
     */
    public void setData(char[][] pieces, boolean[][] fills, boolean[][] errors,
                        char[][] errorPieces, int state, int offsetX, int offsetY, char charPos,
                        boolean[] protectes, int[] colorRemains,
                        List<Integer> orderList) {
        this.pieces = ByteUtil.getBytes(pieces);
        this.fills = ByteUtil.getBytes(fills);
        this.errors = ByteUtil.getBytes(errors);
        this.errorPieces = ByteUtil.getBytes(errorPieces);
        this.state = state;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.charPos = charPos;
        this.protectes = ByteUtil.getBytes(protectes);
        this.colorRemains = ByteUtil.getBytes(colorRemains);
        this.order = ByteUtil.getBytes(orderList);
    }

    /**
     * Takes only the counts from the map and leaves chars and colors unchanged; as in the map
     * constructor, keys must run from 0 to size-1 to fit the array.
     */
    public void setData(char[][] pieces, boolean[][] fills, boolean[][] errors, char[][] errorPieces, int state, int offsetX, int offsetY,
                        char charPos, boolean[] protectes, List<Integer> orderList,
                        Map<Character, StitchCell> map) {
        this.pieces = ByteUtil.getBytes(pieces);
        this.fills = ByteUtil.getBytes(fills);
        this.errors = ByteUtil.getBytes(errors);
        this.errorPieces = ByteUtil.getBytes(errorPieces);
        this.state = state;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.charPos = charPos;
        this.protectes = ByteUtil.getBytes(protectes);
        int[] colorRemains = new int[map.size()];
        for (char i : map.keySet()) {
            StitchCell p = map.get(i);
            colorRemains[i] = p.getCount();
        }
        this.colorRemains = ByteUtil.getBytes(colorRemains);
        this.order = ByteUtil.getBytes(orderList);
    }

    public void setErrorPieces(byte[] errorPieces) {
        this.errorPieces = errorPieces;
    }

    public void setErrors(byte[] errors) {
        this.errors = errors;
    }

    public void setFills(byte[] fills) {
        this.fills = fills;
    }

    /**
     * ORs flag into state, so setting a flag that is already present changes nothing.
     */
    public void setFlag(int flag) {
        state = state | flag;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setOrder(byte[] order) {
        this.order = order;
    }

    public void setPieces(byte[] pieces) {
        this.pieces = pieces;
    }

    public void setProtectes(byte[] protectes) {
        this.protectes = protectes;
    }

    public void setState(int state) {
        this.state = state;
    }
}
