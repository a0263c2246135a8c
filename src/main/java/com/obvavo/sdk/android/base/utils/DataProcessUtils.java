/*
 * Provides byte and string transforms for requests: HMAC-SHA1 signing of sorted parameters, RSA
 * and AES encryption, gzip compression, form or JSON encoding of parameter maps, and hex and MD5
 * digests. Most methods catch exceptions, print the stack trace and return null, an empty string
 * or an empty array instead of throwing, so callers must check results. getSign, bytesToHexString
 * and gzipPostParams have no catch of their own.
 */
package com.obvavo.sdk.android.base.utils;

import com.obvavo.sdk.android.base.tools.LogTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import encoding.Base64Codec;

import org.json.JSONObject;

/**
 * 部分数据处理的封装函数 加解密 ...
 */

public class DataProcessUtils {

    /**
     * Returns the Base64 text of the HMAC-SHA1 over value's UTF-8 bytes, keyed by key's UTF-8
     * bytes, or null on any failure.
     */
    public static String hmacSha1(String value, String key) {
        try {
            String type = "HmacSHA1";
            SecretKeySpec secret = new SecretKeySpec(key.getBytes("UTF-8"), type);
            Mac mac = Mac.getInstance(type);
            mac.init(secret);
            byte[] bytes = mac.doFinal(value.getBytes("UTF-8"));
            return Base64Codec.encode(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Expects Base64 of an X.509-encoded RSA public key; bad Base64 or bad key bytes give null.
     */
    public static PublicKey loadPublicKey(String publicKeyStr) {
        try {
            byte[] buffer = Base64Codec.decode(publicKeyStr);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Key and IV bytes come from String.getBytes() in the platform charset. AES needs 16, 24 or 32
     * key bytes and CBC needs a 16-byte IV; otherwise init throws and null is returned.
     */
    public static byte[] aesEncrypt(byte[] strText, String encodeRules, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec skeySpec = new SecretKeySpec(encodeRules.getBytes(), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
            return cipher.doFinal(strText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Concatenates key then value for every parameter in ascending key order and skips the "sign"
     * key itself. For example, {b=2, a=1, sign=x} becomes "a1b2" before the HMAC, and a null value
     * appends the text null.
     */
    public static String getSign(Map<String, Object> params, String key) {
        Set<String> keysSet = new TreeSet<String>(params.keySet());
        StringBuilder stringSet = new StringBuilder();
        for (String paramK : keysSet) {
            if (!"sign".equals(paramK)) {
                stringSet.append(paramK).append(params.get(paramK));
            }
        }
        LogTool.v("PROCESS_LOGTAG<--->", "stringSet", stringSet.toString());
        return hmacSha1(stringSet.toString(), key);
    }

    /**
     * Returns the gzip bytes of the input, or null for null input. The gzip stream is closed
     * before toByteArray so that its trailer is written into baos.
     */
    public static byte[] compressForGzip(byte[] bytes) {
        if (bytes == null) return null;
        ByteArrayOutputStream baos = null;
        GZIPOutputStream gos = null;
        try {
            baos = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(baos);
            gos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (gos != null) {
                try {
                    gos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Writes two uppercase hex digits per byte, adding a leading 0 when needed; for example,
     * {0x0A, (byte)0xFF} gives "0AFF". A null array throws NullPointerException.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder(src.length);
        for (byte aSrc : src) {
            // Masking with 0xFF turns negative bytes into 0..255 before formatting, so (byte)-1
            // becomes 255, which is "ff".
            String v = Integer.toHexString(aSrc & 0xFF);
            if (v.length() < 2) stringBuilder.append(0);
            stringBuilder.append(v.toUpperCase());
        }
        return stringBuilder.toString();
    }

    /**
     * PKCS#1 v1.5 encrypts the whole array as one block, so data must fit the key size minus 11
     * bytes (245 for a 2048-bit key). On failure the result is an empty string, not null.
     */
    public static String encryptData(byte[] data, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return bytesToHexString(cipher.doFinal(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Null params give an empty array, while an empty map yields the gzip of "{}".
     */
    public static byte[] gzipPostParams(Map<String, Object> params) {
        if (params == null) return new byte[0];
        JSONObject paramJson = new JSONObject(params);
        return compressForGzip(paramJson.toString());
    }

    /**
     * Strings that StringUtils.isEmpty accepts return null rather than an empty gzip stream; other
     * text is encoded as UTF-8 first.
     */
    public static byte[] compressForGzip(String str) {
        if (StringUtils.isEmpty(str)) return null;
        ByteArrayOutputStream baos = null;
        GZIPOutputStream gos = null;
        try {
            baos = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(baos);
            gos.write(str.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (gos != null) {
                try {
                    gos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        byte[] retData = null;
        try {
            retData = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return retData;
    }

    /**
     * Builds key=value pairs joined by & in the map's iteration order, URL-encoding both sides.
     * The final substring drops the trailing &. For a map iterating {a="1 b", c=null}, the result
     * is "a=1+b&c=null".
     */
    public static byte[] encodePostParams(Map<String, Object> params) {
        try {
            if (params == null) return new byte[]{};
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                s.append(URLEncoder.encode(entry.getKey(), "utf-8")).append("=");
                s.append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8")).append("&");
            }
            return (s.length() > 0 ? s.substring(0, s.length() - 1) : s.toString()).getBytes("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[]{};
        }
    }

    /**
     * Serialises params as one JSON object in UTF-8 bytes; any exception yields an empty array.
     */
    public static byte[] encodePostParamsJson(Map<String, Object> params) {
        try {
            JSONObject paramJson = new JSONObject(params);
            return paramJson.toString().getBytes("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[]{};
        }
    }

    /**
     * Returns the lowercase 32-character hex MD5 of message's platform-charset bytes, zero-padding
     * single-digit bytes. Empty input returns "" without hashing.
     */
    public static String md5(String message) {
        if (StringUtils.isEmpty(message)) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] cipher = md.digest(message.getBytes());
            StringBuilder retString = new StringBuilder();
            for (byte c : cipher) {
                String m = Integer.toHexString(0xFF & c);
                if (m.length() == 1) {
                    m = "0" + m;
                }
                retString.append(m);
            }
            return retString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
