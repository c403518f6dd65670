/*
 * Reply to an IMEI upload, holding only a code and message; per the class doc, 0 means success, 1
 * an empty parameter, 2 an error.
 */
package com.tordevia.huludao.bean;

/**
 *  上传常乘设备的IMEI，入参：
 *      IMEI：设备号参数描述
 *      【返回代码列表】
 *      0：操作成功
 *      1：参数【XXX】为空
 *      2：操作异常
 *      返回代码为【0】时，公交卡Mifare_一卡通存入公交APP成功。
 */
public class UpdateImeiBean {
    private String RETCODE;
    private String RETMSG;

    public String getRETCODE () {return RETCODE;}
    public void setRETCODE (String value) {this.RETCODE = value;}

    public String getRETMSG () {return RETMSG;}
    public void setRETMSG (String value) {this.RETMSG = value;}
}
