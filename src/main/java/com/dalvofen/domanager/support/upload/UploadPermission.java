/*
 * Decides whether a file may be uploaded, based on its extension and size. extTypeMap maps the
 * extension to a type and typeLimitMap maps the type to a byte limit. checkPer returns an
 * UpPermRtn holding the verdict and a localized error message.
 */
package com.dalvofen.domanager.support.upload;

import android.text.TextUtils;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.HashMap;

public class UploadPermission {

    static UploadPermission ourInstance = new UploadPermission();

    public static UploadPermission getInstance() {
        return ourInstance;
    }

    /**
     * Keys are lowercase extensions without a dot; lookup is case-sensitive, so "JPG" finds no
     * type and is rejected.
     */
    HashMap<String, String> extTypeMap = new HashMap<String, String>(){{
        put("jpg","pic");put("jpeg","pic");put("gif","pic");
        put("png","pic");put("bmp","pic");
        put("mp4","video");put("wmv","video");put("rmvb","video");put("flv","video");put("avi","video");put("rm","video");
        put("gp3","video");put("mkv","video");put("m4v","video");put("mov","video");put("vob","video");put("dat","video");
        put("mpg","video");put("mpeg","video");put("mpe","video");put("asf","video");put("asx","video");put("mpeg1","video");
        put("mpeg2","video");put("mpeg4","video");put("divx","video");put("xvid","video");put("real8","video");put("real9","video");
        put("real10","video");put("f4v","video");put("m2ts","video");put("m2t","video");put("tp","video");put("trp","video");put("ts","video");
        put("mp3", "music"); put("wav", "music");put("mp2", "music"); put("mp1", "music");put("wma", "music");
        put("ogg", "music"); put("aac", "music"); put("m4a", "music");put("ape", "music");put("flac", "music");
        put("ac3", "music"); put("amr", "music"); put("dts", "music"); put("ra", "music");
        put("txt", "txt");put("inf", "txt");put("ini", "txt");
        put("lrc", "txt");put("srt", "txt");
        put("xls", "xls");put("xlsx", "xls");
        put("doc", "doc");put("docx", "doc");
        put("ppt", "ppt");put("pptx", "ppt");
        put("pdf", "pdf");
        put("swf", "swf");put("apk", "apk");
    }};

    /**
     * Limits are in bytes, e.g. pic 10*1024*1024 = 10485760. Every type in extTypeMap has an entry
     * here.
     */
    HashMap<String, Long> typeLimitMap = new HashMap<String, Long>(){{
        put("pic", 10*1024*1024l);
        put("video", 2000*1024*1024l);
        put("txt", 2*1024*1024l);
        put("apk", 50*1024*1024l);
        put("swf", 413*1024*1024l);
        put("pdf", 50*1024*1024l);
        put("music", 20*1024*1024l);
        put("doc", 50*1024*1024l);
        put("ppt", 50*1024*1024l);
        put("xls", 6*1024*1024l);
    }};

    UploadPermission() {

    }

    /**
     * Inner (non-static) class, so each instance belongs to an UploadPermission; it starts as not
     * ok with an empty message.
     */
    public class UpPermRtn {
        public boolean isok;
        public String errorStr;
        public UpPermRtn() {
            isok = false;
            errorStr = "";
        }

    }

    public UpPermRtn checkPer(String ext, long fileSize) {
        UpPermRtn rtn = new UpPermRtn();
        // Starts as allowed and either check below can turn it off; errorStr stays "" when the
        // file passes.
        rtn.isok = true;
        String type = "";
        try {
            type = extTypeMap.get(ext);
        } catch (Exception e) {

        }

        if(TextUtils.isEmpty(type)) {
            rtn.isok = false;
            rtn.errorStr = ThemeUtility.getString(R.string.filePermDeny);
        } else {
            // 500 GiB fallback. Unboxing a missing Long throws NullPointerException, the catch
            // swallows it, and this value stays.
            long maxsize = 500*1024*1024*1024l;
            try {
                maxsize = typeLimitMap.get(type);
            } catch (Exception e) {

            }
            // Example: a 12 MiB "png" maps to pic, and 12582912 > 10485760, so it is refused with
            // the size-limit text plus the formatted limit. A file exactly at the limit passes.
            if(fileSize > maxsize) {
                rtn.isok = false;
                rtn.errorStr = ThemeUtility.getString(R.string.filePermSizeLimit) + XLUtil.convertFileSize(maxsize);
            }

        }
        return rtn;
    }


}
