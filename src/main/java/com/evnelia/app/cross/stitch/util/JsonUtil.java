/*
 * Reads JSON objects from a file or an app asset and flattens localized name tables into maps
 * keyed by integer id. Each table maps a numeric string id to an object of language entries plus a
 * "def" fallback, and a language entry is either a string or an object of country strings with its
 * own "def". One parser picks a single string per id for a given language and country. The other
 * keeps every variant.
 */
package com.evnelia.app.cross.stitch.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Joins the lines without newline characters and parses the result; a missing file, an I/O
     * error or invalid JSON all return null, which callers treat as a signal to fall back.
     */
    public static JSONObject readJson(File file) {
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = new FileInputStream(file);
            isr = new InputStreamReader(is, "UTF-8");
            br = new BufferedReader(isr);
            String lineTxt = null;
            StringBuilder strJson = new StringBuilder();
            while ((lineTxt = br.readLine()) != null) {
                strJson.append(lineTxt);
            }
            return new JSONObject(strJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Same reading as readJson(File), but from the app's assets, with null on any failure.
     */
    public static JSONObject readJson(Context context, String file) {
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = context.getAssets().open(file);
            isr = new InputStreamReader(is, "UTF-8");
            br = new BufferedReader(isr);
            String lineTxt = null;
            StringBuilder strJson = new StringBuilder();
            while ((lineTxt = br.readLine()) != null) {
                strJson.append(lineTxt);
            }
            return new JSONObject(strJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Resolution order per id: no or null entry for language uses "def"; a string entry is used as
     * is; an object entry uses its country value, else its own "def". For
     * {"5":{"def":"A","fr":{"def":"B","CA":"C"}}}, fr/FR maps 5 to "B" and fr/CA to "C".
     */
    public static void parseJsonToMap(JSONObject json, Map<Integer, String> map,String language,String country) {
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String sNum = keys.next();
                JSONObject jNum = json.getJSONObject(sNum);
                String sNum2 = null;
                if(jNum.isNull(language)){
                    sNum2 = jNum.getString("def");
                }else {
                    Object obj=jNum.get(language);
                    if(obj instanceof String){
                        sNum2 = (String) obj;
                    }else {
                        // Any non-string language value is cast to JSONObject.
                        JSONObject objE=(JSONObject)obj;
                        if(objE.isNull(country)){
                            sNum2 = objE.getString("def");
                        }else {
                            sNum2 = objE.getString(country);
                        }
                    }
                }
                map.put(Integer.parseInt(sNum), sNum2);
            }
        } catch (JSONException e) {
            // A JSONException stops the loop, so entries parsed before the failing id stay in the
            // map and later ones are missing.
            e.printStackTrace();
        }
    }

    /**
     * Keeps all variants: a string language value is stored as is, and an object value is copied
     * into a country-to-string map, so the inner map's values are either String or Map<String,
     * String>.
     */
    public static void parseJsonToMap(JSONObject json, Map<Integer, Map<String, Object>> map) {
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String sNum = keys.next();
                JSONObject jNum = json.getJSONObject(sNum);
                Map<String, Object> mNum = new HashMap<>();
                Iterator<String> language = jNum.keys();
                while (language.hasNext()) {
                    String sLanguage = language.next();
                    Object obj = jNum.get(sLanguage);
                    if(obj instanceof String) {
                        mNum.put(sLanguage, obj);
                    }else {
                        Map<String,String> mg=new HashMap<>();
                        JSONObject j=(JSONObject)obj;
                        Iterator<String> gk= j.keys();
                        while (gk.hasNext()) {
                            String cc=gk.next();
                            mg.put(cc,j.getString(cc));
                        }
                        mNum.put(sLanguage,mg);
                    }
                }
                // Ids must be decimal integers for Integer.parseInt; a repeated numeric id such as
                // "05" and "5" overwrites the earlier entry.
                map.put(Integer.parseInt(sNum), mNum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
