/*
 * Loads a raw XML resource with dom4j and turns each child element of its root into a new instance
 * of a given class, filling that instance's fields by reflection wherever a child element has the
 * same name as a field. loadBeans opens and parses the stream and hands the root to
 * elementsToBeans. elementsToBeans calls elementToBean once per child element. elementToBean
 * converts text by field type, and for list fields it calls elementsToBeans again. If parsing or
 * mapping throws at any point, the whole load yields null rather than a partial list.
 */
package com.evnelia.app.cross.stitch.util;

import android.content.Context;

import com.evnelia.app.cross.stitch.bean.Picture;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

public abstract class XmlBeanParser
{
    /**
     * Returns a raw list of clazz instances, or null if reading, parsing or any field conversion
     * throws.
     */
    public static List loadBeans(Context context, int resId, Class clazz)
    {
        InputStream inputStream = context.getResources().openRawResource(resId);
        InputSource inputSource = new InputSource(inputStream);
        // Tells the parser to decode the resource bytes as UTF-8.
        inputSource.setEncoding("UTF-8");
        SAXReader saxReader = new SAXReader();
        Document document;
        try
        {
            document = saxReader.read(inputSource);
            return elementsToBeans(document.getRootElement(), clazz);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs after both the successful return and the caught exception, so the resource
            // stream is closed either way.
            try
            {
                inputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Reached only after an exception, because the try block otherwise returns.
        return null;
    }

    // Returns null when no field of the bean could be filled from the element.
    public static Object elementToBean(Element element, Class clazz) throws IllegalAccessException, InstantiationException
    {
        // Only the class's own fields are used, so inherited fields are never filled.
        Field[] declaredFields = clazz.getDeclaredFields();
        // Needs an accessible no-argument constructor, otherwise the exception ends the whole
        // load.
        Object object = clazz.newInstance();
        boolean updated = false;
        for (Field field : declaredFields)
        {
            field.setAccessible(true);
            String fieldName = field.getName();
            try
            {
                // Probe call: if looking up the child text throws, this field is skipped.
                element.elementTextTrim(fieldName);
            }
            catch (Exception e)
            {
                continue;
            }
            // A missing child or a child with only whitespace falls through to the list case, so
            // scalar fields keep their default values.
            if (element.elementTextTrim(fieldName) == null || "".equals(element.elementTextTrim(fieldName)))
            {
                // Only fields declared exactly as List match. For example, a List field named
                // pictures with a child like <pictures><picture>…</picture></pictures> gets one
                // Picture per grandchild, whatever clazz is.
                if (field.getType().equals(List.class) && element.element(fieldName) != null)
                {
                    field.set(object, elementsToBeans(element.element(fieldName), Picture.class));
                    updated = true;
                }
            }
            else
            {
                // Counts as filled even when the field type matches none of the branches below.
                updated = true;
                if (field.getType().equals(Long.class) || field.getType().equals(long.class))
                {
                    // A non-numeric value throws NumberFormatException, which is not caught here,
                    // so loadBeans returns null.
                    field.set(object, Long.parseLong(element.elementTextTrim(fieldName)));
                }
                else if (field.getType().equals(String.class))
                {
                    field.set(object, element.elementTextTrim(fieldName));
                }
                else if (field.getType().equals(Double.class) || field.getType().equals(double.class))
                {
                    field.set(object, Double.parseDouble(element.elementTextTrim(fieldName)));
                }
                else if (field.getType().equals(Integer.class) || field.getType().equals(int.class))
                {
                    field.set(object, Integer.parseInt(element.elementTextTrim(fieldName)));
                }
                else if (field.getType().equals(Date.class))
                {
                    field.set(object, new Date(Date.parse(element.elementTextTrim(fieldName))));
                }
                else if (field.getType().equals(boolean.class))
                {
                    // Only primitive boolean fields are handled; a Boolean wrapper field is left
                    // unset.
                    field.set(object, Boolean.parseBoolean(element.elementTextTrim(fieldName)));
                }
            }
        }
        return updated ? object : null;
    }

    public static List elementsToBeans(Element element, Class clazz) throws IllegalAccessException, InstantiationException
    {
        // Only direct children are taken, one bean per child.
        List elements = element.elements();
        List list = new ArrayList();
        for (int index = 0; index < elements.size(); index++)
        {
            Object object = elementToBean(((Element) elements.get(index)), clazz);
            // Children that filled no field are dropped, so the list can be shorter than the child
            // count.
            if (object != null)
            {
                list.add(object);
            }
        }
        return list;
    }
}
