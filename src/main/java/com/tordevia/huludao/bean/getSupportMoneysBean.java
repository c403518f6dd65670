package com.tordevia.huludao.bean;

/**
 * 个人中心-快速充字段接口接入
 * @RETMSG
 * 【返回代码列表】
 *  0:操作成功
 *  1:参数【xxx】不能为空
 *  2:操作异常
 *
 */
public class getSupportMoneysBean {

    /**
     * @LIMITINFO
     * 优化后的字段值
     * 固定格式说明：
     *     100,200,300,450,1,3,500,5,15,
     *     2:2, 3:300, 4:24|300,5: 首充100, 6::visa
     *
     * 【参数描述】
     *  第1-6位：固定显示金额
     *  第7位：默认选中状态（当有默认选中选项是，显示对应按钮选中）
     *  第8位:自定义金额是否支持小数位; 0为不支持
     *  第9位:自定义金额最小值，暂定每次充值100, 不支持浮点,需要支持小数位自定义输入*（默认为0.01，此处需配置成 1）
     *  第10位:最大值(不包含此数)
     *  第11位:是否支持自定义; 0为不支持
     *  第12位:单笔定额（如0则为不限制）
     *  第13位:单日累计交易额(0表示不限制)
     *  第14位:单月累计交易额(0表示不限制)
     *  第15位:是否切换为银联收银台; 0为不切换
     *  第16位:替换字段：支付优惠提示 注意格式:2:2------> 第2个金额可免手续费
     *  第17位:替换字段：卡支付限制 注意格式:3:300----->第3个金额可以使用银行卡支付,最大300
     *  第18位:替换字段：优惠卡配置说明 注意格式:4:24|300-----> 第4个金额可使用优惠卡，可以优惠24次，需下次圈存时才生效，最大300，如果该位不存在 则没有优惠卡
     *  第19位:替换字段：优惠说明 注意格式:5：首充次数 ---->第5个金额充处可优惠
     *  第20位:替换字段：低于此值，需判别 注意格式:6::visa--->充值金额低于此值时，判别移动端卡的类型，
     *          当查出移动端无这张卡时 可使用该银行卡充值; NFC,SIM,HCE,COP------>当移动端卡类型在该卡类型内时可使用充值
     *
     * 【注意】
     *  1:金额默认按照元计算，分则不显示，如果需要显示分请自行在字段前空格 最大值 最小值 等等本系统不做处理
     *  2:定额比如限额100<=x<1000，则最小值输入100 最大值输入1000， 其他未配置（或0）则不显示
     *  3：建议替换字段固定传入 仅需判别即可
     */
    private String LIMITINFO;
    private String RETCODE;
    private String RETMSG;
    /**
     * Returned unsplit. Callers split it on commas and read each field by position. Positions 16
     * to 20 are index:value pairs, so 3:300 means amount 3 may use a bank card up to 300. The
     * maximum is exclusive: min 100 and max 1000 allow 100 <= x < 1000.
     */
    public String getLIMITINFO () {
        return LIMITINFO;
    }
    public void setLIMITINFO (String value) {
        this.LIMITINFO = value;
    }
    public String getRETCODE () {
        return RETCODE;
    }
    public void setRETCODE (String value) {
        this.RETCODE = value;
    }
    public String getRETMSG () {
        return RETMSG;
    }
    public void setRETMSG (String value) {
        this.RETMSG = value;
    }

}
