/*
 * Maps between the codes used in data, either numeric strings or ints, and localized display
 * strings that are read from resources through ThemeUtility.getString on every call. Two methods
 * turn display text back into an int code; the rest turn codes into text or a boolean. Matching
 * uses exact string or int equality, and unmatched input is handled per method: some return the
 * input unchanged, some return an empty string and some return a fixed default. Methods that call
 * equals on the argument without a null check throw NullPointerException for null.
 */
package com.dalvofen.domanager.support.util;

import android.text.TextUtils;

import com.dalvofen.domanager.R;

public class StringUtility {

    /*主要用于将资源字符串转成整型数，转换成反馈类型*/
    public static int TransferStrFeedbackType(String type){
        // Compares against the current locale's text in turn: the technology label gives 1,
        // service gives 3, and text matching none of the four also gives 0, the same as Other.
        int res = 0;
        if(type.equals(ThemeUtility.getString(R.string.feedbacktypeOther))){
            res = 0;
        }else if(type.equals(ThemeUtility.getString(R.string.feedbacktypeTechnology))){
            res = 1;
        }else if(type.equals(ThemeUtility.getString(R.string.feedbacktypeMarketing))){
            res = 2;
        }else if(type.equals(ThemeUtility.getString(R.string.feedbacktypeService))){
            res = 3;
        }
        return res;
    }

    /*主要用于将资源字符串转成整型数，转换成设备类型*/
    public static int TransferStrDeviceType(String type){
        // Unmatched text gives 7; for example, the tablet label gives 5 and the LED label gives 3.
        int res=7;
        if(type.equals(ThemeUtility.getString(R.string.newTypeLed))) {
            res = 3;
        } else if(type.equals(ThemeUtility.getString(R.string.newTypeDigital))) {
            res = 4;
        } else if(type.equals(ThemeUtility.getString(R.string.newTypeTablet))){
            res = 5;
        } else if(type.equals(ThemeUtility.getString(R.string.newTypeVideowall))){
            res = 6;
        } else {
            res = 7;
        }
        return res;
    }


    /**
     * Inverse of TransferStrFeedbackType for codes 0 to 3; any other code is returned unchanged,
     * so "9" stays "9".
     */
    public static String TransferFeedbackType(String type){
        String res = type;
        if(type.equals("0")){
            res = ThemeUtility.getString(R.string.feedbacktypeOther);
        }else if(type.equals("1")){
            res = ThemeUtility.getString(R.string.feedbacktypeTechnology);
        }else if(type.equals("2")){
            res = ThemeUtility.getString(R.string.feedbacktypeMarketing);
        }else if(type.equals("3")){
            res = ThemeUtility.getString(R.string.feedbacktypeService);
        }
        return res;
    }

    /**
     * The only mapper here that accepts null. Null, "0" and unknown codes all give an empty
     * string, "1" gives horizontal and "2" gives vertical.
     */
    public static String TransferScreen(String type){
        String res = "";
        if (type != null) {
            if(type.equals("0")){
                res = "";
            }else if(type.equals("1")){
                res = ThemeUtility.getString(R.string.screenHorizion);
            }else if(type.equals("2")){
                res = ThemeUtility.getString(R.string.screenVertical);
            }
        }
        return res;
    }

    /**
     * "0" maps to the in-progress label and "1" to solved; any other value passes through as
     * given.
     */
    public static String TransferFeedbackSolve(String type){
        String res = type;
        if(type.equals("0")){
            res = ThemeUtility.getString(R.string.feedbackSolveing);
        }else if(type.equals("1")){
            res = ThemeUtility.getString(R.string.feedbackSolve);
        }
        return  res;
    }

    /**
     * "0" maps to the web source and "1" to the app source; any other value is returned unchanged.
     */
    public static String TransferFeedbackFrom(String type){
        String res = type;
        if(type.equals("0")){
            res = ThemeUtility.getString(R.string.feedbackFromweb);
        }else if(type.equals("1")){
            res = ThemeUtility.getString(R.string.feedbackFromapp);
        }
        return  res;
    }

