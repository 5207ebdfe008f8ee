package com.talrorel.student.common.bean;

/**
 * 分享配置
 */
public class ShareConfig {

    /**
     * 分享的事件类型，type用于分享图片的文件名
     */
    public enum EventType {
        QRCODE("qrcode");

        private final String type;

        EventType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
