/*
 * Order-request reply holding a return code, a message, and PAYURL, the payment address returned
 * with the reply.
 */
package com.tordevia.huludao.bean;

public class RequestOrderBean {
    private String RETCODE;
    private String RETMSG;
    private String PAYURL;
    public String getRETCODE () {return RETCODE;}
    public void setRETCODE (String value) {this.RETCODE = value;}

    public String getRETMSG () {return RETMSG;}
    public void setRETMSG (String value) {this.RETMSG = value;}

    public String getPAYURL () {return PAYURL;}
    public void setPAYURL (String value) {this.PAYURL = value;}
}