    /**
     * Covers codes "1" through "10" as exact strings only, so "0" or "05" is returned as is rather
     * than mapped.
     */
    public static String TransferMediaState(String type){
        String res = type;
        if(type.equals("1")){
            res = ThemeUtility.getString(R.string.mediatypeVideo);
        }else if(type.equals("2")){
            res = ThemeUtility.getString(R.string.mediatypeAudio);
        }else if(type.equals("3")){
            res = ThemeUtility.getString(R.string.mediatypePic);
        }else if(type.equals("4")){
            res = ThemeUtility.getString(R.string.mediatypeText);
        }else if(type.equals("5")){
            res = ThemeUtility.getString(R.string.app);
        }else if(type.equals("6")){
            res = ThemeUtility.getString(R.string.excel);
        }else if(type.equals("7")){
            res = ThemeUtility.getString(R.string.word);
        }else if(type.equals("8")){
            res = ThemeUtility.getString(R.string.ppt);
        }else if(type.equals("9")){
            res = ThemeUtility.getString(R.string.swf);
        }else if(type.equals("10")){
            res = ThemeUtility.getString(R.string.pdf);
        }
        return res;
    }

    /**
     * "0" gives offline and "1" gives online; any other value is returned unchanged.
     */
    public static String TransferDeviceOnLineState(String type){
        String res = type;
        if(type.equals("0")){
            res = ThemeUtility.getString(R.string.offline);
        }else if(type.equals("1")){
            res = ThemeUtility.getString(R.string.online);

        }
        return res;
    }
    /**
     * Codes "0" to "13" name capture commands. Unlike the feedback mappers, an unknown code yields
     * an empty string, not the input.
     */
    public static String TransferCmd(String type){
        String res="";
        if (type.equals("0")) {
            res = ThemeUtility.getString(R.string.tabCapture);
        } else if (type.equals("1")) {
            res = ThemeUtility.getString(R.string.captureBtnStart);
        } else if (type.equals("2")) {
            res = ThemeUtility.getString(R.string.captureBtnStop);
        } else if (type.equals("3")) {
            res = ThemeUtility.getString(R.string.captureBtnSreenShot);
        } else if (type.equals("4")) {
            res = ThemeUtility.getString(R.string.captureBtnKeepAlive);
        } else if (type.equals("5")) {
            res = ThemeUtility.getString(R.string.captureBtnResetData);
        } else if (type.equals("6")) {
            res = ThemeUtility.getString(R.string.captureBtnRedownload);
        } else if (type.equals("7")) {
            res = ThemeUtility.getString(R.string.captureBtnSleep);
        } else if (type.equals("8")) {
            res = ThemeUtility.getString(R.string.captureBtnDelete);
        } else if (type.equals("9")) {
            res = ThemeUtility.getString(R.string.captureBtnWakeup);
        } else if (type.equals("10")) {
            res = ThemeUtility.getString(R.string.captureBtnUpdate);
        } else if (type.equals("11")) {
            res = ThemeUtility.getString(R.string.captureBtnRefresh);
        } else if (type.equals("12")) {
            res = ThemeUtility.getString(R.string.captureBtnCapture1);
        } else if (type.equals("13")) {
            res = ThemeUtility.getString(R.string.captureBtnCapture2);
        }
        return res;
    }
    /**
     * Only "0" and "1" are mapped, to fail and success; anything else gives an empty string.
     */
    public static String TransferCmdState(String state){
        String res = "";
        if(state.equals("0")){
            res = ThemeUtility.getString(R.string.fail);
        }else if(state.equals("1")){
            res = ThemeUtility.getString(R.string.success);
        }
        return res;
    }
    /**
    * 外面传过来的是0或者1
    * */
    public static boolean TransferState(String state){
        // Only "1" yields true; "0" and every other non-null value yield false.
        boolean res = false;
        if(state.equals("0")){
            res = false;
        }else if(state.equals("1")){
            res = true;
        }
        return res;
    }

    /*
    * 传递的变量是【0：审核中 1已审核】，最后返回转化的字符串
    * */
    public static String TransferCheck(String check){
        String res = "";

        // Null or empty input skips both checks and returns an empty string, as does any value
        // other than "0" or "1".
        if(!TextUtils.isEmpty(check)){
            if(check.equals("0")){
                res = ThemeUtility.getString(R.string.showchecking);
            } else if(check.equals("1")){
                res = ThemeUtility.getString(R.string.showchecked);
            }
        }
        return res;
    }

