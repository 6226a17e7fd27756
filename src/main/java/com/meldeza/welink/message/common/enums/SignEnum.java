/*
 * Maps numeric login and session status codes to constants; getStatus scans values() for an exact
 * match and falls back to unknown. For example, 201 gives wait_confirm, 408 gives wait_scan and
 * 500 gives unknown; since unknown itself carries -1, getStatus(-1) also reaches unknown, through
 * the loop rather than the fallback.
 */
package com.meldeza.welink.message.common.enums;

/**
 *  返回的信息状态
 */
public enum SignEnum {

    /**
     * 显示二维码
     */
    show_qr_code(0),

    /**
     *  登录成功
     */
    success(200),

    /**
     *  确认登录（请确认在手机端）
     */
    wait_confirm(201),

    /**
     * 登录中
     */
    logging(202),

    /**
     *  退出中
     */
    logout(203),

    /**
     *  更新数据
     */
    update(204),

    /**
     *  二维码已失效
     */
    expired_qr_code(400),

    /**
     *  初始化失败
     */
    init_failed(403),

    /**
     *  异常
     */
    exception(404),

    /**
     *  等待扫描二维码
     */
    wait_scan(408),

    /**
     * 未知
     */
    unknown(-1);

    public int status;

    SignEnum(int status) {
        this.status = status;
    }

    /**
     * 根据状态获取信息状态
     * @param status 状态
     * @return 信息状态
     */
    public static SignEnum getStatus (int status){
        for (SignEnum state : values()) {
            if (state.status == status) {
                return state;
            }
        }
        return unknown;
    }
}
