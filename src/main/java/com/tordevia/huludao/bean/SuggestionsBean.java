/*
 * Reply to sending a suggestion, holding only a code and message; per the class doc, 0 means sent,
 * 1 an empty parameter, 2 an error.
 */
package com.tordevia.huludao.bean;

/**
 * 返回高校/公交相关信息，返回表项如下：
 *     <RETCODE>0</RETCODE>
 *     <RETMSG>返回执行结果</RETMSG>
 *  【返回代码列表】
 *  0:发送成功
 *  1:参数【XXX】为空
 *  2:操作异常
 */
public class SuggestionsBean {
    private String RETCODE;
    private String RETMSG;

    public String getRETCODE () {return RETCODE;}
    public void setRETCODE (String value) {this.RETCODE = value;}

    public String getRETMSG () {return RETMSG;}
    public void setRETMSG (String value) {this.RETMSG = value;}
}
