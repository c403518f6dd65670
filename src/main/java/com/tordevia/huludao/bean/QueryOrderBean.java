/*
 * Holds one order-query reply: a return code and message, two count fields, and a list of ORDER
 * entries, each carrying one order's number, amounts, card, times, state, types and city, all as
 * plain strings. Callers read the outer getters for the result, then iterate getORDER() and read
 * each entry's getters.
 */
package com.tordevia.huludao.bean;

import java.util.ArrayList;
import java.util.List;

public class QueryOrderBean {
    private String RETCODE;
    private String RETMSG;
    /**
     * ORDERCOUNT and ORDERAllCOUNT are stored as text, and nothing here ties them to the list's
     * size, so a caller that parses them as numbers must handle null or non-numeric values itself.
     */
    private String ORDERCOUNT;
    private String ORDERAllCOUNT;
    /**
     * The list starts empty rather than null, so getORDER() can be iterated without a null check
     * unless setORDER is later given null.
     */
    private List<ORDER> ORDER = new ArrayList();
    /**
     * Static nested class, so an entry can be built on its own and added to any outer bean's list.
     */
    public static class ORDER {
        private String ORDERNO;
        private String ORDERMONEY;
        private String POUNDAGE;
        private String CARDNO;
        private String ORDERTIME;
        private String PAYTIME;
        private String FINISHTIME;
        private String ORDERSTATE;
        private String ORDERTYPE;
        private String PAYTYPE;
        private String CITYNO;
        private String SUPPLYTIME;
        private String CARDTX;
        public String getORDERNO () {return ORDERNO;}
        public void setORDERNO (String value) {this.ORDERNO = value;}

        public String getORDERMONEY () {return ORDERMONEY;}
        public void setORDERMONEY (String value) {this.ORDERMONEY = value;}

        public String getPOUNDAGE () {return POUNDAGE;}
        public void setPOUNDAGE (String value) {this.POUNDAGE = value;}

        public String getCARDNO () {return CARDNO;}
        public void setCARDNO (String value) {this.CARDNO = value;}

        public String getORDERTIME () {return ORDERTIME;}
        public void setORDERTIME (String value) {this.ORDERTIME = value;}

        public String getPAYTIME () {return PAYTIME;}
        public void setPAYTIME (String value) {this.PAYTIME = value;}

        public String getFINISHTIME () {return FINISHTIME;}
        public void setFINISHTIME (String value) {this.FINISHTIME = value;}

        public String getORDERSTATE () {return ORDERSTATE;}
        public void setORDERSTATE (String value) {this.ORDERSTATE = value;}

        public String getORDERTYPE () {return ORDERTYPE;}
        public void setORDERTYPE (String value) {this.ORDERTYPE = value;}

        public String getPAYTYPE () {return PAYTYPE;}
        public void setPAYTYPE (String value) {this.PAYTYPE = value;}

        public String getCITYNO () {return CITYNO;}
        public void setCITYNO (String value) {this.CITYNO = value;}

        public String getSUPPLYTIME () {return SUPPLYTIME;}
        public void setSUPPLYTIME (String value) {this.SUPPLYTIME = value;}

        public String getCARDTX () {return CARDTX;}
        public void setCARDTX (String value) {this.CARDTX = value;}
    }

    public String getRETCODE () {return RETCODE;}
    public void setRETCODE (String value) {this.RETCODE = value;}

    public String getRETMSG () {return RETMSG;}
    public void setRETMSG (String value) {this.RETMSG = value;}

    public String getORDERCOUNT () {return ORDERCOUNT;}
    public void setORDERCOUNT (String value) {this.ORDERCOUNT = value;}

    public String getORDERAllCOUNT () {return ORDERAllCOUNT;}
    public void setORDERAllCOUNT (String value) {this.ORDERAllCOUNT = value;}

    public List<ORDER> getORDER () {return ORDER;}
    /**
     * Stores the given list reference itself, so later changes to the caller's list show through
     * getORDER().
     */
    public void setORDER (List<ORDER> value) {this.ORDER = value;}


}
