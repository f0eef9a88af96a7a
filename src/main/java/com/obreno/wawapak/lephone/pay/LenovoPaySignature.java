/*
 * Builds a DSA-signed query string for payment parameters. The parameters other than sign and
 * sign_type are sorted by key and joined as key=value pairs. That content is encoded in the given
 * charset and signed with a Base64 PKCS#8 private key. The signature is then added to the same
 * Properties together with sign_type=DSA, and every value is URL-encoded into an &-joined string.
 * Failures are printed and give a null signature instead of throwing.
 */
package com.obreno.wawapak.lephone.pay;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class LenovoPaySignature {
	/**
	 * Expected to hold a Base64-encoded PKCS#8 DSA private key, as decoded by getPrivateKey.
	 */
	public static String PRIVATE_KEY = "YOUR_DSA_PRIVATE_KEY";

	public static String PUBLIC_KEY = "MIIBtzCCASsGByqGSM44BAEwggEeAoGBANVrgQVyH2aQ+PjGqhSAIIY1hgJG0/135fy10axrPX3TS1jDzBaWxrt8Hhs/oO+zs766wFU+pYBaHeOPVciwciCRVkpklZW2+/kWKFcJi3Tn7qz56xpDIewq6dfCHpMoK4ubooTcScZyxoostwFWCXoI1vnQdA3qG0O12I1mOQCHAhUA4X+WEd2z0gtgELJnfKTtrFrKsacCgYA1xx/GHzSSyo4Q0bMrao4MBbFUXfzTwOfJVu6VOUJKljjOc407YQ77snfh+YDh25G8X/Ut/+UwD8309UYCM3ydQ7YNoIarVRiB6ZfW4XXmTbQ2UhS7nyWtMvFmkaq0VYOwf9OxJjCTnzKldmWZxOvwGAVSHy/lZhEW53j9tknr4wOBhQACgYEApjYjRgToHlvTQLWSGqq/JhfntLVnAmUgXzlOZbdOR6o6xIhw+cEFAeBfkXyUz9XMsZ6sih3xDW5HVbNY2ApEfIFSs1JIUO5xw9B7t60Mo/ZD5yrl8GY1qxbbXKNmfYBIrctezPJSGioVwaFSIn08DggiEiih0UV8dNZhX+ICV6o";

	/**
	 * Generates a 1024-bit DSA key pair seeded from the current time, then prints the two static
	 * key fields.
	 */
	public static void GenSignatureKey() {
		try {
			KeyPairGenerator keygen = KeyPairGenerator.getInstance("DSA");
			SecureRandom sr = new SecureRandom();

			sr.setSeed(System.currentTimeMillis());

			keygen.initialize(1024, sr);

			keygen.generateKeyPair();
			System.out.println("Private Key: " + "\r\n" + PRIVATE_KEY);
			System.out.println("Public Key: " + "\r\n" + PUBLIC_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String genSignURL(Properties pramas, String signKey,
			String charset) {
		StringBuffer p = new StringBuffer();
		String signData = "";
		StringBuffer signUrl = new StringBuffer();

		// A null or empty charset defaults to GBK. The same charset is used both for the signed
		// bytes and for URL-encoding.
		if (charset == null || charset.length() == 0) {
			charset = "GBK";
		}

		// Signing runs before sign and sign_type are added. getSignatureContent skips those keys
		// anyway, so they never enter the signed content.
		String sign = dsaSign(pramas, signKey, charset);
		pramas.setProperty("sign", sign);
		pramas.setProperty("sign_type", "DSA");

		try {
			int index = 0;
			// Pairs follow the Properties enumeration order, not sorted order. The index decides
			// where "&" goes: with 9 entries, "&" follows the first 8 pairs only.
			Enumeration enu = pramas.keys();
			while (enu.hasMoreElements()) {
				String key = (String) enu.nextElement();
				signData = key + "=" + URLEncoder.encode(pramas.getProperty(key), charset);
				if (index < (pramas.size() - 1)) {
					p.append(signData + "&");
				} else {
					p.append(signData);
				}
				++index;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		signUrl.append(p.toString());

		return signUrl.toString();
	}

	private static String dsaSign(Properties pramas, String privkey,
			String charset) {
		String signData = null;
		try {
			String signcontent = getSignatureContent(pramas);

			PrivateKey prikey = getPrivateKey(privkey);

			Signature signet = Signature.getInstance("DSA");
			signet.initSign(prikey);
			signet.update(signcontent.getBytes(charset));
			// NO_WRAP keeps the Base64 signature on one line with no line breaks.
			signData = Base64.encodeToString(signet.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return signData;
	}

	/**
	 * Keys are sorted and values are appended unencoded; for example {b=2, a=1} gives "a=1&b=2".
	 * Keys sign and sign_type are skipped in any letter case.
	 */
	private static String getSignatureContent(Properties pramas) {
		StringBuffer sb = new StringBuffer();
		List keys = new ArrayList(pramas.keySet());
		Collections.sort(keys);

		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.get(i);

			if (key == null || key.equalsIgnoreCase("sign")
					|| key.equalsIgnoreCase("sign_type"))
				continue;

			String value = pramas.getProperty(key);
			sb.append((i == 0 ? "" : "&") + key + "=" + value);
		}

		return sb.toString();
	}

	/**
	 * Returns null when the key cannot be decoded or parsed, after printing the exception.
	 */
	private static PrivateKey getPrivateKey(String keyBase64Encode) {
		PrivateKey privkey = null;

		try {
			privkey = KeyFactory.getInstance("DSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(keyBase64Encode, Base64.DEFAULT)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return privkey;
	}

}
