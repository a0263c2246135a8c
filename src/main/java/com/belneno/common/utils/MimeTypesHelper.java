package com.belneno.common.utils;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File extension to MIME type, from a built-in table first, then the platform's MimeTypeMap.
 */
public final class MimeTypesHelper {
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        String[][] pairs = {
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"webp", "image/webp"}, {"bmp", "image/bmp"}, {"heic", "image/heic"},
                {"mp4", "video/mp4"}, {"mov", "video/quicktime"}, {"3gp", "video/3gpp"}, {"mp3", "audio/mpeg"},
                {"pdf", "application/pdf"}, {"txt", "text/plain"}, {"csv", "text/csv"}, {"zip", "application/zip"},
                {"xls", "application/vnd.ms-excel"},
                {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
                {"doc", "application/msword"},
                {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {"ppt", "application/vnd.ms-powerpoint"},
                {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
                {"apk", "application/vnd.android.package-archive"},
        };
        for (String[] p : pairs) TYPES.put(p[0], p[1]);
    }

    private MimeTypesHelper() {
    }

    /**
     * @param extension with or without the leading dot, e.g. "pdf" or ".xlsx"
     * @return the MIME type, or null when the extension is unknown
     */
    public static String getMimeTypeFromExtension(String extension) {
        if (extension == null) return null;
        String ext = extension.trim().toLowerCase(Locale.ROOT);
        if (ext.startsWith(".")) ext = ext.substring(1);
        if (ext.isEmpty()) return null;
        String type = TYPES.get(ext);
        return type != null ? type : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }
}
