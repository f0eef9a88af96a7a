/*
 * Reads a simple XML document into a bean by reflection. The element whose name equals the class's
 * simple name creates a new instance with the no-arg constructor. Each child element's text is
 * then passed to the public setter set plus the capitalised element name, but only for elements
 * that match a public field. Parsing returns at the closing tag of that element, and the stream is
 * closed in every case.
 */
package com.obreno.wawapak.lephone.pay;

import android.util.Xml;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;

public class PayUtil {
	private static final String TAG = "PK_PAYMENT";

	/**
	 * properties[0] is the element name and properties[1] its text. A matching public field and a
	 * public setX(String) method are both needed. Null text is skipped, and reflection failures
	 * are printed.
	 */
	private static void setFields(Object bean, String[] properties) {
		Field[] f = bean.getClass().getFields();
		for (int i = 0; i < f.length; i++) {
			if (f[i].getName().equals(properties[0])) {
				try {
					if (properties[1] == null) {
						continue;
					}
					Method m = bean.getClass().getMethod(
							"set"
									+ f[i].getName().substring(0, 1)
											.toUpperCase()
									+ f[i].getName().substring(1),
							new Class[] { String.class });
					m.invoke(bean, new Object[] { properties[1] });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Calls the public no-argument getter for the field and casts the result to String, returning
	 * null on failure.
	 */
	private static String getMethod(Object bean, Field f) {
		String s = null;
		try {
			Method m = bean.getClass().getMethod(
					"get" + f.getName().substring(0, 1).toUpperCase()
							+ f.getName().substring(1), new Class[] {});
			s = (String) m.invoke(bean, new Object[] {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static Object parserXml(Class resultClazz, InputStream inStream)
			throws Exception {
		String nodeName = "";
		Class pkClazz = resultClazz;
		Object resultBean = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
		parser.setInput(inStream, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				nodeName = parser.getName();
				// Example: for class InternalPayModelInfo, the XML
				// "<InternalPayModelInfo><a>1</a></InternalPayModelInfo>" calls setA("1"),
				// provided a public field a exists.
				if (nodeName.equals(pkClazz.getSimpleName())) {
					resultBean = pkClazz.newInstance();
				}
				if (resultBean != null
						&& !nodeName.equals(pkClazz.getSimpleName())) {
					setFields(resultBean, new String[] { nodeName,
							parser.nextText() });
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals(pkClazz.getSimpleName())) {
					return resultBean;
				}
				break;
			}
			eventType = parser.next();
		}
		// Reached only if the closing class element never arrives. Gives null if the element was
		// never opened, otherwise the bean as filled so far.
		return resultBean;
		} finally {
			inStream.close();
		}
	}

}
