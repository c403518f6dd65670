/*
 * Holds a card-read reply: a return code, a message, and a list of APDUS entries, each holding a
 * command string plus its type, hex flag and step attributes as strings, matching the sample
 * element in the class doc.
 */
package com.tordevia.huludao.bean;

import java.util.ArrayList;
import java.util.List;

/**
 *     <RETCODE>0</RETCODE>
 *     <RETMSG>成功</RETMSG>
 *     <APDUS>
 *     <APDU APDU_TYPE="1" ISHEX="S" STEP="1">FF900800</APDU>
 */

public class ReadCardBean {
    private String RETCODE;
    private String RETMSG;
    /**
     * Starts empty, so a reply with no commands yields an empty list rather than null.
     */
    private List<APDUS> APDUS = new ArrayList<>();
    public String getRETCODE () {return RETCODE;}
    public void setRETCODE (String value) {this.RETCODE = value;}

    public String getRETMSG () {return RETMSG;}
    public void setRETMSG (String value) {this.RETMSG = value;}

    public List<APDUS> getAPDUS () {return APDUS;}
    public void setAPDUS (List<APDUS> value) {this.APDUS = value;}

    public static class APDUS {
        private String APDU;
        private String APDU_TYPE;
        private String ISHEX;
        /**
         * STEP is text, so any ordering by step needs parsing; the list keeps whatever order
         * entries were added in.
         */
        private String STEP;

        public String getAPDU () {return APDU;}
        public void setAPDU (String value) {this.APDU = value;}

        public String getAPDU_TYPE () {return APDU_TYPE;}
        public void setAPDU_TYPE (String value) {this.APDU_TYPE = value;}

        public String getISHEX () {return ISHEX;}
        public void setISHEX (String value) {this.ISHEX = value;}

        public String getSTEP () {return STEP;}
        public void setSTEP (String value) {this.STEP = value;}

        /**
         * Prints all four fields in quotes, with null shown as null, for logging.
         */
        @Override
        public String toString() {
            return "APDUS{" +
                    "APDU='" + APDU + '\'' +
                    ", APDU_TYPE='" + APDU_TYPE + '\'' +
                    ", ISHEX='" + ISHEX + '\'' +
                    ", STEP='" + STEP + '\'' +
                    '}';
        }
    }
}
