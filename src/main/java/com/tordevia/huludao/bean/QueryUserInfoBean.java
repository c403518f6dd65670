/*
 * Holds a user-info reply as eight string fields named after the elements in the class doc: a
 * return code and message, then profile values, with no conversion done here.
 */
package com.tordevia.huludao.bean;

/**
 *     <RETCODE>0</RETCODE>
 *     <RETMSG>查询成功</RETMSG>
 *     <NNAME>...</NNAME>
 *     <NSEX>01</NSEX>
 *     <BIRDAY>2000-01-01</BIRDAY>
 *     <NAME>...</NAME>
 *     <ADDRESS>...</ADDRESS>
 *     <YCODE>21041</YCODE>
 *  Sex：01为男，02为女。
 */



public class QueryUserInfoBean {
    private String RETCODE;
    private String RETMSG;
    private String NNAME;
    /**
     * Holds the raw sex code, 01 or 02 per the class doc, so comparisons use string equality such
     * as "01".equals(getNSEX()).
     */
    private String NSEX;
    /**
     * Raw date text, as in the doc sample 2000-01-01; any parsing into a date is left to the
     * caller.
     */
    private String BIRDAY;
    private String NAME;
    private String ADDRESS;
    private String YCODE;
    public String getRETCODE () {return RETCODE;}
    public void setRETCODE (String value) {this.RETCODE = value;}
    public String getRETMSG () {return RETMSG;}
    public void setRETMSG (String value) {this.RETMSG = value;}
    public String getNNAME () {return NNAME;}
    public void setNNAME (String value) {this.NNAME = value;}
    public String getNSEX () {return NSEX;}
    public void setNSEX (String value) {this.NSEX = value;}
    public String getBIRDAY () {return BIRDAY;}
    public void setBIRDAY (String value) {this.BIRDAY = value;}
    public String getNAME () {return NAME;}
    public void setNAME (String value) {this.NAME = value;}
    public String getADDRESS () {return ADDRESS;}
    public void setADDRESS (String value) {this.ADDRESS = value;}
    public String getYCODE () {return YCODE;}
    public void setYCODE (String value) {this.YCODE = value;}
}
