package com.tordevia.huludao.bean;

/**
 * 返回高校/公交相关信息，返回表项如下：
 *     <RETCODE>0</RETCODE>
 *     <RETMSG>返回执行结果</RETMSG>
 *     <CARDNO>...</CARDNO>公交卡卡号
 *  【返回代码列表】
 *  0:操作成功
 *  1:参数【XXX】为空
 *  2:操作异常
 *  3:尚未开通城际业务
 *  4:已开启公共交通优惠，无需重新开启
 *  5:解除失败
 *  6:该卡已解除，无需重新解除
 *  7:您申请激活葫芦岛城际有乘坐记录，每次交易间隔尚未超过10分钟，暂不予开通
 *  8:交易记录获取异常
 *  9:接口请求异常
 */
public class TreatmentResultsBean {
    /**
     * Only "0" is success. Codes "4" and "6" mean the card is already in the requested state, not
     * a failure of the request.
     */
    private String RETCODE;
    private String RETMSG;
    /**
     * The bus card number returned with the result.
     */
    private String CARDNO;

    public String getRETCODE () {return RETCODE;}
    public void setRETCODE (String value) {this.RETCODE = value;}

    public String getRETMSG () {return RETMSG;}
    public void setRETMSG (String value) {this.RETMSG = value;}

    public String getCARDNO () {return CARDNO;}
    public void setCARDNO (String value) {this.CARDNO = value;}
}