    /*
    * 传递的变量是【0：审核中 1已审核】，最后返回布尔型
    * */
    public static boolean TransferCheckResult(String check){
        // Only "0" produces false; "1", any other value such as "2", and empty or null input all
        // keep true.
        boolean res = true;
        if(TextUtils.isEmpty(check)){
            // 为空时保持默认值 true
        }else{
            if(check.equals("0")){
                res = false;
            }else if(check.equals("1")){
                res = true;
            }
        }
        return res;
    }

    /* 外面传过来的是1，2，3
    * */
    public static String TransferPublishType(int type){
        String res = "";

            // Codes 1 to 3 select the free-time, on-time and priority labels; any other int,
            // including 0, gives an empty string.
            switch (type){
                case 1:
                    res = ThemeUtility.getString(R.string.publishFreetime);
                    break;

                case 2:
                    res = ThemeUtility.getString(R.string.publishOntime);
                    break;

                case 3:
                    res = ThemeUtility.getString(R.string.publishPriority);
                    break;
                default:
                    break;
            }

        return res;
    }

    /**
     * Uses the same three labels as TransferPublishType but numbers them from 0, so "1" gives the
     * on-time label while TransferPublishType(1) gives free-time.
     */
    public static String TransferPlaySubType(String type){
        String res = "";

        int typeInteger = -1;

        // Non-numeric or null input throws NumberFormatException, which is logged and leaves -1,
        // so the switch falls to default and the method returns an empty string.
        try {
            typeInteger = Integer.valueOf(type);
        } catch (NumberFormatException e) {
            XLUtil.printStackTrace(e);
        }

        switch (typeInteger){
            case 0:
                res = ThemeUtility.getString(R.string.publishFreetime);
                break;

            case 1:
                res = ThemeUtility.getString(R.string.publishOntime);
                break;

            case 2:
                res = ThemeUtility.getString(R.string.publishPriority);
                break;
            default:
                break;
        }
        return res;
    }

    public static String TransferFrameDevPubState(String type){
        String res = "";

        int typeInteger = -1;

        // Parsed the same way as in TransferPlaySubType: 1 gives the failed label, 2 the waiting
        // label, and anything else, including unparsable text, an empty string.
        try {
            typeInteger = Integer.valueOf(type);
        } catch (NumberFormatException e) {
            XLUtil.printStackTrace(e);
        }

        switch (typeInteger){
            case 1:
                res = ThemeUtility.getString(R.string.templateDevStateFail);
                break;

            case 2:
                res = ThemeUtility.getString(R.string.templateDevStateWait);
                break;

            default:
                break;
        }
        return res;
    }

    /*
    * 将行业类型转成字符串
    * */
    public static String TransferIndustry(int type){
        String res = "";

        // Only 39 to 42 have labels; every other value returns an empty string.
        switch (type){
            case 39:
                res = ThemeUtility.getString(R.string.restaurant);
                break;
            case 40:
                res = ThemeUtility.getString(R.string.hotel);
                break;
            case 41:
                res = ThemeUtility.getString(R.string.festival);
                break;
            case 42:
                res = ThemeUtility.getString(R.string.finance);
                break;
            default:
                break;
        }

        return res;
    }

    /*
    * 将网络类型转成字符串
    * */
    public static String TransferNetworkType(int type){
        String res = "";
        // Codes 0 to 5 map to network labels; there is no default branch, so other codes keep the
        // empty initial value.
        switch (type){
            case 0:
                res = ThemeUtility.getString(R.string.netNone);
                break;
            case 1:
                res = ThemeUtility.getString(R.string.netWap);
                break;
            case 2:
                res = ThemeUtility.getString(R.string.net2g);
                break;
            case 3:
                res = ThemeUtility.getString(R.string.net3g);
                break;
            case 4:
                res = ThemeUtility.getString(R.string.netWifi);
                break;
            case 5:
                res = ThemeUtility.getString(R.string.netEthernet);
                break;

        }
        return  res;
    }

}
