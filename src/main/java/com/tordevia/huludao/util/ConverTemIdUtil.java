/*
 * Turns a bus id into a fixed 20-character code and groups APDU step records by the last character
 * of their STEP value.
 */
package com.tordevia.huludao.util;

import com.tordevia.cardpay.table.Apdus;
import com.tordevia.huludao.bean.ReadCardBean;

import java.util.ArrayList;

/**
 * @classType 卡编号处理工具类
 * @className ConverTemIdUtil
 */

public class ConverTemIdUtil {
    public static String convertTemId(String busId){
        // Left-pads to 12 characters with zeros, then builds six zeros, the first three
        // characters, a 0, the remaining nine and a trailing 0; for example, "12345" becomes
        // "00000000000000123450". Input longer than 12 characters makes substring throw.
        busId = "000000000000".substring(busId.length()) + busId;
        busId = "000000" + busId.substring(0, 3) + "0" + busId.substring(3) + "0";
        return busId;
    }

    /**
     * Keeps the distinct last characters of the STEP values in first-seen order; for example,
     * steps A1, B2, C1 give [1, 2].
     */
    public static ArrayList<String> getSerial(ArrayList<ReadCardBean.APDUS> apduList) {
        ArrayList<String> serialList = new ArrayList<String>();
        for (int i = 0; i < apduList.size(); i++) {
            String step = apduList.get(i).getSTEP();
            String serial = step.substring(step.length() - 1);
            if (!serialList.contains(serial)) {
                serialList.add(serial);
            }
        }
        return serialList;
    }

    /**
     * Copies, in list order, each entry whose STEP ends with serial into a new Apdus; if nothing
     * matches, the list is empty.
     */
    public static ArrayList<Apdus> getApduArray(ArrayList<ReadCardBean.APDUS> apduList, String serial) {
        ArrayList<Apdus> apdus = new ArrayList<Apdus>();
        for (int i = 0; i < apduList.size(); i++) {
            String step = apduList.get(i).getSTEP();
            String mSerial = step.substring(step.length() - 1);
            if (mSerial.equals(serial)) {
                Apdus apdu = new Apdus();
                ReadCardBean.APDUS d = apduList.get(i);
                apdu.setApdu(d.getAPDU());
                apdu.setApdu_type(d.getAPDU_TYPE());
                apdu.setIshex(d.getISHEX());
                apdu.setStep(d.getSTEP());
                apdus.add(apdu);
            }
        }
        return apdus;
    }
}
