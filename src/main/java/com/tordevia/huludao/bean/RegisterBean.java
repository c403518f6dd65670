/*
 * Registration reply holding only a return code and message; per the class doc, 0 means registered
 * and 1 to 4 other outcomes, compared as strings.
 */
package com.tordevia.huludao.bean;

/**
 *     <RETCODE>0</RETCODE>
 *     <RETMSG>返回执行结果</RETMSG>
 *     【返回代码列表】
 *      0:用户注册成功
 *      1:用户已注册
 *      2:密码错误
 *      3:参数【XXX】为空
 *      4:操作异常
 */

public class RegisterBean {
    private String RETCODE;
    private String RETMSG;

    public String getRETCODE () {return RETCODE;}
    public void setRETCODE (String value) {this.RETCODE = value;}

    public String getRETMSG () {return RETMSG;}
    public void setRETMSG (String value) {this.RETMSG = value;}

}
